/*
 * Shows a note that all card payments were returned, with their total taken by summing the first
 * Money of each pair. Cancelling the note invokes actionSuccess.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import android.content.DialogInterface
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.utils.showNote

internal class ReturnByAcquiringSuccessNote(
    private val view: CoroutineContract.View,
    private val transactions: List<Pair<Money, Any>>,
    private val actionSuccess: () -> Unit,
) {
    fun execute() {
        // With an empty transaction list, the total shown is Money.ZERO formatted by
        // toCurrencyString.
        val message = "Все безналичные средства (${transactions.fold(Money.ZERO) { a, b -> a + b.first }.toCurrencyString()}) успешно возвращены на карту покупателя"
        view(view).showNote(message = message,
            onCancelListener = DialogInterface.OnCancelListener { actionSuccess() })
    }

    private fun view(view: CoroutineContract.View) = view as ReturnPaymentActivity
}
