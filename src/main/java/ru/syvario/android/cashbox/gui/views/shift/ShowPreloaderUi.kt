/*
 * Casts the view to ShiftFragment and shows its preloader.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

fun showPreloaderUi(view: CoroutineContract.View) {
    (view as ShiftFragment).showPreloader()
}
