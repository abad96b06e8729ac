/*
 * A shift-status failure first hides the preloader, so the screen does not stay in its loading
 * state, and then shows the shift_status_error note.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

/**
 * В случае неудачи - вывод соответствующего уведомления.
 *
 */
internal fun onGetShiftStatusFailureUi(view: CoroutineContract.View) {
    (view as ShiftFragment).apply {
        hidePreloader()
        showNote(R.string.shift_status_error, isError = true)
    }
}
