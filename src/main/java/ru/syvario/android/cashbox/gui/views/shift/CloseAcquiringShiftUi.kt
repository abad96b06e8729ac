/*
 * Tells the shift fragment that acquiring shift closing ended, with an optional error.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

class CloseAcquiringShiftUi(val view: CoroutineContract.View, val errorMessage: String?) {
    /**
     * A null errorMessage is passed through as is.
     */
    fun execute() {
        (view as ShiftFragment).onStopAcquiringCloseShift(errorMessage)
    }

}
