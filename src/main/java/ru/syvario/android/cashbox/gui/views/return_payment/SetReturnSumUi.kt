/*
 * Displays the presenter's refundSum on the return screen.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract

class SetReturnSumUi(
    private val view: CoroutineContract.View,
    private val presenter: ReturnPaymentPresenter
) {

    /**
     * refundSum is read each time run is called, not when this object is built.
     */
    fun run() {
        (view as ReturnPaymentActivity).setReturnSum(presenter.refundSum)
    }

}
