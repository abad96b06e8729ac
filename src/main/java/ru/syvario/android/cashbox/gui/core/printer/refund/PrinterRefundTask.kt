/*
 * Carries everything needed to print one refund: payments, the return request and the sale
 * outcome. Moshi generates a JSON adapter for it.
 */
package ru.syvario.android.cashbox.gui.core.printer.refund

import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.printer.PrinterTask

/**
 * Класс данных для задачи на печать возврата.
 */
@JsonClass(generateAdapter = true)
data class PrinterRefundTask(
    val payments: List<SalePayment>,
    val returnCreateRequest: ReturnCreateRequest,
    val outcomeResponse: OutcomeResponse,
    override val docNum: String? = null,
    override val notPrintPaperReceipt: Boolean = false
) : PrinterTask {

    /**
     * Key made of the document uid and the outcome's hash code, so parts split from one document
     * share the uid yet can differ by hash.
     */
    override fun transform(): String = "${outcomeResponse.document.uid}@${outcomeResponse.hashCode()}"
}
