/*
 * Holds the return total and its cash and card parts for the shift fragment.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Money

class CalcReturnSumUi(val view: CoroutineContract.View, val total: Money, val cashSum: Money, val cardSum: Money) {
    /**
     * The cast throws unless view is a ShiftFragment.
     */
    fun execute() {
        (view as ShiftFragment).setReturnSum(total, cashSum, cardSum)
    }
}
