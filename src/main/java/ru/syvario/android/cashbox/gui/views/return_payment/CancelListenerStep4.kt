package ru.syvario.android.cashbox.gui.views.return_payment

import android.content.DialogInterface

class CancelListenerStep4(
    private val actionSuccess: () -> Unit
): DialogInterface.OnCancelListener {

    /**
     * Cancelling the dialog counts as success; di is unused and may be null.
     */
    override fun onCancel(di: DialogInterface?) {
        actionSuccess()
    }

}
