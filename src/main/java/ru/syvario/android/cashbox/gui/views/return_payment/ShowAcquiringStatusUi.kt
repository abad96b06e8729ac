/*
 * Shows the acquiring status on the return screen; HideAcquiringStatusUi hides it again.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract

class ShowAcquiringStatusUi(
    private val view: CoroutineContract.View
) {

    fun run() {
        (view as ReturnPaymentActivity).showAcquiringStatus()
    }

}
