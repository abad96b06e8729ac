/*
 * Shows a fixed progress dialog on the shift fragment while the shift closes.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract

class CloseShiftUi(val view: CoroutineContract.View) {
    /**
     * The cast throws unless view is a ShiftFragment.
     */
    fun execute() {
        (view as ShiftFragment).showProgressDialog("Закрытие смены", "Пожалуйста подождите")
    }
}
