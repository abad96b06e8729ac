/*
 * Checks change in Sale.setPayments. 3 × 40 = 120 with 20 already paid by card leaves 100 due. So
 * 150 cash gives 50 change, and only 100 of the cash is recorded. The two zero payments are not
 * stored, and nothing remains due.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

@RunWith(RobolectricTestRunner::class)
class SaleRequestTest {
    @Test
    fun overpaidCashGivesChangeAndOnlyTheDueSumIsRecorded() {
        val sale = Sale().apply { positions.add(SalePosition(Good(id = 1, price = Money(40)), 3f)) }
        sale.saleData.addPayment(SalePayment(Money(20), 2, null))
        val cash = SalePayment(Money(150), 1, null)
        val change = sale.setPayments(cash, SalePayment(Money.ZERO, 2, null), SalePayment(Money.ZERO, 6, null))
        assertEquals(Money(50), change)
        assertEquals(listOf(Money(20), Money(100)), sale.saleData.payments.map { it.paySum })
        assertEquals(Money.ZERO, sale.needPaymentSum)
    }
}
