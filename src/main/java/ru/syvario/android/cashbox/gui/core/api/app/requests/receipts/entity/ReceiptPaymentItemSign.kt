/*
 * Receipt item signs that Moshi reads and writes as the string names "1" to "10". Each constant's
 * value holds the same number.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.Json

enum class ReceiptPaymentItemSign(val value: Int) {

    @Json(name = "1") GOODS(1),
    @Json(name = "2") EXCISE_GOODS(2),
    @Json(name = "3") WORK(3),
    @Json(name = "4") SERVICE(4),
    @Json(name = "10") PAYMENT(10)
}
