/*
 * Follows the same steps as the print error path: closes the progress dialog, then shows the
 * unknown close-shift error as an error note.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

fun showUnknownCloseShiftErrorNote(view: CoroutineContract.View) {
    val shiftFragment = (view as ShiftFragment)
    shiftFragment.closeProgressDialog()
    shiftFragment.showNote(R.string.unknown_error_close_shift, isError = true)
}
