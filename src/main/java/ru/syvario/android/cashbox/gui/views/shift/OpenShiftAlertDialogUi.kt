/*
 * Shows the close-shift alert, filled from the presenter's current shift status and printer
 * status.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

internal fun openShiftAlertDialogUi(view: CoroutineContract.View, presenter: ShiftPresenter) {
    (view as ShiftFragment).apply {
        showAlertCloseShift(presenter.shiftStatus, presenter.printerStatus)
    }
}
