/*
 * Builds a payment request whose JSON amount defaults to the Money amountSum converted to
 * BigDecimal. amountSum is @Transient, so only email, phone, description and amount are
 * serialized.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.math.BigDecimal

import ru.syvario.android.cashbox.gui.core.entities.Money

@JsonClass(generateAdapter = true)
data class AcquiringPaymentRequest(
    @Transient
    val amountSum: Money = Money.ZERO,
    @Json(name = "email")
    val email: String = "",
    @Json(name = "phone")
    val phone: String = "",
    @Json(name = "description")
    val description: String = "",
    @Json(name = "amount")
    val amount: BigDecimal = amountSum.toBigDecimal()
)
