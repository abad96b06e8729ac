package ru.syvario.android.cashbox.gui.views.shift

import android.app.Dialog

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

fun showCloseShiftErrorAlert(
    frmShift: ShiftFragment,
    action: () -> Unit
): Dialog? =
    frmShift.showNote(R.string.close_shift_error_alert_2, isError = true) {
        action()
    }
