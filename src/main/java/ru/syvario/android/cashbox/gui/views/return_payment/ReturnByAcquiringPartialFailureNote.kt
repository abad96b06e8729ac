/*
 * Reports a card return that only partly succeeded. It totals all transactions and subtracts the
 * failed sum to get the returned amount. Both amounts and the per-failure details are shown in a
 * note, and cancelling the note runs actionSuccess.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import android.content.DialogInterface
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.utils.showNote

internal class ReturnByAcquiringPartialFailureNote(
    private val view: CoroutineContract.View,
    private val returnFailures: List<Triple<Any?, Money, Any?>>,
    private val transactions: List<Pair<Money, Any>>,
    private val actionSuccess: () -> Unit,
) {
    fun execute() {
        val returnFailedSum = returnFailures.fold(Money.ZERO) { a, b -> a + b.second }
        val failEx =
            returnFailures.joinToString(separator = "\n") { it.third.toString() }

        // Example: transactions of 500 and 300 with one failure of 300 give a starterSum of 800
        // and a returnSuccessSum of 500.
        val starterSum = transactions.fold(Money.ZERO) { a, b -> a + b.first }
        val returnSuccessSum = starterSum - returnFailedSum

        val message =
            "${view(view).getString(R.string.acquiring_card_return_part_failure)}\n\n" +
            "Возвращено: ${returnSuccessSum.toCurrencyString()}\n" +
            "Не удалось вернуть: ${returnFailedSum.toCurrencyString()}\n\n" +
            failEx

        view(view).showNote(
            message = message,
            onCancelListener = DialogInterface.OnCancelListener { actionSuccess() },
        )
    }

    private fun view(view: CoroutineContract.View) = view as ReturnPaymentActivity
}
