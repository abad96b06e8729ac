/*
 * Switches the return-payment screen to a cash refund: it clears the card field and fills the cash
 * field with the presenter's cash refund sum.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType

internal class SetCashPaymentUi(
    private val view: CoroutineContract.View,
    private val presenter: ReturnPaymentPresenter
) {
    fun show() {
        val currentView = view as ReturnPaymentActivity
        // Shows a warning, passing the presenter's pay type, when that type is not cash; otherwise
        // hides the warning.
        if (presenter.payType != PaymentType.CASH.value) {
            currentView.showPaymentMethodAlarm(presenter.payType)
        } else {
            currentView.hidePaymentMethodAlarm()
        }

        currentView.clearCardSum()
        currentView.setCashSum(presenter.cashRefund.paySum)
    }
}
