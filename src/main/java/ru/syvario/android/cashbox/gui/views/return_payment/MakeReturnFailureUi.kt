/*
 * Hides the loader and shows the generic unknown-error string resource when making a return fails.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R

internal class MakeReturnFailureUi(private val view: CoroutineContract.View) {

    fun execute() {
        view(view).apply {
            hideLoader()
            showError(R.string.unknown_error)
        }
    }

    /**
     * The view must be a ReturnPaymentActivity, or this cast throws ClassCastException.
     */
    private fun view(view: CoroutineContract.View) = view as ReturnPaymentActivity
}
