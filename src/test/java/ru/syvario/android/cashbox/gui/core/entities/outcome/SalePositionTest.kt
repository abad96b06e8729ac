/*
 * Checks SalePosition's rules. Counts obey the good's unit and manual prices are clamped. Gifts
 * cost nothing, and a percent discount stops at the minimum price.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.entities.Discount
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Unit

@RunWith(RobolectricTestRunner::class)
class SalePositionTest {
    @Test
    fun countFollowsTheUnitAndGivesTheLineSum() {
        // Sets count after construction, so the setter's rounding is what gets checked.
        fun count(good: Good, value: Float) = SalePosition(good).apply { count = value }
        val kg = Good(price = Money(200), unit = Unit(countType = GoodsCountType.DECIMAL))
        // A decimal unit keeps three places: 1.2345 → 1.235, and 200 × 1.235 = 247.00. A piece
        // unit drops the fraction (2.7 → 2), and a negative count becomes 0.
        assertEquals(1.235f, count(kg, 1.2345f).count)
        assertEquals(Money(247), count(kg, 1.2345f).totalPrice)
        assertEquals(2f, count(Good(price = Money(10)), 2.7f).count)
        assertEquals(0f, count(Good(price = Money(10)), -1f).count)
    }

    @Test
    fun manualPriceStaysBetweenMinAndMaxAndGiftsCostNothing() {
        val position = SalePosition(Good(price = Money(100), minPriceRaw = Money(80), maxPrice = Money(150)), 1f)
        // A manual price below 80 is raised to the minimum, and one above 150 is lowered to the
        // maximum. Setting back the good's own 100 clears the manual flag.
        position.manualPrice = Money(50)
        assertEquals(Money(80), position.price)
        position.manualPrice = Money(200)
        assertEquals(Money(150), position.price)
        position.manualPrice = Money(100)
        assertEquals(false, position.isManualChangedPrice)
        val gift = SalePosition(Good(price = Money(100)), 1f, isGift = true).apply { price = Money(100) }
        // Both the line total and the initial price are zero, even though price was set to 100.
        assertEquals(listOf(Money.ZERO, Money.ZERO), listOf(gift.totalPrice, gift.initPrice))
        // A gift built the way SaleCart builds it, with no price set afterwards, is free too.
        assertEquals(Money.ZERO, SalePosition(Good(price = Money(100)), 1f, isGift = true).totalPrice)
    }

    @Test
    fun goodDiscountIsAPercentOffHeldAtTheMinimumPrice() {
        val discount = Discount(valueDefault = 15f)
        // 15 % off 200 gives 170, but with a minimum of 180 the discount price holds at 180.
        assertEquals(Money(170), SalePosition(Good(price = Money(200), discounts = arrayOf(discount)), 1f).price)
        assertEquals(Money(180), Good(price = Money(200), minPriceRaw = Money(180), discounts = arrayOf(discount)).discountPrice)
    }
}
