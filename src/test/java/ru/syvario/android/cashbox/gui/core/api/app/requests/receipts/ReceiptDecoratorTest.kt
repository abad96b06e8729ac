/*
 * Checks how ReceiptDecoratorSale and ReceiptDecoratorRefund turn a sale or refund, plus the
 * payments taken at the till, into a fiscal receipt. It covers which Receipt subclass is chosen,
 * how goods and sums are written in kopecks and thousandths, and how marked goods carry their
 * code. The sale helper always holds two loaves at 30.50, so each case splits 61.00 between a
 * prepayment saved in the sale and the payments passed in.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentTypeSign
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Outcome
import ru.syvario.android.cashbox.gui.core.entities.Payment
import ru.syvario.android.cashbox.gui.core.entities.TaxationType
import ru.syvario.android.cashbox.gui.core.entities.Unit
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.toReceiptPosition

@RunWith(RobolectricTestRunner::class)
class ReceiptDecoratorTest {
    /**
     * Price 30.50 and VAT 10 appear in receipt lines as 3050 kopecks and vat 10, and USN appears
     * as taxSystem "usn".
     */
    private val bread = Good(id = 1, name = "Хлеб", price = Money(30, 50), nds = 10,
        taxationTypeRaw = TaxationType.USN, taxationSrcRaw = 0)

    /** Two loaves, 61.00 in all. */
    private fun sale(carryOut: Boolean = true, docNum: String? = null, prepaid: Money? = null) = Sale().apply {
        positions.add(SalePosition(bread, 2f))
        saleData.carryOut = carryOut
        saleData.docNum = docNum
        // The prepayment is stored in the sale data as a type-1 payment, apart from the payments
        // handed to the decorator.
        prepaid?.let { saleData.addPayment(SalePayment(it, 1, null)) }
    }

    private fun pay(sum: Money, type: Int = 1, enabled: Boolean = true) =
        SalePayment(sum, type, null).apply { isEnabled = enabled }

    /**
     * Reduces a receipt to (type, kopecks) pairs, so both order and sums are compared.
     */
    private fun Receipt.payments() = payments.map { it._type to it._summ }

    @Test
    fun receiptKindFollowsCarryOutAndWhatIsPaid() {
        fun kind(sale: Sale, vararg payments: SalePayment) = ReceiptDecoratorSale.getReceipt(arrayOf(*payments), sale).javaClass
        // These cases are traced against 61.00. A 20 prepayment plus 41 gives a plain Receipt. A
        // disabled 100 is ignored, so 61 alone is full. A 20 prepayment plus 10 with a document
        // number gives ReceiptCreditPayment. 10 alone with neither gives
        // ReceiptCreditAndPrepayment. Nothing paid gives ReceiptCredit. With carry-out off, 61 is
        // a full prepayment and 60 a part one.
        assertEquals(Receipt::class.java, kind(sale(prepaid = Money(20)), pay(Money(41))))
        assertEquals(Receipt::class.java, kind(sale(), pay(Money(61)), pay(Money(100), enabled = false)))
        assertEquals(ReceiptCreditPayment::class.java, kind(sale(docNum = "5", prepaid = Money(20)), pay(Money(10))))
        assertEquals(ReceiptCreditAndPrepayment::class.java, kind(sale(), pay(Money(10))))
        assertEquals(ReceiptCredit::class.java, kind(sale()))
        assertEquals(ReceiptFullPrepayment::class.java, kind(sale(carryOut = false), pay(Money(61))))
        assertEquals(ReceiptPartPrepayment::class.java, kind(sale(carryOut = false), pay(Money(60))))
    }

    @Test
    fun paidReceiptListsGoodsInKopecksAndThousandthsWithPrepaymentFirst() {
        // The disabled card 5 and the zero card are dropped. The 20.00 prepayment is listed before
        // the 41.00 cash, and the two loaves are one line of quantity 2000 at 3050.
        val receipt = ReceiptDecoratorSale.getReceipt(
            arrayOf(pay(Money(41)), pay(Money(5), 2, enabled = false), pay(Money.ZERO, 2)), sale(docNum = "7", prepaid = Money(20)))
        val item = receipt.items.single()
        assertEquals(listOf<Any?>(1L, 2000, 3050L, 10), listOf(item.id, item.quantity, item.unitPrice, item.vat))
        assertEquals(ReceiptPaymentTypeSign.FULL_PAYMENT.value, item.paymentTypeSign)
        assertEquals(listOf(ReceiptPaymentType.PRE_PAYMENT.value to 2000L, ReceiptPaymentType.CASH.value to 4100L), receipt.payments())
        assertEquals(true, receipt.check.isCarryOut)
        assertEquals("usn", receipt.taxSystem)
        // The message opens with the sale's docNum.
        assertTrue(receipt.messages[0].startsWith("№ 7 от "))
    }

    @Test
    fun creditReceiptsOweWhatIsNotPaid() {
        // Here 61.00 is split as 10 cash, 20 prepaid and 31 owed. The owed part is its own type-4
        // payment of 3100. With nothing paid, the whole 6100 is owed.
        val partly = ReceiptDecoratorSale.getReceipt(arrayOf(pay(Money(10))), sale(prepaid = Money(20)))
        assertEquals(ReceiptCreditAndPrepayment::class.java, partly.javaClass)
        assertEquals(listOf(1 to 1000L, 3 to 2000L, 4 to 3100L), partly.payments())
        assertEquals(ReceiptPaymentTypeSign.PART_PAYMENT_AND_CREDIT.value, partly.items.single().paymentTypeSign)
        val unpaid = ReceiptDecoratorSale.getReceipt(arrayOf(), sale())
        assertEquals(listOf(4 to 6100L), unpaid.payments())
        assertEquals(ReceiptPaymentTypeSign.CREDIT.value, unpaid.items.single().paymentTypeSign)
    }

    @Test
    fun prepaymentReceiptsHaveOneLineForTheSaleOrForThePayment() {
        // A full prepayment collapses the sale into one line priced at the whole 6100. Its
        // description still holds the literal {doc_num} placeholder.
        val full = ReceiptDecoratorSale.getReceipt(arrayOf(pay(Money(61))), sale(carryOut = false)).items.single()
        assertEquals(6100L, full.unitPrice)
        assertTrue(full.description!!.startsWith("Предоплата по продаже № {doc_num} от "))
        // A part prepayment is one unit line for what was paid (20 cash + 15 card = 3500), not for
        // the goods.
        val part = ReceiptDecoratorSale.getReceipt(arrayOf(pay(Money(20)), pay(Money(15), 2)), sale(carryOut = false)).items.single()
        assertEquals(listOf<Any?>(3500L, 1000, ReceiptPaymentTypeSign.PART_PREPAYMENT.value), listOf(part.unitPrice, part.quantity, part.paymentTypeSign))
    }

    @Test
    fun markedPositionSendsGtinSerialAndPriceCap() {
        // The code is built from the prefixed fields 01 GTIN, 21 serial, 8005 price and 93 tail.
        // The receipt gets the GTIN without its leading zero, the serial, and the price field as
        // given. The whole code is sent both as a QR string and inside the mark check request. An
        // unparsable mark leaves GTIN and check request null.
        val code = "0104600000000011" + "21" + "ABCDEFG" + "8005" + "015000" + "93" + "abcd"
        val good = bread.copy(unit = Unit(okeiCode = "796"))
        val item = SalePosition(good, 1f, goodMark = GoodMark.parseDataMatrix(code)).toReceiptPosition()
        assertEquals(listOf("tobacco", "4600000000011", "ABCDEFG", "15000"),
            listOf(item.markGroup, item.markGTIN, item.markSerial, item.markMaxRetailPrice))
        assertEquals(setOf(code), item.qrCodes)
        assertEquals(code, item.checkMarkRequest!!.markedGood.markingCode)
        val unmarked = SalePosition(good, 1f, goodMark = GoodMark.parseDataMatrix("junk")).toReceiptPosition()
        assertEquals(listOf(null, null), listOf(unmarked.markGTIN, unmarked.checkMarkRequest))
    }

    @Test
    fun refundReceiptReturnsTheChosenGoodsOrThePrepayment() {
        // Builds a paid 61.00 outcome, asks to return one loaf and refunds 30.50 cash. A carry-out
        // sale returns that loaf as 1000 thousandths at 3050. A non-carry-out one is refunded as
        // one full prepayment line of 6100.
        fun refund(carryOut: Boolean): Receipt {
            val response = OutcomeResponse("RUB", Outcome(isCarryOut = carryOut, docNum = "9"),
                listOf(SalePosition(bread, 2f)), listOf(Payment(Money(61), true, 1)))
            val request = ReturnCreateRequest(carryOut, "9", 1, 1, "u", response.positions, "cash")
            request.getPositionByIndex(0).setCount(1f)
            return ReceiptDecoratorRefund.getReceipt(arrayOf(pay(Money(30, 50))), response, request)
        }
        val goods = refund(true)
        assertEquals(Receipt::class.java, goods.javaClass)
        assertEquals(listOf(1000L, 3050L), goods.items.map { it.quantity!!.toLong() } + goods.items.map { it.unitPrice })
        assertEquals(listOf(1 to 3050L), goods.payments())
        val prepayment = refund(false)
        assertEquals(ReceiptFullPrepayment::class.java, prepayment.javaClass)
        assertEquals(6100L, prepayment.items.single().unitPrice)
    }
}
