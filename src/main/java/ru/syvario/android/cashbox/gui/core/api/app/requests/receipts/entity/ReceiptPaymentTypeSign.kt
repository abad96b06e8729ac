/*
 * Lists payment method signs with codes 1 through 7. Json names match each value as a string, and
 * ReceiptPosition stores the Int value.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.Json

enum class ReceiptPaymentTypeSign(val value: Int) {
    @Json(name = "1")
    FULL_PREPAYMENT(1),

    @Json(name = "2")
    PART_PREPAYMENT(2),

    @Json(name = "3")
    IMPREST(3),

    @Json(name = "4")
    FULL_PAYMENT(4),

    @Json(name = "5")
    PART_PAYMENT_AND_CREDIT(5),

    @Json(name = "6")
    CREDIT(6),

    @Json(name = "7")
    PAYMENT_FOR_CREDIT(7)
}
