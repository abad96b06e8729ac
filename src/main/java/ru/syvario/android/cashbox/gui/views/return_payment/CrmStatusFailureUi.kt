/*
 * Hides the loader and reports a failed cashbox status request, preferring the supplied error text
 * over a fixed string resource.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R

internal class CrmStatusFailureUi(
    private val view: CoroutineContract.View,
    private val errorMessage: String?
) {
    fun execute() {
        view(view).apply {
            hideLoader()
            // Any non-null message is appended after a fixed prefix; only null falls back to the
            // string resource.
            if (errorMessage != null) {
                showError("Ошибка получения статуса ККМ: $errorMessage")
            } else {
                showError(R.string.failure_get_status_crm)
            }
        }
    }

    private fun view(view: CoroutineContract.View) = view as ReturnPaymentActivity
}
