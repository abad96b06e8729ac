/*
 * Shows ready-made error text, not a string resource, as an error note on the shift screen.
 */
package ru.syvario.android.cashbox.gui.views.shift

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.utils.showNote

internal fun onPrintInvoiceFailureTextUi(view: CoroutineContract.View, errorText: String) {
    (view as ShiftFragment).showNote(errorText, isError = true)
}
