package ru.syvario.android.cashbox.gui.views.shift

import androidx.annotation.StringRes
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.utils.showNote

/**
 * В случае неудачи - вывод соответствующего уведомления.
 *
 */
internal fun onPrintInvoiceFailureUi(view: CoroutineContract.View, @StringRes stringResourceId: Int) {
    (view as ShiftFragment).showNote(stringResourceId, isError = true)
}
