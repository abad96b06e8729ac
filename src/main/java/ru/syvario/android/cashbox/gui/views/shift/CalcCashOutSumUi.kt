package ru.syvario.android.cashbox.gui.views.shift

import kotlin.jvm.internal.Ref
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Money

class CalcCashOutSumUi(val view: CoroutineContract.View, val sum: Ref.ObjectRef<Money>) {
    /**
     * Reads sum.element at execute time, so later writes to the ref are shown.
     */
    fun execute() {
        (view as ShiftFragment).setCashOutSum(sum.element)
    }
}
