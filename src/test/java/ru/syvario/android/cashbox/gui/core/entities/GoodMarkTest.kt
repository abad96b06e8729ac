/*
 * Checks what GoodMark.parseDataMatrix takes from marking codes: product group, GTIN, serial and
 * barcode, plus the price cap of a tobacco pack code.
 */
package ru.syvario.android.cashbox.gui.core.entities

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoodMarkTest {
    /**
     * Flattens a parse into (valid, group, gtin, serial, barcode) so one assert compares them all.
     */
    private fun parsed(code: String) = GoodMark.parseDataMatrix(code).run { listOf(isValid(), group, gtin, serial, barcode) }

    @Test
    fun gs1CodesGiveGroupGtinAndSerial() {
        // The first three codes differ only in GTIN, serial length and tail length, and each lands
        // in a different group. The barcode is the GTIN with leading zeros stripped. A bare
        // 13-digit barcode is invalid and leaves every field empty.
        val tail = "91" + "ab12" + "92"
        assertEquals(listOf(true, "shoes", "04600000000011", "ABCDEFGHIJKLM", "4600000000011"),
            parsed("0104600000000011" + "21ABCDEFGHIJKLM" + tail + "x".repeat(88)))
        assertEquals(listOf(true, "cosmetics_and_tires", "14600000000011", "ABCDEFGHIJKLM", "14600000000011"),
            parsed("0114600000000011" + "21ABCDEFGHIJKLM" + tail + "x".repeat(44)))
        assertEquals(listOf(true, "cameras", "04600000000011", "ABCDEFGHIJKLMNOPQRST", "4600000000011"),
            parsed("0104600000000011" + "21ABCDEFGHIJKLMNOPQRST" + tail + "x".repeat(44)))
        assertEquals(listOf(true, "tobacco", "00000046000001", "ABCDEFG", "46000001"),
            parsed("00000046000001" + "ABCDEFG" + "ACbo" + "abcd"))
        assertEquals(listOf(false, "", "", "", ""), parsed("4600000000011"))
    }

    @Test
    fun tobaccoPackPriceCapIsBase80Kopecks() {
        // The four characters after the serial hold the cap. AAAA yields null, not zero.
        assertEquals(Money(150), GoodMark.parseDataMatrix("04600000000011" + "ABCDEFG" + "ACbo" + "abcd").maxRetailPrice)
        assertEquals(null, GoodMark.parseDataMatrix("04600000000011" + "ABCDEFG" + "AAAA" + "abcd").maxRetailPrice)
    }
}
