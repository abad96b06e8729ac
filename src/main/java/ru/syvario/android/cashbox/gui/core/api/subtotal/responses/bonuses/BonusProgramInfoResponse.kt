/*
 * Wraps one required Bonus object taken from the JSON key bonus.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BonusProgramInfoResponse(
	@Json(name = "bonus") val bonus: Bonus
)
