package ru.syvario.android.cashbox.gui.core.api.app.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @property chequeNoPaper - Признак чека без бумаги
 * @property canPrintQr - Признак возможности печати QR-кода
 */
@JsonClass(generateAdapter = true)
data class AppCompatibility(
    @Json(name = "cheque_no_paper")
    val chequeNoPaper: Boolean = false,
    @Json(name = "can_print_qr")
    val canPrintQr: Boolean = false,
)
