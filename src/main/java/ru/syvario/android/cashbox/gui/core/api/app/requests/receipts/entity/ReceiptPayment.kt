/*
 * Describes one receipt payment for JSON. sum and paymentType are @Transient and only supply
 * defaults: _summ comes from sum.toLong(), and _type comes from paymentType.value. _sum is then a
 * Money built from 0L and _summ.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.entities.Money

@JsonClass(generateAdapter = true)
data class ReceiptPayment @JvmOverloads constructor(
    @Transient
    val sum: Money = Money.ZERO,
    @Transient
    val paymentType: ReceiptPaymentType = ReceiptPaymentType.CASH,
    @Json(name = "summ")
    val _summ: Long = sum.toLong(),
    @Json(name = "type")
    val _type: Int = paymentType.value,
    @Json(name = "sum")
    val _sum: Money = Money(0L, _summ)
)
