/*
 * Checks how SaleShowcase groups goods into lines. A piece good added again raises one line's
 * count, while each weighing opens its own line. Decrements remove emptied lines, and one marking
 * code cannot be added twice.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Unit

@RunWith(RobolectricTestRunner::class)
class SaleShowcaseTest {
    @Test
    fun repeatedPiecesGrowOneLineWhileEachWeighingIsItsOwn() {
        val showcase = SaleShowcase()
        val bread = Good(id = 1, price = Money(5))
        // multiply 1000 turns grams into the unit count: 250 → 0.25 and 500 → 0.5.
        val cheese = Good(id = 2, price = Money(200),
            unit = Unit(name = "килограммы", multiply = 1000f, countType = GoodsCountType.DECIMAL))
        val line = showcase.addPositionOrIncrease(bread)
        showcase.addPositionOrIncrease(bread)
        showcase.addPositionOrIncrease(cheese, 250f)
        showcase.addPositionOrIncrease(cheese, 500f)
        assertEquals(listOf(2f, 0.25f, 0.5f), showcase.positions.map { it.count })
        // 2 × 5 + 0.25 × 200 + 0.5 × 200 = 160.00.
        assertEquals(Money(160), showcase.totalPrice)
        // Two chained decrements take the bread line from 2 to 0. The line then disappears,
        // leaving 150.00 over the two cheese lines.
        showcase.decGood(line).decGood(line)
        assertEquals(Money(150), showcase.totalPrice)
        assertEquals(2, showcase.positions.size)
        // Two distinct goods whose hashes coincide (1 + 10000 == 2 + 9999 cents) get separate lines.
        val other = SaleShowcase()
        other.addPositionOrIncrease(Good(id = 1, price = Money("100.00")))
        other.addPositionOrIncrease(Good(id = 2, price = Money("99.99")))
        assertEquals(listOf(1f, 1f), other.positions.map { it.count })
    }

    /** A mark already in the sale is refused without raising its position's count. */
    @Test
    fun aMarkAlreadyInTheSaleLeavesTheCountAlone() {
        val showcase = SaleShowcase()
        val cigarettes = Good(id = 4, price = Money(190), markedGroupId = "tobacco")
        val mark = GoodMark.parseDataMatrix("04600000000046" + "ABCDEFG" + "ADI8" + "abcd")
        showcase.createMarkedPosition(cigarettes, mark)
        // The repeat throws IllegalStateException without touching the count, so the single line
        // stays at 1.
        assertThrows(IllegalStateException::class.java) { showcase.createMarkedPosition(cigarettes, mark) }
        assertEquals(1f, showcase.positions.single().count)
    }
}
