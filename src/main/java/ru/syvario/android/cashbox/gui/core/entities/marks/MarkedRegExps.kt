/*
 * Maps each marked group to an anchored pattern that splits a scanned code into the named groups
 * gtin, ean8 or ean13, serial, encodedMRP and cryptoPack. TOBACCO has no entry, so looking it up
 * returns null.
 */
package ru.syvario.android.cashbox.gui.core.entities.marks

object MarkedRegExps {

    /**
     * The patterns differ mostly in the lengths of serial and cryptoPack. None ends with $, so
     * extra trailing characters still match.
     */
    @Suppress("unused")
    val availableGroups: Map<MarkedGroup, Regex> = mapOf(
        MarkedGroup.SHOES to """^01(?<gtin>0(?<ean13>\d{13})|(\d{14}))21(?<serial>.{13})91(?<encodedMRP>.{4})92(?<cryptoPack>.{88})""".toRegex(),

        MarkedGroup.TOBACCO_PACK to """^(?<gtin>0{6}(?<ean8>\d{8})|0(?<ean13>\d{13}))(?<serial>.{7})(?<encodedMRP>.{4})(?<cryptoPack>.{4})""".toRegex(),
        MarkedGroup.TOBACCO_BLOCK to """^01(?<gtin>0{6}(?<ean8>\d{8})|0(?<ean13>\d{13}))21(?<serial>.{7})8005(?<encodedMRP>\d{6})93(?<cryptoPack>.{4})""".toRegex(),

        MarkedGroup.COSMETICS_AND_TIRES to """^01(?<gtin>0(?<ean13>\d{13})|(\d{14}))21(?<serial>.{13})91(?<encodedMRP>.{4})92(?<cryptoPack>.{44})""".toRegex(),

        MarkedGroup.CAMERAS to """^01(?<gtin>0(?<ean13>\d{13})|(\d{14}))21(?<serial>.{20})91(?<encodedMRP>.{4})92(?<cryptoPack>.{44})""".toRegex(),
    )
}
