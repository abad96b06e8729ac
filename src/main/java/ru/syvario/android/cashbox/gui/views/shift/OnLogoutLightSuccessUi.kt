package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * В случае успешного выхода - переход к лёгкой авторизации.
 *
 */
internal fun onLogoutLightSuccessUi(view: CoroutineContract.View) {
    (view as ShiftFragment).apply {
        // Hides the preloader before calling redirectToLightLogin on the same fragment.
        hidePreloader()
        redirectToLightLogin()
    }
}
