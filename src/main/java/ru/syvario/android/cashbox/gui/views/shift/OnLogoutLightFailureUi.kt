package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

/**
 * If the light logout fails, the screen stays, without the preloader, with the error.
 */
internal fun onLogoutLightFailureUi(view: CoroutineContract.View) {
    (view as ShiftFragment).apply {
        hidePreloader()
        showNote(R.string.error_logout, isError = true)
    }
}
