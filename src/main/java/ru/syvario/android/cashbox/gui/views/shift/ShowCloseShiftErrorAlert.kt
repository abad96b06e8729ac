/*
 * Shows the close-shift error text as an error note, forwarding its callback to action and
 * returning the dialog.
 */
package ru.syvario.android.cashbox.gui.views.shift

import android.app.Dialog

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

fun showCloseShiftErrorAlert(
    shiftFragment: ShiftFragment,
    action: () -> Unit
): Dialog? =
    shiftFragment.showNote(R.string.close_shift_error_alert_2, isError = true) {
        action()
    }
