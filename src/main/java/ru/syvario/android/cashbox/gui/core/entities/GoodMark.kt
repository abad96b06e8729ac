/*
 * Models a product marking code read from a DataMatrix scan. parseDataMatrix tries each pattern in
 * MarkedRegExps.availableGroups. On the first full match it builds a valid instance holding the
 * group, GTIN, serial and an optional maximum retail price; otherwise the instance keeps only the
 * raw text. Instances pass between Android components as Parcelables, with writeToParcel and
 * CREATOR handling the same six fields in the same order.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable

import java.math.BigInteger

import ru.syvario.android.cashbox.gui.core.entities.marks.MarkedGroup
import ru.syvario.android.cashbox.gui.core.entities.marks.MarkedRegExps

/**
 * Outside code gets instances only from parseDataMatrix or the Parcel CREATOR; the defaults
 * describe an unparsed, invalid mark.
 */
class GoodMark private constructor(val dataMatrix: String,
               val group: String? = "",
               val gtin: String? = "",
               val serial: String? = "",
               val maxRetailPrice: Money? = null,
               private val valid: Boolean = false
): Parcelable {

    fun isValid(): Boolean = valid

    /**
     * This is the GTIN with leading zeros removed, e.g. "04600000000123" gives "4600000000123". It
     * requires gtin to be non-null, and an unparsed mark yields an empty string.
     */
    val barcode: String
        get() {
            return gtin!!.replaceFirst("^0*".toRegex(), "")
        }

    /**
     * True only when group equals the name of one of the MarkedGroup constants.
     */
    val isGroup: Boolean
        get() = group?.let { MarkedGroup.values().any { it.name == group } } ?: run { false }

    override fun equals(other: Any?): Boolean {
        // Identity rests on dataMatrix alone, which hashCode mirrors, so two marks with the same
        // raw text are equal even if their other fields differ.
        return this === other || (other != null && other::class.java == this::class.java && (other as GoodMark).dataMatrix == dataMatrix)
    }

    override fun hashCode(): Int {
        return dataMatrix.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(dataMatrix)
        out.writeString(group)
        out.writeString(gtin)
        out.writeString(serial)
        out.writeParcelable(maxRetailPrice, flags)
        out.writeInt(if (valid) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodMark> =
                object : Parcelable.Creator<GoodMark> {
                    override fun createFromParcel(parcel: Parcel): GoodMark {
                        return GoodMark(parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readParcelable(GoodMark::class.java.classLoader), parcel.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<GoodMark?> {
                        return arrayOfNulls(size)
                    }
                }

        @JvmStatic
        fun parseDataMatrix(dataMatrix: String): GoodMark {
            // The first group whose pattern matches the whole text wins, so pattern order decides
            // codes that several patterns accept; capture groups 1, 4 and 5 supply the GTIN,
            // serial and encoded price.
            for ((group, regExp) in MarkedRegExps.availableGroups) {
                regExp.matchEntire(dataMatrix)?.also {
                    return GoodMark(
                            dataMatrix,
                            group.toString(),
                            it.groups[1]!!.value,
                            it.groups[4]!!.value,
                            decodeMaxRetailPrice(it.groups[5]?.value, group),
                            true
                    )
                }

            }
            // No pattern matched, so the text is kept with default fields and valid set to false.
            return GoodMark(dataMatrix)
        }

        // Tobacco blocks carry the price as a decimal number, packs encode it in base 80
        private fun decodeMaxRetailPrice(encodedMRP: String?, group: MarkedGroup): Money? {
            // Blocks parse the text as a base-10 integer, and packs decode it from base 80 with a
            // zero result turned into null; any other group has no price.
            fun convertMRP(encodedValue: String, group: MarkedGroup): Money? {
                if (group == MarkedGroup.TOBACCO_BLOCK) {
                    return Money(BigInteger.ZERO, BigInteger(encodedValue))
                } else if (group == MarkedGroup.TOBACCO_PACK) {
                    val mrp = Money(BigInteger.ZERO, convertToDecimalFromX80(encodedValue))
                    if (mrp != Money.ZERO) return mrp
                }
                return null
            }
            if (encodedMRP != null) {
                return convertMRP(encodedMRP, group)
            }
            return null
        }

        /**
         * Reads the text as a base-80 number, most significant character first, where each
         * character's digit is its index in codes; e.g. "BA" gives 1*80+0 = 80. Characters not
         * found in codes are skipped.
         */
        private fun convertToDecimalFromX80(encodedValue: String): BigInteger {
            val codes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"%&'*+-./_,:;=<>?"
            val x = BigInteger.valueOf(80L)

            var i = encodedValue.length - 1
            var result = BigInteger.ZERO
            for (ch in encodedValue.toCharArray()) {
                val code = codes.indexOf(ch)
                if (code >= 0) {
                    val componentCoef = x.pow(i)
                    val codeValue = BigInteger.valueOf(code.toLong())
                    val component = componentCoef.multiply(codeValue)
                    result += component
                    --i
                }
            }
            return result
        }
    }
}
