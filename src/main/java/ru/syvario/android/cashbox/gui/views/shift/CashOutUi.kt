/*
 * Hands a shift status response to the shift fragment's cash-out handling.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse

class CashOutUi(val view: CoroutineContract.View, val shiftStatus: ShiftStatusResponse) {
    /**
     * The cast throws unless view is a ShiftFragment; the status passes unchanged.
     */
    fun execute() {
        (view as ShiftFragment).cashOut(shiftStatus)
    }

}
