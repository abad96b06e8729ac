/*
 * Builds the Receipt for a sale task within the shared Printer flow, supplying a sale-specific
 * separator. It stamps the given receipt number onto the sale, collects the cash and card
 * payments, and passes them to ReceiptDecoratorSale.
 */
package ru.syvario.android.cashbox.gui.core.printer.sale

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.ReceiptDecoratorSale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.printer.Printer
import ru.syvario.android.cashbox.gui.core.printer.PrinterInteractor

class PrinterSale (override val interactor: PrinterInteractor) :
    Printer<PrinterSaleTask>() {
    override fun createSeparator(task: PrinterSaleTask): PrinterSaleSeparator =
        PrinterSaleSeparator(task)

    override fun formReceipt(
        task: PrinterSaleTask,
        totalParts: Int,
        receiptNum: String?
    ): Receipt {
        val sale = task.sale
        // Writes receiptNum into the task's own sale data, so the task is changed and later uses
        // of it see this number.
        sale.saleData.docNum = receiptNum
        // Throws NullPointerException if the sale has no payment data.
        val paymentData: SalePaymentData = sale.paymentData!!
        // Cash and card payments are both always passed, cash first, even if one of them carries
        // nothing.
        val payments: Array<SalePayment> = arrayOf(
            paymentData.cashPayment,
            sale.paymentData!!.cardPayment
        )
        return ReceiptDecoratorSale.getReceipt(payments, sale, totalParts, task.notPrintPaperReceipt)
    }
}
