/*
 * Shows an error on the return-payment screen when acquiring is on but no bank transactions exist
 * for the sale, saying no money goes back to the card.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.CoroutineContract

internal class CardPaymentUnavailableUi(
    private val view: CoroutineContract.View
) {
    fun show() {
        val currentView = view as ReturnPaymentActivity
        currentView.hideLoader()
        currentView.showError(
            "Используется эквайринг.\n" +
                    "Не обнаружены банковские транзакции по данной продаже. Деньги на карту возвращены не будут.\n\n" +
                    "Отключите эквайринг, если хотите выбрать безналичный способ возврата."
        )
    }
}
