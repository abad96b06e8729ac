/*
 * Builds an error message for failed card returns from a resource string, the total unreturned
 * amount and one line per failure. It then hides the loader and shows the message.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Money

internal class ReturnByAcquiringFailureError(
    private val view: CoroutineContract.View,
    private val returnFailures: List<Triple<Any?, Money, Any?>>
) {
    fun execute() {
        // Sums the Money in each triple's second slot; an empty list gives Money.ZERO.
        val returnFailedSum = returnFailures
            .fold(Money.ZERO) { a, b -> a + b.second }

        // Each failure's third element is rendered with toString, so a null becomes the text null.
        val failEx = returnFailures
            .joinToString(separator = "\n") { it.third.toString() }

        val message = view(view).getString(R.string.acquiring_card_return_failure) +
            "\nНе удалось вернуть: ${returnFailedSum.toCurrencyString()}\n\n" +
            failEx

        view(view).apply {
            hideLoader()
            showError(message)
        }
    }

    private fun view(view: CoroutineContract.View) = view as ReturnPaymentActivity
}
