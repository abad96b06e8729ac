package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Количества отобранной хозтары и проданного спирта, общий показатель
 *
 * @property totalSales проданный спирт
 * @property totalOpens отобранная хозтара
 */
@JsonClass(generateAdapter = true)
data class EgaisTareTotals(
        @Json(name = "total_12") var totalOpens: Float,
        @Json(name = "total_9") var totalSales: Float
)
