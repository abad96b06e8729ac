/*
 * Casts the view to ShiftFragment and closes its progress dialog.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

fun closeProgressDialogUi(view: CoroutineContract.View) {
    (view as ShiftFragment).closeProgressDialog()
}
