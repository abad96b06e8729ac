package ru.syvario.android.cashbox.gui.views.return_payment

import android.content.DialogInterface

class SuccessOnCancelListener(
    private val actionSuccess: () -> Unit
): DialogInterface.OnCancelListener {

    /**
     * Cancelling the dialog counts as success; di is unused and may be null.
     * Back press or outside tap runs the success action; di is ignored.
     */
    override fun onCancel(di: DialogInterface?) {
        actionSuccess()
    }

}
