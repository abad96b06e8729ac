/*
 * Checks that one shared Moshi instance reads goods, outcome list items and sale data from the
 * cloud's JSON, and writes bonus programs, money and decimals back. Every case uses an adapter
 * taken from that instance.
 */
package ru.syvario.android.cashbox.gui.core.api

import com.squareup.moshi.Types
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleData

@RunWith(RobolectricTestRunner::class)
class JsonHelpersTest {
    private val moshi = JsonHelpers.moshiSubtotalInstance
    /**
     * Builds a List<T> adapter from the reified element class, so each element goes through its
     * own type's adapter. The !! turns a JSON null into a failure.
     */
    private inline fun <reified T> listOfJson(json: String): List<T> =
        moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).fromJson(json)!!

    @Test
    fun eachGoodOfAListGetsItsOwnUnitBarcodeAndPrices() {
        // The second good has no unit_code or count_type, so it falls back to INTEGER and "шт.". A
        // price_N key lands in prices under N, so price_3 of 9.5 becomes 3 → 9.50.
        val goods = listOfJson<Good>("""[
            {"id":1,"name":"Сыр","price":10.5,"barcode":"111","price_3":9.5,"unit_code":"кг","count_type":2},
            {"id":2,"name":"Хлеб","price":20,"barcode":"222","price_4":19}]""")
        assertEquals(listOf(1L, 2L), goods.map { it.id })
        assertEquals(listOf(Money(10, 50), Money(20)), goods.map { it.price })
        assertEquals(listOf(listOf("111"), listOf("222")), goods.map { it.barcodes.toList() })
        assertEquals(listOf(mapOf(3L to Money(9, 50)), mapOf(4L to Money(19))), goods.map { it.prices })
        assertEquals(listOf(GoodsCountType.DECIMAL, GoodsCountType.INTEGER), goods.map { it.unit.countType })
        assertEquals(listOf("кг", "шт."), goods.map { it.unit.shortName })
    }

    @Test
    fun eachOutcomeListItemKeepsItsOwnPartner() {
        // The partner arrives as a bare string, as an object whose name is taken, or not at all,
        // which gives null.
        val items = listOfJson<OutcomeListItem>("""[{"id":1,"partner":"Иванов"},{"id":2,"partner":{"name":"Петров"}},{"id":3}]""")
        assertEquals(listOf(1L, 2L, 3L), items.map { it.id })
        assertEquals(listOf("Иванов", "Петров", null), items.map { it.partner })
    }

    @Test
    fun bonusProgramIsWrittenAsPointsAndDoesNotSwallowTheKeysAfterIt() {
        // The bonus object comes before doc_num and uid, so reading both shows its adapter stops
        // at the object's end.
        val data = moshi.adapter(SaleData::class.java).fromJson("""{"bonus":{"points":5},"doc_num":"7","uid":"u"}""")!!
        assertEquals(listOf("7", "u"), listOf(data.docNum, data.uid))
        assertEquals("""{"reserved_id":9,"points":25,"value":2.5}""",
            moshi.adapter(BonusProgram::class.java).toJson(BonusProgram(1, BigDecimal(100), 10, 50, 25, 9)))
    }

    @Test
    fun moneyTravelsAsRoublesAndBigDecimalAsAString() {
        // Money is written as a plain number (12.50 → 12.5), while BigDecimal is a quoted string
        // that keeps its scale.
        assertEquals("12.5", moshi.adapter(Money::class.java).toJson(Money(12, 50)))
        assertEquals(Money(0, 10), moshi.adapter(Money::class.java).fromJson("0.1"))
        assertEquals("\"12.50\"", moshi.adapter(BigDecimal::class.java).toJson(BigDecimal("12.50")))
        assertEquals(BigDecimal("0.10"), moshi.adapter(BigDecimal::class.java).fromJson("\"0.10\""))
    }
}
