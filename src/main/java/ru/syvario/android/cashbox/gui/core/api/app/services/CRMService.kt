/*
 * Retrofit suspend endpoints for the receipt printer under /api/printer. They cover status, seller
 * options, sale and refund receipts, barcode printing, X and Z reports, cash in and out, and
 * marked-goods checks. Most POSTs share CRMResponse as their reply type, so callers inspect one
 * result shape across operations.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMBarcode
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMOptions
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.CheckMarkedGoodResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse

interface CRMService {

    @GET("/api/printer/status")
    suspend fun printerStatus(): PrinterStatusResponse

    @POST("/api/printer/set_crm_options")
    suspend fun setSeller(@Body body: CRMOptions): CRMResponse

    @POST("/api/printer/sale")
    suspend fun printSaleReceipt(@Body body: Receipt): CRMResponse

    @POST("/api/printer/refund")
    suspend fun printRefundReceipt(@Body body: Receipt): CRMResponse

    @POST("/api/printer/print_barcode")
    suspend fun printBarcode(@Body body: CRMBarcode): CRMResponse

    /**
     * Sends no request body, unlike every other POST here.
     */
    @POST("/api/printer/x-report")
    suspend fun xReport(): CRMResponse

    /**
     * The Boolean itself is the whole request body, not a field inside an object.
     */
    @POST("/api/printer/z-report")
    suspend fun zReport(@Body autoPayOut: Boolean): CRMResponse

    @POST("/api/printer/cash-in")
    suspend fun cashIn(@Body body: CRMCashInCashOutBody): CRMResponse

    @POST("/api/printer/cash-out")
    suspend fun cashOut(@Body body: CRMCashInCashOutBody): CRMResponse

    /**
     * The only POST here whose reply has its own type instead of CRMResponse.
     */
    @POST("/api/printer/checkMarkedGoods")
    suspend fun checkMarkedGood(@Body body: CheckMarkedGoodRequest): CheckMarkedGoodResponse
}
