/*
 * Shows the completed-return state; unlike the failure handlers, it does not call hideLoader
 * itself.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract

internal class MakeReturnSuccessUi(private val view: CoroutineContract.View) {

    fun execute() {
        view(view).showCompletedReturn()
    }

    private fun view(view: CoroutineContract.View) = view as ReturnPaymentActivity
}
