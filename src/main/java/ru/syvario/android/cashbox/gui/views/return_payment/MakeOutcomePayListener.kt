/*
 * Forwards PaymentInteractor's save-outcome callbacks to the return presenter: a successful save
 * is reported as a made return, and either failure is reported as a failed one.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.views.finish_payment.PaymentInteractor

class MakeOutcomePayListener(
    private val presenter: ReturnPaymentPresenter
): PaymentInteractor.OnSaveOutcomeListener {

    /**
     * The sale, payments and sums are ignored; only the success itself reaches the presenter.
     */
    override fun onSaveOutcomeSuccess(sale: Sale, cashPayment: SalePayment, cardPayment: SalePayment, withdrawalSum: Money, receiptSum: Money) {
        presenter.onMakeReturnSuccess()
    }

    /**
     * Both failure overloads drop their resource ID or text, so the presenter gets no reason.
     */
    override fun onSaveOutcomeFailure(stringResourceID: Int?) {
        presenter.onMakeReturnFailure()
    }

    override fun onSaveOutcomeFailure(errorText: String) {
        presenter.onMakeReturnFailure()
    }

}
