/*
 * For the new-env exceeded case, this closes the progress dialog and then shows the
 * open-shift-status error as a note.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

internal fun onGetNewEnvExceededUi(view: CoroutineContract.View) {
    (view as ShiftFragment).apply {
        closeProgressDialog()
        showNote(R.string.open_shift_status_error, isError = true)
    }
}
