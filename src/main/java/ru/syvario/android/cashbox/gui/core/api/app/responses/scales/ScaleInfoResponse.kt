/*
 * Carries a scale's enabled flag and integer error code, mapped from the JSON keys "enabled" and
 * "error".
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses.scales

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScaleInfoResponse(
    @Json(name = "enabled") val enabled: Boolean,
    @Json(name = "error") val error: Int
)
