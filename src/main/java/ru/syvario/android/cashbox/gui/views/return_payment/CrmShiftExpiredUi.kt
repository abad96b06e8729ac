/*
 * Hides the loader, then shows the shift-expired dialog on the return payment screen.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract

internal class CrmShiftExpiredUi(private val view: CoroutineContract.View) {

    fun execute() {
        view(view).apply {
            hideLoader()
            showShiftExpiredDialog()
        }
    }

    /**
     * The cast throws ClassCastException unless the view is a ReturnPaymentActivity.
     */
    private fun view(view: CoroutineContract.View) = view as ReturnPaymentActivity
}
