package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ответ на запрос количеств отобранной хозтары и проданного спирта
 *
 * @property capacity возможные объемы упаковки пива
 * @property totals указанные объемы по отобранной хозтаре и проданному спирту
 */
@JsonClass(generateAdapter = true)
data class EgaisGoodResponse(
        @Json(name = "capacity") val capacity: Array<Float>,
        @Json(name = "totals") val totals: EgaisTareTotals
) {
    // Массив сравнивается по содержимому, а не по ссылке
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EgaisGoodResponse

        // Under ==, arrays compare by reference. contentEquals makes two responses with the same
        // capacities equal.
        if (!capacity.contentEquals(other.capacity)) return false
        if (totals != other.totals) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode keeps hashCode consistent with the content-based equals.
        var result = capacity.contentHashCode()
        result = 31 * result + totals.hashCode()
        return result
    }
}
