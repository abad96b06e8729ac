/*
 * Reports a failed receipt print on the return-payment screen by hiding the loader and showing the
 * failure's message.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.printer.Printer

internal class PrintInvoiceFailureUi(
    private val view: CoroutineContract.View,
    private val result: Printer.PrintResult.Failure
) {
    fun show() {
        val currentView = view as ReturnPaymentActivity
        currentView.hideLoader()

        // The message may be literal text or a string resource id; any other value, null included,
        // falls back to the generic print error.
        when (val errorMessage = result.errorMessage) {
            is String -> currentView.showError(errorMessage)
            is Int -> currentView.showError(errorMessage)
            else -> currentView.showError(R.string.unknown_error_print_receipt)
        }
    }
}
