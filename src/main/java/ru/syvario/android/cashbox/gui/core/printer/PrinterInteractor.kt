/*
 * Sends receipts to the CRM print service through PoolNetworkDispatchAssistant and reports each
 * receipt's status to the caller's listener. Each instance holds one print call, and the two
 * lazily created shared instances bind it to sale or refund printing.
 */
package ru.syvario.android.cashbox.gui.core.printer

import kotlinx.coroutines.Deferred

import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMResponse
import ru.syvario.android.cashbox.gui.core.api.app.services.CRMService
import ru.syvario.android.cashbox.gui.core.helpers.network.PoolNetworkDispatchAssistant

/**
 * The constructor is private, so only the companion instances exist; the lambda runs with
 * CRMService as its receiver.
 */
class PrinterInteractor private constructor(
    private val printRequestCall: suspend CRMService.(Receipt) -> CRMResponse
) {
    private val appAPI = AppAPI.instance

    fun printInvoiceAsync(
        receipts: List<Receipt>,
        progressDelayMs: Long = 0,
        listener: PoolNetworkDispatchAssistant.StatusListener<Receipt, CRMResponse>
    ): Deferred<Unit> {
        // With maxParallelRequests set to 1, the receipts are dispatched one at a time, and the
        // returned Deferred comes from startAsync.
        return PoolNetworkDispatchAssistant(
            rawData = receipts,
            progressDelayMs = progressDelayMs,
            maxParallelRequests = 1,
            networkCall = { receipt -> appAPI.crm.printRequestCall(receipt) },
            listener = listener
        ).startAsync()
    }

    companion object {
        val saleInteractor by lazy {
            PrinterInteractor { receipt -> printSaleReceipt(receipt) }
        }
        val refundInteractor by lazy {
            PrinterInteractor { receipt -> printRefundReceipt(receipt) }
        }
    }
}
