package ru.syvario.android.cashbox.drivers.fiscalcore.mspos

import android.content.ComponentName
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.drivers.DriverHelpers
import ru.syvario.android.cashbox.drivers.fiscalcore.mspos.mutisoft.FiscalCoreServiceConnection
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMOptions
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.ReceiptDecoratorSale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.TaxationType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import standin.devices.FiscalCore

@RunWith(RobolectricTestRunner::class)
class MsposTest {
    @get:Rule val app = AppRun()
    private val core = FiscalCore()
    private val crm get() = AppAPI.getInstance().crm

    /** Two loaves at 30.50, paid with [paid] roubles in cash, with no taxation system given. */
    private fun receipt(paid: Int): Receipt = ReceiptDecoratorSale.getReceipt(arrayOf(SalePayment(Money(paid), 1, null).apply { isEnabled = true }), Sale().apply {
        positions.add(SalePosition(Good(id = 1, name = "Хлеб", price = Money(30, 50), nds = 10,
            taxationTypeRaw = TaxationType.USN, taxationSrcRaw = 0), 2f))
        saleData.carryOut = true
    }).apply { taxSystem = null }

    private fun drawer() = runBlocking { crm.printerStatus() }.crmInfo!!.cashDrawerSum!!.sum

    /** With MSPOS chosen, the start connects the fiscal core; the printer status comes from it, warnings stop it. */
    @Test
    fun msposConnectsAtStartAndReportsItsStatus() {
        app.useMspos(core)
        app.launch()
        assertEquals(DriverHelpers.ServiceStatus.CONNECTED, Mspos.fiscalCoreStatus)
        val status = runBlocking { crm.printerStatus() }
        assertEquals(listOf<Any?>("MSPOS", false, "0", 0, "1.2"), listOf(status.driver, status.isShiftOpened,
            status.notPushOfdDoc.count, status.crmInfo!!.cashDrawerSum!!.sum, status.crmInfo!!.fdfVersion))
        assertTrue(runBlocking { AppAPI.getInstance().crmSettings.getSettings() }.enabled)
        core.warningFlags = 0x08
        val failure = runCatching { runBlocking { crm.printerStatus() } }.exceptionOrNull()
        assertTrue(failure is MsposException && failure.message!!.contains("ОФД"))
    }

    /** When the fiscal core can't be bound, the start is told so instead of waiting for it. */
    @Test
    fun anUnboundFiscalCoreIsReported() {
        app.useMspos(core)
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(ComponentName(
            FiscalCoreServiceConnection.REMOTE_SERVICE_PACKAGE_NAME, FiscalCoreServiceConnection.REMOTE_SERVICE_COMPONENT_NAME))
        assertEquals(DriverHelpers.ServiceStatus.DISCONNECTED, runBlocking { withTimeout(5000) { Mspos.init(app.context) } })
    }

    /** A sale paid over its sum keeps only its sum in the drawer (the change goes back); a refund takes it out; a single taxation system needs none given. */
    @Test
    fun saleAndRefundReceipts() {
        app.signIn()
        app.useMspos(core)
        app.launch()
        val sale = runBlocking { crm.printSaleReceipt(receipt(100)) }
        assertEquals(6100, drawer())
        val refund = runBlocking { crm.printRefundReceipt(receipt(61)) }
        assertTrue(refund.docNum!!.toInt() > sale.docNum!!.toInt())
        assertEquals(0, drawer())
        core.taxation = 0x03
        assertTrue(runCatching { runBlocking { crm.printSaleReceipt(receipt(61)) } }.exceptionOrNull() is MsposException)
    }

    /** Cash in and out, the seller's name, X and Z reports; the Z report with pay-out empties the drawer and closes the day. */
    @Test
    fun cashReportsAndSeller() {
        app.signIn()
        app.useMspos(core)
        app.launch()
        runBlocking {
            crm.setSeller(CRMOptions("Иванова А. П."))
            crm.cashIn(CRMCashInCashOutBody(Money(700, 25)))
            crm.cashOut(CRMCashInCashOutBody(Money(200)))
        }
        assertEquals(50025, drawer())
        assertTrue(runCatching { runBlocking { crm.cashOut(CRMCashInCashOutBody(Money(1000))) } }.exceptionOrNull() is MsposException)
        runBlocking { crm.xReport() }
        assertTrue(runBlocking { crm.printerStatus() }.isShiftOpened)
        runBlocking { crm.zReport(true) }
        val status = runBlocking { crm.printerStatus() }
        assertEquals(listOf(0, false), listOf(status.crmInfo!!.cashDrawerSum!!.sum, status.isShiftOpened))
    }

    /** The mark check goes through the fiscal storage and the marking system's answer. */
    @Test
    fun markCheck() {
        app.useMspos(core)
        app.launch()
        fun check(code: String) = runBlocking {
            crm.checkMarkedGood(CheckMarkedGoodRequest(CheckMarkedGoodRequest.GoodDescription("gs1", code, 0, 1f, false, "1/1"), false))
        }
        // A tobacco pack's and a block's marks, as the app parses them
        listOf("04600000000046ABCDEFGADI8abcd", "0104600000000046" + "21ABCDEFG8005015000" + "93abcd").forEach { assertTrue(it, check(it).success) }
        assertFalse(check("4600000000046").success)
    }
}
