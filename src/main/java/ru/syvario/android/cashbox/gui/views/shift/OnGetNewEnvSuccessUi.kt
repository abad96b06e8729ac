/*
 * On new-env success, only the progress dialog is closed.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

internal fun onGetNewEnvSuccessUi(view: CoroutineContract.View) {
    (view as ShiftFragment).closeProgressDialog()
}
