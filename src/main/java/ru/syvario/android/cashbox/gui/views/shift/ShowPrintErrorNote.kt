/*
 * Closes the ShiftFragment's progress dialog, then shows the print error text as an error note;
 * the returned dialog is not kept.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

fun showPrintErrorNote(view: CoroutineContract.View) {
    val shiftFragment = (view as ShiftFragment)
    shiftFragment.closeProgressDialog()
    shiftFragment.showNote(R.string.print_error, isError = true)
}
