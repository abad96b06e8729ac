/*
 * Declares the return-payment flow's contract. An interactor posts a return with its enabled
 * payments, cancels an acquiring transaction, queries CRM status and splits a mixed return sum.
 * Callback interfaces report the outcome of posting a return or of printing an invoice.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.printer.Printer
import ru.syvario.android.cashbox.gui.views.status.StatusContract

interface ReturnPaymentContract {
    interface Interactor {
        fun makeReturn(
            returnCreateRequest: ReturnCreateRequest,
            payments: Array<SalePayment>,
            listener: OnMakeReturnListener
        )

        suspend fun makeAcquiringReturn(amount: Money, transactionId: String): NetworkResult<Unit>

        fun getStatusCRM(listener: StatusContract.OnGetCRMListener)

        /**
         * Returns the return sum split as a pair of (cash part, card part), in proportion to the
         * cash share of the original total.
         */
        fun calculateReturnMixedSum(
            totalSum: Money,
            cashSum: Money,
            returnSum: Money
        ): Pair<Money, Money>
    }

    interface OnPrintInvoiceListener {
        fun onPrintInvoiceSuccess(returnCreateRequest: ReturnCreateRequest)
        fun onPrintInvoiceFailure(result: Printer.PrintResult.Failure)
    }

    interface OnMakeReturnListener {
        fun onMakeReturnSuccess()
        fun onMakeReturnFailure()
    }
}
