/*
 * Switches the return-payment screen to a card refund: it clears the cash field and fills the card
 * field with the presenter's card refund sum.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType

internal class SetCardPaymentUi(
    private val view: CoroutineContract.View,
    private val presenter: ReturnPaymentPresenter
) {
    fun show() {
        val currentView = view as ReturnPaymentActivity
        // Shows a warning, passing the presenter's pay type, when that type is not card; otherwise
        // hides the warning.
        if (presenter.payType != PaymentType.CARD.value) {
            currentView.showPaymentMethodAlarm(presenter.payType)
        } else {
            currentView.hidePaymentMethodAlarm()
        }

        currentView.clearCashSum()
        currentView.setCardSum(presenter.cardRefund.paySum)
    }
}
