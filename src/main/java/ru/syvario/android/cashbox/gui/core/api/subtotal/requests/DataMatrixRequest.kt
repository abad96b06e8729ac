/*
 * Request body carrying a DataMatrix string plus an optional good id that defaults to null.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataMatrixRequest(
    @Json(name = "datamatrix") val dataMatrix: String,
    @Json(name = "good_id") val goodId: Long? = null,
)
