/*
 * Fills both refund fields for a mixed refund, taking cash from the first and card from the second
 * element of the presenter's pair.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract

internal class SetMixedPaymentUi(
    private val view: CoroutineContract.View,
    private val presenter: ReturnPaymentPresenter
) {
    fun show() {
        val currentView = view as ReturnPaymentActivity
        // Both fields are cleared before the new sums are written.
        currentView.clearCashSum()
        currentView.clearCardSum()

        currentView.setCashSum(presenter.mixedRefundSum.first)
        currentView.setCardSum(presenter.mixedRefundSum.second)
    }
}
