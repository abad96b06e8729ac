/*
 * Builds the receipt for a refund from an outcome response. It sums the enabled payments, derives
 * a remaining debt from the response totals, and picks the receipt subclass from the document's
 * carry-out flag and that debt. The chosen receipt then gets the return body, a tax system and a
 * document-number message.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment

object ReceiptDecoratorRefund {

    fun getReceipt(
        payments: Array<SalePayment>,
        outcomeResponse: OutcomeResponse,
        returnCreateRequest: ReturnCreateRequest,
        notPrintPaperReceipt: Boolean = false
    ): Receipt {
        val totalPaymentsSum = outcomeResponse.totalPaymentsSum
        val totalCost = outcomeResponse.totalCost
        var paySum = Money.ZERO
        // Only enabled payments are counted and passed to the receipt
        val enabledPayments = payments.filter { it.isEnabled }.toTypedArray()
        for (payment in enabledPayments) {
            paySum = paySum.add(payment.paySum)
        }
        // Debt is cost minus what was already paid, plus the enabled payments now. For example,
        // cost 1000, paid 600 and payments 100 give 500, so a carry-out document gets a plain
        // Receipt, while a debt of zero or less gives ReceiptCreditAndPrepayment.
        val returnDebt = totalCost.subtract(totalPaymentsSum).add(paySum)
        val isFullRefund: Boolean = outcomeResponse.document.isCarryOut
        val receipt = if (isFullRefund) {
            if (returnDebt > Money.ZERO) {
                Receipt()
            } else {
                ReceiptCreditAndPrepayment()
            }
        } else {
            ReceiptFullPrepayment()
        }
        receipt.setCarryOut(isFullRefund)
        receipt.notPrintPaperReceipt = notPrintPaperReceipt
        receipt.setReturnBody(enabledPayments, outcomeResponse, returnCreateRequest)
        // The tax system comes from the first position whose good has a taxation type; if there is
        // none, null is passed.
        val position = outcomeResponse.positions.firstOrNull {
            it.good.taxationType != null
        }
        receipt.setTaxSystem(position?.good?.taxationType)

        if (outcomeResponse.document.docNum != null){
            receipt.addMessage(String.format("№ %s от %s", outcomeResponse.document.docNum, receipt.dateToday))
        } else {
            receipt.addMessage(String.format("№ {doc_num} от %s", receipt.dateToday))
        }

        return receipt
    }
}
