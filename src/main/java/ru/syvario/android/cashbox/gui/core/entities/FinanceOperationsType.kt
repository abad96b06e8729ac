package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json

/**
 * Тип финансовой операции; в JSON передаётся числовым кодом.
 */
enum class FinanceOperationsType(val value: Long) {
    @Json(name="1") PURCHASE(1),
    @Json(name="2") SELLING(2),
    @Json(name="-3") REFUND(-3),
    @Json(name="-4") CASH_IN(-4)
}
