/*
 * Formats goods counts and prices, and converts counts between stored and displayed units. Counts
 * go into BigDecimal through the Float's string form, so rounding works on the digits a user sees.
 * Storage divides by unit.multiply and display multiplies by it, so the two undo each other up to
 * rounding.
 */
package ru.syvario.android.cashbox.gui.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Unit

object NumberHelper {

    @JvmStatic
    fun formatCountAvailable(count: Float, unit_symbol: String): String {

        return DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            .format(BigDecimal(count.toString()).setScale(2, RoundingMode.HALF_EVEN))
            .let { String.format("%s %s", it, unit_symbol) }
    }

    @JvmStatic
    fun formatCountSelected(countType: GoodsCountType, count: Float, price: Money): String {

        val productCount = formatCount(countType, count)

        return String.format("%s x %s", productCount, price.toString())
    }

    @JvmStatic
    fun formatCount(countType: GoodsCountType, count: Float): String {
        return if (countType == GoodsCountType.DECIMAL)
            BigDecimal.valueOf(count.toDouble())
                .setScale(3, RoundingMode.HALF_UP).toString()
        else BigDecimal.valueOf(count.toDouble())
            .setScale(0, RoundingMode.HALF_UP).toString()
    }

    @JvmStatic
    fun formatPrice(sum: Money): String {
        return sum.toString()
    }

    @JvmStatic
    fun formatCountForStorage(count: Float, unit: Unit): Float {

        return BigDecimal(count.toString()).divide(
                BigDecimal(unit.multiply.toString()),
                6,
                RoundingMode.HALF_EVEN
        ).toFloat()
    }

    @JvmStatic
    fun formatCountForDisplay(count: Float, unit: Unit): Float {

        return BigDecimal(count.toString())
                .multiply(BigDecimal(unit.multiply.toString()))
                .setScale(3, RoundingMode.HALF_EVEN).toFloat()
    }

    @JvmStatic
    fun formatPriceForDisplay(price: Money, unit: Unit): Money {

        return price.divide(BigDecimal.valueOf(unit.multiply.toDouble())).first
    }
}
