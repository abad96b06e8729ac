package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.core.entities.Money

object ExplainTransactionsStep6: Function1<Triple<String, Money, Long>, CharSequence> {

    /**
     * Reads the message from first, the amount from second and the number from third.
     */
    override fun invoke(it: Triple<String, Money, Long>): CharSequence =
        " - Транзакция ${it.third} (${it.second.toCurrencyString()}): ${it.first}"

}
