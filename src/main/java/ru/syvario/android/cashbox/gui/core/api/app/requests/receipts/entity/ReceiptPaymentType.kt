/*
 * Lists payment kinds. Each Json name is the constant's value as a string, so JSON carries the
 * numeric code.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.Json

enum class ReceiptPaymentType(val value: Int) {
    @Json(name = "1")
    CASH(1), // Наличные

    @Json(name = "2")
    CARD(2), // Электронный

    @Json(name = "3")
    PRE_PAYMENT(3), // Предоплата

    @Json(name = "4")
    POST_PAYMENT(4), // Постоплата

    @Json(name = "6")
    BONUS(6), // Внутренний бонус
}
