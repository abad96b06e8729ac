/*
 * Shows the empty-comment error on the return screen and leaves the loader as it is.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R

class EmptyCommentErrorUi(
    private val view: CoroutineContract.View
) {

    /**
     * Throws ClassCastException for any view other than ReturnPaymentActivity.
     */
    fun run() {
        (view as ReturnPaymentActivity).showError(R.string.empty_comment_return)
    }

}
