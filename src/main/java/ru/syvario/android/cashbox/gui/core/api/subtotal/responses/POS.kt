package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All three keys are required. An absent or null key fails parsing.
 */
@JsonClass(generateAdapter = true)
data class POS(
    @Json(name="id") val id: Long,
    @Json(name="name") val name: String,
    @Json(name="is_active") val isActive: Boolean,
)
