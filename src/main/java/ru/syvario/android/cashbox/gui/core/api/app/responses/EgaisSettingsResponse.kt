/*
 * Holds three EGAIS settings; the Json annotations map keys containing a slash, such as
 * "egais/utm_address", onto plain properties.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EgaisSettingsResponse(
    @Json(name = "egais/enabled") val enabled: Boolean,
    @Json(name = "egais/fsrar") val fsrar: String,
    @Json(name = "egais/utm_address") val host: String,
)
