/*
 * Hands the fetched shift operations to the shift screen's list; the view must be a ShiftFragment,
 * or the cast throws.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.ShiftOperation

internal fun onGetFinOperationsSuccessUi(view: CoroutineContract.View, operations: Array<ShiftOperation>) {
    (view as ShiftFragment).setListShiftOperations(operations)
}
