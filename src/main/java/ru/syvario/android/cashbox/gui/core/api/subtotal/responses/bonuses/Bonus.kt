/*
 * Carries two required Int values read from the JSON keys rate_out and payment_percent_limit.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Bonus(
	@Json(name = "rate_out") val rateOut: Int,
	@Json(name = "payment_percent_limit") val percentLimit: Int
)
