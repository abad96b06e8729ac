/*
 * Shows an error on the return-payment screen when acquiring is on and the card refund differs
 * from the sum of the sale's bank payments, giving both amounts in currency format and saying only
 * the full sum can be refunded.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Money

internal class CardPaymentMismatchUi(
    private val view: CoroutineContract.View,
    private val cardRefundSum: Money,
    private val acquiringPaymentsSum: Money
) {
    fun show() {
        // The view must be a ReturnPaymentActivity, or this cast throws.
        val currentView = view as ReturnPaymentActivity
        currentView.hideLoader()
        currentView.showError(
            "Используется эквайринг.\n" +
                    "Вы хотите вернуть по карте "  + cardRefundSum.toCurrencyString() + ", " +
                    "в то время как банковские платежи были проведены на сумму " + acquiringPaymentsSum.toCurrencyString() + "\n\n" +
                    "Через эквайринг вы можете вернуть только полную сумму проведенных транзакций."
        )
    }
}
