/*
 * Prints refund receipts: it hands each refund task to PrinterRefundSeparator for splitting and
 * turns every resulting task into a Receipt.
 */
package ru.syvario.android.cashbox.gui.core.printer.refund

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.ReceiptDecoratorRefund
import ru.syvario.android.cashbox.gui.core.printer.Printer
import ru.syvario.android.cashbox.gui.core.printer.PrinterInteractor

/**
 * Класс принтера для возврата.
 */
class PrinterRefund(override val interactor: PrinterInteractor) : Printer<PrinterRefundTask>() {

    override fun createSeparator(task: PrinterRefundTask): PrinterRefundSeparator =
        PrinterRefundSeparator(task)

    /**
     * totalParts and receiptNum are ignored; the receipt is built only from the task's payments
     * (as an array), outcome, return request and paper flag.
     */
    override fun formReceipt(
        task: PrinterRefundTask,
        totalParts: Int,
        receiptNum: String?
    ): Receipt =
        ReceiptDecoratorRefund.getReceipt(
            task.payments.toTypedArray(),
            task.outcomeResponse,
            task.returnCreateRequest,
            task.notPrintPaperReceipt
        )

}
