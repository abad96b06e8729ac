/*
 * Finishes a sale by locking the screen and passing the sale to the interactor, then handles the
 * interactor's callbacks. Each callback unlocks the screen, hides progress and shows either the
 * result or an error. The mode given at construction picks the route: "payment" sends the sale
 * through outcomePay with its POS id, and any other value goes through saveOutcome. The presenter
 * passes itself as the listener, so the screen stays locked until one of the three callbacks runs.
 */
package ru.syvario.android.cashbox.gui.views.finish_payment

import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment

class PaymentPresenter(
        val interactor: PaymentInteractor,
        val mode: String,
        val preferencesHelper: SharedPreferencesHelper
) : AbstractPaymentPresenter<FinishPaymentFragment>(), PaymentInteractor.OnSaveOutcomeListener {


    override suspend fun payment(ownerId: Long, sale: Sale) {
        // If the view is null, the lock is skipped but the interactor is still called. The lock is
        // launched rather than awaited.
        view?.apply {
            launch {
                lockScreen()
            }
        }
        when (mode){
            "payment" -> {
                val posID = sale.saleData.posID
                // In payment mode a null posID throws NullPointerException before the interactor
                // is called.
                interactor.outcomePay(ownerId, sale, posID!!, this)
            }
            else -> {
                interactor.saveOutcome(ownerId, sale, this)
            }
        }
    }

    override fun onSaveOutcomeSuccess(
            sale: Sale,
            cashPayment: SalePayment,
            cardPayment: SalePayment,
            withdrawalSum: Money,
            receiptSum: Money
    ) {
        // If the view is gone when the result arrives, nothing is shown.
        view?.apply {
            launch {
                unlockScreen()
                hideProgressBar()
                showContainer(sale, cashPayment, cardPayment, withdrawalSum, receiptSum)
            }
        }
    }

    override fun onSaveOutcomeFailure(stringResourceID: Int?) {
        view?.apply {
            launch {
                unlockScreen()
                hideProgressBar()
                showError("Ошибка при сохрании продажи в Subtotal")
            }
        }
    }

    /**
     * Does the same cleanup as the other failure callback but shows the interactor's own text.
     */
    override fun onSaveOutcomeFailure(errorText: String) {
        view?.apply {
            launch {
                unlockScreen()
                hideProgressBar()
                showError(errorText)
            }
        }
    }
}
