/*
 * Checks Outcome both ways. Converting it into a sale keeps its identifiers and carry-out flag.
 * Decoding it from JSON handles a bare discount, a null discount and a change date in
 * microseconds.
 */
package ru.syvario.android.cashbox.gui.core.entities

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType

@RunWith(RobolectricTestRunner::class)
class OutcomeTest {
    @Test
    fun saleFromAnOutcomeKeepsItsCarryOutAndNumbers() {
        val discount = SaleDiscount(5f, SaleDiscountType.PERCENT)
        // Both carry-out values are tried, so a fixed flag in toSaleDocument would fail one pass.
        for (carryOut in listOf(false, true)) {
            val data = Outcome(id = 3, docNum = "12", isCarryOut = carryOut, discount = discount, uid = "u", partnerID = 4).toSaleDocument().saleData
            assertEquals(listOf<Any?>(carryOut, 3L, "12", discount, "u", 4L), listOf(data.carryOut, data.id, data.docNum, data.discount, data.uid, data.partnerId))
        }
    }

    @Test
    fun outcomeJsonTakesABareDiscountAsCashAndTheChangeDateInMicroseconds() {
        val outcome = JsonHelpers.moshiSubtotalInstance.adapter(Outcome::class.java)
            .fromJson("""{"id":5,"is_carry_out":false,"discount":"150","ch_date":1700000000000000,"uid":"u1"}""")!!
        assertEquals(SaleDiscount(150f, SaleDiscountType.CASH), outcome.discount)
        // 1700000000000000 microseconds becomes 1700000000000 milliseconds before formatting as
        // dd.MM.yyyy HH:mm.
        assertEquals(SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(Date(1_700_000_000_000)), outcome.date)
        // A null discount becomes the stub discount rather than null.
        assertEquals(SaleDiscount.createStub(), JsonHelpers.moshiSubtotalInstance.adapter(Outcome::class.java).fromJson("""{"id":6,"discount":null,"is_carry_out":false}""")!!.discount)
    }
}
