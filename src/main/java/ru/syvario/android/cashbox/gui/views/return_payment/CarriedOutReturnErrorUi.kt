/*
 * Hides the loader and shows the print error on the return screen.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R

class CarriedOutReturnErrorUi(
    private val view: CoroutineContract.View
) {

    fun run() {
        (view as ReturnPaymentActivity).run {
            hideLoader()
            showError(R.string.print_error)
        }
    }

}
