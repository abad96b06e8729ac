/*
 * The request body sends the position list under "goods" and the tare document under "outcome". It
 * also carries is_retail, which is always true.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EgaisOpenTareRequest(
    @Json(name = "goods") var items: List<EgaisOpenTarePosition>,
    @Json(name = "outcome") var document: EgaisOpenTareDocument,
) {
    @Json(name = "is_retail")
    val isRetail = true
}
