package ru.syvario.android.cashbox.gui.views.return_payment

import android.content.DialogInterface

class CancelListenerStep6(
    private val actionSuccess: () -> Unit
): DialogInterface.OnCancelListener {

    /**
     * Back press or outside tap runs the success action; di is ignored.
     */
    override fun onCancel(di: DialogInterface?) {
        actionSuccess()
    }

}
