/*
 * Wraps a single required boolean read from the JSON key enabled.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AcquiringStatusResponse(
    val enabled: Boolean
)
