/*
 * Serves the app's cash-register requests by forwarding each one to the Mspos fiscal core and
 * wrapping the results in the CRM response types. Receipt printing and the status query call
 * checkPrinterStatus first, so a printer problem surfaces before any other device work. The only
 * shared state read here is the current shift user name from SharedPreferencesHelper, used for the
 * Z report. The status response also needs the drawer sum, which getCashDrawerSum finds by
 * repeatedly probing the core rather than reading it.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services.mspos

import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.Mspos
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.MsposException
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMBarcode
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMOptions
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMInfo
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.CashDrawerSum
import ru.syvario.android.cashbox.gui.core.api.app.responses.CheckMarkedGoodResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.NotPushOfdDoc
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.services.CRMService
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.max

class MsposCRMServiceImpl : CRMService {

    /**
     * Sale and refund share Mspos.printReceipt and differ only in its boolean flag, false here and
     * true for refunds; the returned document number is passed back as text.
     */
    override suspend fun printSaleReceipt(
        body: Receipt
    ): CRMResponse {
        Mspos.checkPrinterStatus()
        val docNumber = Mspos.printReceipt(body, false)
        return CRMResponse(docNum = docNumber.toString())
    }

    override suspend fun printRefundReceipt(
        body: Receipt
    ): CRMResponse {
        Mspos.checkPrinterStatus()
        val docNumber = Mspos.printReceipt(body, true)
        return CRMResponse(docNum = docNumber.toString())
    }

    override suspend fun zReport(
        autoPayOut: Boolean
    ): CRMResponse {
        // The Z report is printed under the user name stored for the current shift.
        val shiftUser = SharedPreferencesHelper.getInstance().currentShiftUserName
        Mspos.printZReport(shiftUser, autoPayOut)
        return CRMResponse()
    }

    override suspend fun xReport(): CRMResponse {
        Mspos.printXReport()
        return CRMResponse()
    }

    override suspend fun printerStatus(): PrinterStatusResponse {
        Mspos.checkPrinterStatus()
        val isShiftOpened = Mspos.isShiftOpened()
        val notPushedOfdDocs = Mspos.getNotPushedOfdDocs()
        val isShiftExceed24H = Mspos.isShiftExceed24H()
        // Computed by a series of device probes, so this step costs several round trips to the
        // fiscal core.
        val cashDrawerSum = getCashDrawerSum()

        // Only shift state, the unsent OFD document count, the 24-hour flag, the drawer sum and
        // the FFD version come from the device; every other argument is a fixed value.
        return PrinterStatusResponse(
            false,
            CRMInfo(
                CashDrawerSum(cashDrawerSum.toBigInteger().toInt()),
                Mspos.getFFDVersion().fdfName,
            ),
            isShiftOpened,
            255,
            "MSPOS",
            0L,
            false,
            255,
            true,
            32,
            255,
            NotPushOfdDoc(notPushedOfdDocs.toString()),
            3,
            "normal",
            isShiftExceed24H,
        )
    }

    override suspend fun cashIn(
        body: CRMCashInCashOutBody
    ): CRMResponse {
        // The request amount goes into the second Money argument with zero in the first; cashOut
        // builds its amount the same way.
        val amount = Money(0, body.amount)
        Mspos.cashIn(amount)
        return CRMResponse()
    }

    override suspend fun cashOut(
        body: CRMCashInCashOutBody
    ): CRMResponse {
        val amount = Money(0, body.amount)
        Mspos.cashOut(amount)
        return CRMResponse()
    }

    override suspend fun setSeller(
        body: CRMOptions
    ): CRMResponse {
        Mspos.setCashierName(body.sellerName)
        return CRMResponse()
    }

    override suspend fun printBarcode(body: CRMBarcode): CRMResponse {
        throw MsposException("Ещё не поддерживается")
    }

    override suspend fun checkMarkedGood(body: CheckMarkedGoodRequest): CheckMarkedGoodResponse {
        // The core's answer for marked goods is returned unchanged.
        return Mspos.checkMarkedGoods(body)
    }

    // The drawer sum is not read directly: it is found by probing the fiscal core with checkDrawerCash
    private suspend fun getCashDrawerSum(): Money {
        // A probe passes when checkDrawerCash accepts the amount and fails when it throws
        // MsposException; any other exception propagates out of the whole search.
        suspend fun isLessOrEqual(money: Money): Boolean {
            return try {
                Mspos.checkDrawerCash(money)
                true
            } catch (e: MsposException) {
                false
            }
        }

        // first always holds an amount known to pass, while last serves as the upper bound,
        // starting from Money(50000).
        var first = Money.ZERO // нижняя граница
        var last = Money(50000)

        // Увеличиваем границу в 2 раза, пока не выйдем за пределы состояний
        while (isLessOrEqual(last)) {
            // Doubling until a probe fails makes last exceed the drawer sum before bisection
            // begins.
            last *= 2
        }

        // Находим центр
        var center = last / 2

        // Each step moves center by half the remaining gap, never less than Money(0, 1), and the
        // loop ends only when a failed probe steps center back onto first. Example in Money(0, 1)
        // steps: with last 8 and a drawer of 6, center 4 passes, 6 passes, 7 fails, then center
        // returns to 6, equals first and is returned.
        while (true) {
            if (isLessOrEqual(center)) {
                first = center
                center += max((last - center) / 2, Money(0, 1))
            } else {
                last = center
                center -= max((center - first) / 2, Money(0, 1))
                if (first == center) {
                    return center
                }
            }
        }
    }

}
