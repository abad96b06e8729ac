/*
 * When opening a shift fails, the progress dialog is closed and the unknown-error note is shown,
 * whatever the cause.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

internal fun onShiftOpenFailureUi(view: CoroutineContract.View) {
    (view as ShiftFragment).apply {
        closeProgressDialog()
        showNote(R.string.unknown_error, isError = true)
    }
}
