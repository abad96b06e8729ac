/*
 * Holds the three required fields of an opened shift, mapped from snake_case JSON keys.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OpenShiftResponse(
    @Json(name="pos_id") val posId: Long,
    @Json(name="sid") val sid: Long,
    @Json(name="opened_date") val openedDate: String,
)
