/*
 * After a shift opens successfully, only the progress dialog is closed.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

internal fun onShiftOpenSuccessUi(view: CoroutineContract.View) {
    (view as ShiftFragment).closeProgressDialog()
}
