/*
 * Declares the open-tare dialog's roles: a view that shows loading and errors and closes, an
 * interactor that submits tare positions, and a listener for the outcome.
 */
package ru.syvario.android.cashbox.gui.views.open_tare_dialog

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisOpenTarePosition

interface OpenTareContract {
    interface View : CoroutineContract.View {
        fun showLoading()
        fun hideLoading()
        fun showError(message : String)
        fun closeActivity()
    }

    interface Interactor {
        /**
         * Returns nothing and reports the result only through the listener.
         */
        suspend fun openTare(items : List<EgaisOpenTarePosition>, listener : OnOpenTareListener)
    }

    interface OnOpenTareListener {
        fun onOpenTareSuccess()
        fun onOpenTareFailed(errorMes : String)
    }
}
