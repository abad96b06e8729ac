package ru.syvario.android.cashbox.ccm

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.AppRun
import ru.obvonex.drivers10.fptr.Fptr
import ru.syvario.android.cashbox.MainActivity
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMOptions
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.ReceiptDecoratorSale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.TaxationType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

@RunWith(RobolectricTestRunner::class)
class AtolCCMTest {
    @get:Rule val app = AppRun()
    private val crm get() = AppAPI.getInstance().crm
    private val settings = "{\"Model\":\"67\",\"Port\":\"2\",\"IPAddress\":\"192.168.1.10\"}"

    /** Two loaves at 30.50, paid with [paid] roubles in cash, as the payment screen builds it. */
    private fun receipt(paid: Int): Receipt = ReceiptDecoratorSale.getReceipt(arrayOf(SalePayment(Money(paid), 1, null).apply { isEnabled = true }), Sale().apply {
        positions.add(SalePosition(Good(id = 1, name = "Хлеб", price = Money(30, 50), nds = 10,
            taxationTypeRaw = TaxationType.USN, taxationSrcRaw = 0), 2f))
        saleData.carryOut = true
    })

    private fun drawer() = runBlocking { crm.printerStatus() }.crmInfo!!.cashDrawerSum!!.sum

    /** Settings saved by the GUI are kept, and on the next start the local service connects ATOL with them. */
    @Test
    fun savedAtolSettingsConnectOnTheNextStart() {
        app.launchWithRegister(CRMType.ATOL_10, settings)
        val saved = runBlocking { AppAPI.getInstance().crmSettings.getSettings() }
        assertEquals(listOf(true, 7, settings), listOf(saved.enabled, saved.type, saved.settings))
        val status = runBlocking { crm.printerStatus() }
        assertEquals(listOf("ATOL_10", 0L), listOf(status.driver, status.error))
        val launcher = app.launcher as MainActivity
        assertTrue(launcher.ccmIsConnected())
        assertEquals(launcher.ccmIsDayOpened(), status.isShiftOpened)
        assertFalse(status.shiftExceed24h)
    }

    /** Sale and refund go to the register; each closed receipt comes back with its number and fiscal sign; change stays out of the drawer. */
    @Test
    fun saleAndRefundReceiptsComeBackWithNumberAndFiscalSign() {
        app.signIn()
        app.launchWithRegister(CRMType.ATOL_10, settings)
        val before = drawer()
        val sale = runBlocking { crm.printSaleReceipt(receipt(100)) }
        val result = JsonParser.parseString(sale.operationResult).asJsonObject
        assertEquals(sale.docNum, result["doc_num_ccm"].asString)
        assertTrue(result["doc_fpd"].asString.isNotEmpty())
        assertEquals(before + 6100, drawer())
        val refund = runBlocking { crm.printRefundReceipt(receipt(61)) }
        assertEquals(sale.docNum!!.toInt() + 1, refund.docNum!!.toInt())
        assertEquals(before, drawer())
    }

    /** Cash in and out move the drawer; the X report leaves the shift open, the Z report closes it and leaves the drawer as it is. */
    @Test
    fun cashInOutAndReports() {
        app.launchWithRegister(CRMType.ATOL_10, settings)
        val before = drawer()
        runBlocking { crm.cashIn(CRMCashInCashOutBody(Money(500))) }
        runBlocking { crm.cashOut(CRMCashInCashOutBody(Money(200))) }
        assertEquals(before + 30000, drawer())
        runBlocking { crm.xReport() }
        assertTrue(runBlocking { crm.printerStatus() }.isShiftOpened)
        runBlocking { crm.zReport(true) }
        val status = runBlocking { crm.printerStatus() }
        assertEquals(before + 30000, status.crmInfo!!.cashDrawerSum!!.sum)
        assertFalse(status.isShiftOpened)
    }

    /** A correction receipt with a cash and a card part, as the native side calls ccmCorrection, is closed by the register with its total. */
    @Test
    fun correctionReceipt() {
        app.launchWithRegister(CRMType.ATOL_10, settings)
        val correction = (app.launcher as MainActivity).ccmCorrection("{\"type\":0,\"initiated_by\":0,\"summ_cash\":100," +
            "\"summ_cashless\":50,\"summ_tax_none\":150,\"description\":\"Пробитие чека\",\"reason_doc\":\"1\"}")
        assertEquals(0, JsonParser.parseString(correction).asJsonObject["code"].asInt)
        assertTrue(Fptr.receipts().last(), Fptr.receipts().last().endsWith(": 150.00, наличные 100.00, безналичные 50.00"))
    }

    /** The seller name goes to the register; with auto-encashment set, a Z report without pay-out still empties the drawer. */
    @Test
    fun sellerNameAndAutoEncashment() {
        app.launchWithRegister(CRMType.ATOL_10, settings)
        assertEquals(0, runBlocking { crm.setSeller(CRMOptions("Иванова А. П.")) }.error)
        val launcher = app.launcher as MainActivity
        assertEquals(0, JsonParser.parseString(launcher.updateCCMSettings("{\"operator_name\":\"Иванова А. П.\",\"auto_encashments\":true}"))
            .asJsonObject["code"].asInt)
        runBlocking { crm.cashIn(CRMCashInCashOutBody(Money(100))) }
        runBlocking { crm.zReport(false) }
        assertEquals(0, drawer())
        launcher.updateCCMSettings("{\"auto_encashments\":false}")   // the register, shared by the tests of the run, set back
    }

    /** The ATOL settings screen's result reaches the register, which keeps the settings; the device-settings call reaches the launcher through the app context. */
    @Test
    fun settingsScreenResultComesBackToTheRegister() {
        app.launchWithRegister(CRMType.ATOL_10, settings)
        val launcher: Activity = app.launcher!!
        val changed = "{\"Model\":\"69\"}"
        shadowOf(launcher).callOnActivityResult(AtolCCM.ATOL_INTENT_REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra("DEVICE_SETTINGS", changed))
        assertEquals(changed, PreferenceManager.getDefaultSharedPreferences(app.context).getString(AtolCCM.CCM_PREFERENCES_SETTINGS, null))
        AtolCCM(launcher).openDeviceSettings()
        assertEquals(MainActivity::class.java.name, shadowOf(app.context as android.app.Application).nextStartedActivity.component!!.className)
    }
}
