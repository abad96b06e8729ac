/*
 * Carries one weight reading from the scale, with a stability flag, an error code, the weight and
 * money amounts, and converts the weight into a chosen unit.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses.scales

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.math.RoundingMode
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.UnitType

@JsonClass(generateAdapter = true)
data class ScaleWeightResponse(
    @Json(name = "stable") val stable: Boolean,
    @Json(name = "error") val error: Int,
    @Json(name = "weight") val weight: BigDecimal,
    @Json(name = "price") val price: Money,
    @Json(name = "cost") val cost: Money
) {
    fun getConvertedWeight(targetUnit: UnitType): BigDecimal {
        // Zero at any scale, such as 0.000, is returned as given for every unit. Otherwise GRAMS
        // multiplies by 1000 (1.25 becomes 1250.00), and any unit other than GRAMS or TONS leaves
        // the weight unchanged.
        return if (weight.compareTo(BigDecimal.ZERO) == 0)
            weight
        else
            when(targetUnit) {
                UnitType.GRAMS -> weight.multiply(BigDecimal("1000"))
                // The result's scale is the input's scale plus three, so the division is exact:
                // 1250.500 gives 1.250500.
                UnitType.TONS -> weight.divide(BigDecimal("1000"), weight.scale() + 3, RoundingMode.HALF_EVEN)
                else -> weight
            }
    }
}
