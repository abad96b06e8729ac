/*
 * Holds the one required Long read from the reserved_id key of a JSON object.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BonusLockResponse(
	@Json(name = "reserved_id") val reservedId: Long
)
