package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.core.entities.Money

object ExplainTransaction: Function1<Triple<String, Money, Long>, CharSequence> {

    /**
     * Triple order: first is the message, second the amount, third the transaction number.
     * Reads the message from first, the amount from second and the number from third.
     */
    override fun invoke(it: Triple<String, Money, Long>): CharSequence =
        " - Транзакция ${it.third} (${it.second.toCurrencyString()}): ${it.first}"

}
