/*
 * Holds a cash-out sum and passes it to the shift fragment.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Money

class CalcCashOutSumUi(val view: CoroutineContract.View, val sum: Money) {
    /**
     * The cast throws unless view is a ShiftFragment.
     */
    fun execute() {
        (view as ShiftFragment).setCashOutSum(sum)
    }
}
