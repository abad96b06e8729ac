/*
 * Describes one shop from the API, with url_prefix, name and id all non-null and without defaults,
 * so each key must be present.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Shop(
    @Json(name = "url_prefix") val urlPrefix: String,
    @Json(name = "name") val name: String,
    @Json(name = "id") val id: Long,
)
