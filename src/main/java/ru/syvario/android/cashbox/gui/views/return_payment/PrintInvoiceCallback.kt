/*
 * Continues a return after the invoice prints: success starts the outcome payment with the stored
 * owner, sale and POS IDs, and failure passes the result to the presenter.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.printer.Printer

class PrintInvoiceCallback(
    private val presenter: ReturnPaymentPresenter,
    private val ownerId: Long?,
    private val sale: Sale,
    private val posId: Long?
): Function1<Printer.PrintResult, Unit> {

    override fun invoke(result: Printer.PrintResult) {
        when (result) {
            is Printer.PrintResult.Success -> presenter.makeOutcomePay(ownerId, sale, posId)
            is Printer.PrintResult.Failure -> presenter.onPrintInvoiceFailure(result)
        }
    }

}
