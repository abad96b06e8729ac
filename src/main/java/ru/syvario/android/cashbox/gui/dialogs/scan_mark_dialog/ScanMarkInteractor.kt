/*
 * Wraps the network calls of the mark-scanning dialog: printing a barcode, checking whether a data
 * matrix code is unique for a sale or a refund, and checking a mark for errors. Each method builds
 * a request and sends it through makeRequest. The caller always gets a NetworkResult, so success
 * and failure come back as one type.
 */
package ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMBarcode
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.CheckMarkedGoodResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.DataMatrixRequest
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

class ScanMarkInteractor {
    private val appAPI = AppAPI.getInstance()
    private val subtotalAPI = SubtotalAPI.getInstance()

    suspend fun printBarcode(body: CRMBarcode): NetworkResult<CRMResponse> {
        return makeRequest { appAPI.crm.printBarcode(body) }
    }

    suspend fun checkDataMatrixUniqueness(goodMark: GoodMark, scanMode: ScanDialogParameter) : NetworkResult<Unit> {
        val ownerId = SharedPreferencesHelper.getInstance().getLongOwnerId()
        val code = DataMatrixRequest(goodMark.dataMatrix)
        // Only SALE_ADD and REFUND_ADD map to a request. The delete modes throw before anything is
        // sent, so callers must not pass them.
        val action = when (scanMode) {
            // Wrapping the call in a suspend lambda delays it, so it runs inside makeRequest
            // rather than while the when is evaluated.
            ScanDialogParameter.SALE_ADD -> suspend { subtotalAPI.datamatrix.checkDataMatrixSale(ownerId, code) }
            ScanDialogParameter.REFUND_ADD -> suspend { subtotalAPI.datamatrix.checkDataMatrixReturn(ownerId, code) }
            else -> throw Exception("Unexpected scanning parameter")
        }
        return makeRequest { action() }
    }

    /**
     * Начать проверку правильности введенной маркировки на ошибки
     * @param goodUnit товар
     * @param goodMark маркировка товара
     * @param isRefund проверка для возврата
     * @return NetworkResult с ответом на проверку маркировки
     */
    suspend fun checkDataMatrixCorrectness(
        goodUnit: ru.syvario.android.cashbox.gui.core.entities.Unit,
        goodMark: GoodMark,
        isRefund: Boolean
    ): NetworkResult<CheckMarkedGoodResponse> {
        // The refund flag goes into the request body, so sale and refund checks both use the same
        // checkMarkedGood endpoint.
        val body = CheckMarkedGoodRequest.create(goodMark, goodUnit, isRefund)
        return makeRequest { appAPI.crm.checkMarkedGood(body) }
    }
}
