/*
 * Passes a successful shift-status response to the shift screen, which renders it through
 * setShiftInfo.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse

internal fun onGetShiftStatusSuccessUi(view: CoroutineContract.View, shiftStatus: ShiftStatusResponse) {
    (view as ShiftFragment).setShiftInfo(shiftStatus)
}
