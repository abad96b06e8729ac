/*
 * Checks how SaleCart prices a sale. It spreads a cash discount across units to the kopeck and
 * stops at a good's minimum price. It also subtracts bonus points and rounds the total by the
 * environment's mode.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.POSEnv

@RunWith(RobolectricTestRunner::class)
class SaleCartTest {
    /**
     * Builds a cart with one good (id 1) at the given price and count, optionally with a minimum
     * price.
     */
    private fun cart(price: Money, count: Float = 1f, minPrice: Money = Money.ZERO) =
        SaleCart().apply { addPosition(Good(id = 1, price = price, minPriceRaw = minPrice), count) }

    @Test
    fun discountIsSpreadToTheKopeckAndTheParentKeepsOneLine() {
        val cart = cart(Money(10), 3f)
        // A 0.01 discount on 3 × 10.00 cannot be split evenly. One unit goes to 9.99 and two stay
        // at 10.00, 29.99 in all. countUniquePositions and the parent still see a single line of
        // 3.
        cart.setDiscount(SaleDiscount(0.01f, SaleDiscountType.CASH))
        assertEquals(Money(29, 99), cart.totalPrice)
        assertEquals(setOf(1f to Money(9, 99), 2f to Money(10)), cart.positions.map { it.count to it.price }.toSet())
        assertEquals(1, cart.countUniquePositions)
        assertEquals(listOf(3f to Money(10)), cart.parent.positions.map { it.count to it.price })
    }

    @Test
    fun discountStopsAtTheMinimumPriceAndReportsTheShortfall() {
        val cart = cart(Money(100), minPrice = Money(95))
        // Taking 10 off 100 is stopped at the minimum 95. The unapplied 5 shows as correction -5,
        // and the total without bonuses still includes the discount.
        cart.setDiscount(SaleDiscount(10f, SaleDiscountType.CASH))
        assertEquals(Money(95), cart.totalPrice)
        assertEquals(Money(-5), cart.discountCorrection)
        assertEquals(Money(95), cart.totalPriceWithoutBonuses)
    }

    @Test
    fun bonusesLowerTheSumInWholeRoublesUntilReset() {
        val cart = cart(Money(100))
        // Here 21 points take a whole-rouble 10 off 100. totalPriceWithoutBonuses stays 100, and
        // resetBonusProgram restores the total.
        cart.setBonusProgram(BonusProgram(1, BigDecimal(1000), 2, 100, paymentPoints = 21))
        assertEquals(Money(90), cart.totalPrice)
        assertEquals(Money(100), cart.totalPriceWithoutBonuses)
        cart.resetBonusProgram()
        assertEquals(Money(100), cart.totalPrice)
    }

    @Test
    fun retailSumIsRoundedByTheEnvironmentsMode() {
        // The helper must be initialized before getInstance. The environment must be saved before
        // roundingMoneyMode is read, which each total does anew.
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication())
        val helper = SharedPreferencesHelper.getInstance()
        fun total(round: Byte?): Money {
            helper.saveENV(POSEnv().apply { retailSumRound = round })
            val sale = Sale().apply { positions.add(SalePosition(Good(id = 1, price = Money(10, 40)), 1f)) }
            return sale.toSaleCart(helper.roundingMoneyMode).totalPrice
        }
        // 10.40 goes to 10 with mode -1, to 11 with mode 1, and stays with null.
        assertEquals(Money(10), total(-1))
        assertEquals(Money(11), total(1))
        assertEquals(Money(10, 40), total(null))
    }
}
