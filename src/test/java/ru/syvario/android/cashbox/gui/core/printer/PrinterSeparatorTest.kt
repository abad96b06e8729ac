/*
 * Checks how sale and refund tasks are split into one printer task per taxation type.
 * PrinterSaleSeparator divides a Sale's positions and its cash and card payments.
 * PrinterRefundSeparator does the same for a return request and its outcome. In these cases both
 * return the task itself when one taxation type covers every good, and throw when the money cannot
 * be split. Per-part sums are compared with per-method and overall totals, so any split that loses
 * or adds a kopeck fails.
 */
package ru.syvario.android.cashbox.gui.core.printer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Outcome
import ru.syvario.android.cashbox.gui.core.entities.Payment
import ru.syvario.android.cashbox.gui.core.entities.TaxationType
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.printer.refund.PrinterRefundSeparator
import ru.syvario.android.cashbox.gui.core.printer.refund.PrinterRefundTask
import ru.syvario.android.cashbox.gui.core.printer.sale.PrinterSaleSeparator
import ru.syvario.android.cashbox.gui.core.printer.sale.PrinterSaleTask
import ru.syvario.android.cashbox.gui.utils.toReturnCreateRequest

@RunWith(RobolectricTestRunner::class)
class PrinterSeparatorTest {
    /**
     * The goods differ only in id, price and taxation type, so the parts can be told apart only by
     * that type.
     */
    private fun good(id: Long, price: Int, tax: TaxationType) =
        Good(id = id, price = Money(price), taxationTypeRaw = tax, taxationSrcRaw = 0)

    private val osno = good(1, 100, TaxationType.OSNO)
    private val usn = good(2, 200, TaxationType.USN)

    private fun pay(sum: Int, type: Int) = SalePayment(Money(sum), type, null).apply { isEnabled = true }

    /**
     * Each sale gets one enabled cash payment and one enabled card payment, sized by the caller.
     */
    private fun sale(vararg goods: Good, cash: Int, card: Int) = Sale().apply {
        goods.forEach { positions.add(SalePosition(it, 1f)) }
        paymentData = SalePaymentData(pay(cash, 1), pay(card, 2), null, "mode")
    }

    @Test
    fun saleIsSplitByTaxationTypeWithProportionalPaymentsAndDiscountOnTheLastPart() {
        // OSNO 100 and USN 200, paid 100 cash and 200 card, give parts of 100 and 200. Per part
        // and per method, the split adds up to what was paid.
        val full = sale(osno, usn, cash = 100, card = 200)
        val discount = SaleDiscount(10f, SaleDiscountType.CASH)
        full.saleData.discount = discount
        val parts = PrinterSaleSeparator(PrinterSaleTask(full)).parse().map { it.sale }
        assertEquals(listOf(listOf(osno), listOf(usn)), parts.map { p -> p.positions.map { it.good } })
        val sums = parts.map { it.paymentData!!.cashPayment.paySum + it.paymentData!!.cardPayment.paySum }
        assertEquals(listOf(Money(100), Money(200)), sums)
        assertEquals(full.totalPrice, sums.reduce { a, b -> a + b })
        // Summed over the parts, each payment method gives back exactly what was paid with it.
        assertEquals(listOf(Money(100), Money(200)), listOf(
            parts.fold(Money.ZERO) { acc, p -> acc + p.paymentData!!.cashPayment.paySum },
            parts.fold(Money.ZERO) { acc, p -> acc + p.paymentData!!.cardPayment.paySum }))
        // The last part keeps the sale's discount instance, while the first part gets a different
        // object.
        assertSame(discount, parts.last().saleData.discount)
        assertNotSame(discount, parts.first().saleData.discount)

        // Two OSNO goods need no split, so parse returns the very same task.
        val single = PrinterSaleTask(sale(osno, good(3, 50, TaxationType.OSNO), cash = 150, card = 0))
        assertSame(single, PrinterSaleSeparator(single).parse().single())

        // 100 paid against 300 cannot be divided, so parse throws IllegalStateException.
        val underpaid = PrinterSaleTask(sale(osno, usn, cash = 100, card = 0))
        assertThrows(IllegalStateException::class.java) { PrinterSaleSeparator(underpaid).parse() }
    }

    @Test
    fun refundIsSplitByTaxationTypeAndOnlyInFull() {
        fun task(vararg goods: Good, full: Boolean): PrinterRefundTask {
            // Builds a 300.00 outcome paid 100 cash and 200 card. It becomes a return request for
            // pos 5, with every good or no good marked for return.
            val outcome = OutcomeResponse("RUB", Outcome(id = 7, isCarryOut = true),
                goods.map { SalePosition(it, 1f) },
                listOf(Payment(Money(100), true, PaymentType.CASH.value), Payment(Money(200), false, PaymentType.CARD.value)))
            val request = outcome.toReturnCreateRequest(posId = 5)
            if (full) request.addAllGoodForReturn()
            return PrinterRefundTask(listOf(), request, outcome)
        }
        val parts = PrinterRefundSeparator(task(osno, usn, full = true)).parse()
        assertEquals(listOf(listOf(osno), listOf(usn)), parts.map { p -> p.outcomeResponse.positions.map { it.good } })
        val sums = parts.map { p -> p.payments.fold(Money.ZERO) { acc, it -> acc + it.paySum } }
        assertEquals(listOf(Money(100), Money(200)), sums)
        assertEquals(Money(300), sums.reduce { a, b -> a + b })
        // Summed over the parts, cash and card refunds equal the cash and card paid.
        assertEquals(listOf(Money(100), Money(200)), listOf(PaymentType.CASH, PaymentType.CARD).map { type ->
            parts.flatMap { it.payments }.filter { it.payType == type.value }.fold(Money.ZERO) { acc, it -> acc + it.paySum } })
        // Each part's return request costs exactly its own goods, 100 and 200.
        assertEquals(listOf(Money(100), Money(200)), parts.map { it.returnCreateRequest.costAllPositions })

        val single = task(osno, good(3, 50, TaxationType.OSNO), full = false)
        assertSame(single, PrinterRefundSeparator(single).parse().single())

        // With nothing marked, goods of two taxation types throw, so only a full refund is split.
        assertThrows(IllegalStateException::class.java) { PrinterRefundSeparator(task(osno, usn, full = false)).parse() }
    }
}
