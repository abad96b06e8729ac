package ru.syvario.android.cashbox.gui.core.helpers

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import ru.syvario.android.cashbox.gui.core.entities.Money

object Formatter {

    /**
     * Thousands are parted by spaces and the kopecks are always shown: 1234.5 gives "1 234.50".
     */
    @JvmStatic
    fun beautifyMoneyStringWithCoins(money: Money): String =
        DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.ENGLISH).apply { groupingSeparator = ' ' })
            .format(money.toBigDecimal())
}
