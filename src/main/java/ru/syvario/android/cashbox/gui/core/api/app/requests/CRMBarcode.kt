/*
 * Holds one barcode's type and code, two required strings serialized under the same JSON keys.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CRMBarcode(
		@param:Json(name = "type") val type: String,
		@param:Json(name = "code") val code: String
)
