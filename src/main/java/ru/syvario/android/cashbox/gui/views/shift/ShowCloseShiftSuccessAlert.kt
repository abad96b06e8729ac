/*
 * Shows the close-shift success note with no isError flag, forwarding its callback to action and
 * returning the dialog.
 */
package ru.syvario.android.cashbox.gui.views.shift

import android.app.Dialog

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

fun showCloseShiftSuccessAlert(
    shiftFragment: ShiftFragment,
    action: () -> Unit
): Dialog? =
    shiftFragment.showNote(R.string.close_shift_success_alert) {
        action()
    }
