/*
 * Carries the scale's settings (enabled flag, type number and port name), mapped from JSON keys
 * prefixed with "scale/".
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses.scales

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScaleSettingsResponse(
    @Json(name = "scale/enabled") val enabled: Boolean,
    @Json(name = "scale/type") val scaleType: Int,
    @Json(name = "scale/port_name") val scalePort: String
)
