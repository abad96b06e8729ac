package ru.syvario.android.cashbox.ccm

import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.MainActivity
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.Receipt
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.ReceiptDecoratorSale
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptClient
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.TaxationType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.talrevo.fr_drv_ng.classic_interface.classic_interface

@RunWith(RobolectricTestRunner::class)
class ShtrihClassicCCMTest {
    @get:Rule val app = AppRun()
    private val crm get() = AppAPI.getInstance().crm

    /** A loaf of bread at 45.00 paid in cash (by default in one payment), as the payment screen builds it. */
    private fun receipt(cash: List<Int> = listOf(45)): Receipt = ReceiptDecoratorSale.getReceipt(cash.map { SalePayment(Money(it), 1, null).apply { isEnabled = true } }.toTypedArray(), Sale().apply {
        positions.add(SalePosition(Good(id = 1, name = "Хлеб", price = Money(45), nds = 10,
            taxationTypeRaw = TaxationType.OSNO, taxationSrcRaw = 0), 1f))
        saleData.carryOut = true
    })

    /** The register's "no paper receipt" setting, table 17, row 1, field 7. */
    private fun noPaperSetting(): Int = classic_interface().run {
        Set_ConnectionURI("tcp://register:7778")
        Connect()
        Set_TableNumber(17); Set_RowNumber(1); Set_FieldNumber(7)
        ReadTable()
        Get_ValueOfFieldInteger()
    }

    /** Chosen in the GUI's settings, the Shtrih register connects on the next start; the cash-core connection connects too. */
    @Test
    fun savedShtrihConnectsOnTheNextStart() {
        app.launchWithRegister(CRMType.TALREVO_CLASSIC)
        val status = runBlocking { crm.printerStatus() }
        assertEquals(listOf("TALREVO_CLASSIC", 0L), listOf(status.driver, status.error))
        assertTrue(status.crmInfo!!.cashDrawerSum != null)
        assertTrue((app.launcher as MainActivity).ccmInitShtrihCC())
    }

    /** A sale and a refund come back with numbers and a fiscal sign; an e-mail-only sale leaves paper receipts on for the next one. */
    @Test
    fun receiptsAndAnEmailOnlySale() {
        app.signIn()
        app.launchWithRegister(CRMType.TALREVO_CLASSIC)
        val sale = runBlocking { crm.printSaleReceipt(receipt()) }
        assertTrue(JsonParser.parseString(sale.operationResult).asJsonObject["doc_fpd"].asString.isNotEmpty())
        val refund = runBlocking { crm.printRefundReceipt(receipt()) }
        assertTrue(refund.docNum!!.toInt() > sale.docNum!!.toInt())
        val twoCash = runBlocking { crm.printSaleReceipt(receipt(listOf(20, 25))) }
        assertTrue(JsonParser.parseString(twoCash.operationResult).asJsonObject["doc_fpd"].asString.isNotEmpty())
        val emailOnly = receipt().apply {
            client = ReceiptClient(email = "client@example.ru")
            notPrintPaperReceipt = true
        }
        runBlocking { crm.printSaleReceipt(emailOnly) }
        assertEquals(0, noPaperSetting())
    }

    /** A correction receipt, as the native side calls ccmCorrection, is built by the register. */
    @Test
    fun correctionReceipt() {
        app.launchWithRegister(CRMType.TALREVO_CLASSIC)
        val result = (app.launcher as MainActivity).ccmCorrection("{\"type\":0,\"payment_type\":0,\"summ\":15000,\"description\":\"Коррекция\"}")
        assertEquals(0, JsonParser.parseString(result).asJsonObject["code"].asInt)
    }
}
