/*
 * Checks Money's division, rounding, parsing, formatting and Parcel round trip.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyTest {
    @Test
    fun divisionFloorsToKopecksAndKeepsTheLeftover() {
        // divide floors to the kopeck and returns the rest: 10.00 = 3 × 3.33 + 0.01, and -10.00 =
        // 3 × -3.34 + 0.02.
        assertEquals(Money(3, 33) to Money(0, 1), Money(10).divide(3))
        assertEquals(Money(-3, -34) to Money(0, 2), Money(-10).divide(3))
    }

    @Test
    fun roundingAndParsing() {
        // A comma parses as the decimal point, and TO_DOWN takes -1.30 to -2. In the last line,
        // 150 kopecks carry into the roubles.
        assertEquals(Money(2), "1,3".toMoney().round(Money.RoundingMode.TO_UP))
        assertEquals(Money(-2), Money(-1, -30).round(Money.RoundingMode.TO_DOWN))
        assertEquals("2.50", Money(1, 150).toString())
    }

    @Test
    fun survivesAParcel() {
        val parcel = Parcel.obtain()
        Money(12, 34).writeToParcel(parcel, 0)
        // Rewinds the parcel, otherwise reading would start after the written data.
        parcel.setDataPosition(0)
        assertEquals(Money(12, 34), Money.createFromParcel(parcel))
    }
}
