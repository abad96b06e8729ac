/*
 * Represents a signed money amount as one BigInteger count of hundredths, and arithmetic,
 * comparison and parceling all work on that count. Each constructor leads to the primary one,
 * which folds whole units and hundredths into the count. Decimal input is first rounded half-even
 * to hundredths. The companion's currency is read only by toCurrencyString and must be assigned
 * before that call.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class Money(private val integral: BigInteger = BigInteger.ZERO, private val fraction: BigInteger = BigInteger.ZERO):
    Number(), Parcelable, Comparable<Money> {

    /**
     * Going through toString keeps the short decimal form, so 0.1f becomes 0.1 rather than its
     * binary expansion.
     */
    constructor(value: Float): this(BigDecimal(value.toString()))
    constructor(value: Double): this(BigDecimal(value.toString()))
    /**
     * toBigInteger truncates toward zero and the remainder keeps the sign, so -1.255 gives -1 and
     * -25.5, rounded half-even to -26, for a count of -126.
     */
    constructor(value: BigDecimal): this(
        value.toBigInteger(), value.remainder(BigDecimal.ONE)
            .multiply(centsInDollarsBD).setScale(0, java.math.RoundingMode.HALF_EVEN).toBigInteger()
    )
    constructor(integral: Int, fraction: Int = 0): this(integral.toLong(), fraction.toLong())
    constructor(integral: Long, fraction: Long = 0L): this(BigInteger.valueOf(integral), BigInteger.valueOf(fraction))
    /**
     * Takes a count of hundredths; inside the class a one-argument BigInteger call resolves here,
     * not to the primary. Division and remainder both truncate toward zero, so -150 splits into -1
     * and -50 and recombines unchanged.
     */
    private constructor(convertible: BigInteger): this(convertible.divide(centsInDollarsBI), convertible.remainder(centsInDollarsBI))

    constructor(value: String): this(BigDecimal(value.replace(',', '.')))
    /**
     * Reads back the count of hundredths that writeToParcel writes.
     */
    constructor(parcel: Parcel): this(parcel.readSerializable() as BigInteger)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(convertible)
    }
    override fun describeContents(): Int = 0

    // Вся сумма в минимальных единицах (копейках)
    private val convertible = integral.multiply(centsInDollarsBI).add(fraction)

    /**
     * The sign follows the amount: -1.25 gives -25.
     */
    val fractions: BigInteger
        get() = convertible.remainder(centsInDollarsBI)

    /**
     * Округляет значение до целого по [roundingMode].
     */
    fun round(roundingMode: RoundingMode): Money = when(roundingMode){
        RoundingMode.WITHOUT -> this
        // FLOOR goes toward negative infinity and CEILING toward positive infinity, so for -1.3
        // TO_DOWN gives -2 and TO_UP gives -1.
        RoundingMode.TO_DOWN -> toBigDecimal().setScale(0, java.math.RoundingMode.FLOOR).toMoney()
        RoundingMode.TO_UP -> toBigDecimal().setScale(0, java.math.RoundingMode.CEILING).toMoney()
    }

    fun add(money: Money) = Money(convertible.add(money.convertible))

    fun subtract(money: Money) = Money(convertible.subtract(money.convertible))

    /**
     * The factor is parsed from its string form, and the product is rounded half-even to
     * hundredths, so 1.00 times 0.125 gives 12.5 hundredths, stored as 12.
     */
    fun multiply(factor: Number): Money = Money(toBigDecimal().multiply(factor.toString().toBigDecimal()))

    /**
     * Returns the quotient floored to hundredths and the amount left over, e.g. 10.00 / 3 gives
     * 3.33 and 0.01, and -10.00 / 3 gives -3.34 and 0.02. A zero divider throws from
     * BigDecimal.divide.
     */
    fun divide(divider: Number): Pair<Money, Money> {
        val bigDecimalDivider = BigDecimal(divider.toString())
        val result = toBigDecimal().divide(bigDecimalDivider, 2, java.math.RoundingMode.FLOOR).toMoney()
        return result to this.subtract(result.multiply(bigDecimalDivider))
    }

    fun abs(): Money = Money(convertible.abs())

    fun negate(): Money = Money(convertible.negate())

    fun nonNegative(): Money = if (this >= ZERO) this else ZERO

    operator fun plus(money: Money) = add(money)

    operator fun minus(money: Money) = subtract(money)

    operator fun times(factor: Number) = multiply(factor)

    operator fun div(divider: Number) = divide(divider).first

    operator fun rem(divider: Number) = divide(divider).second

    fun toBigInteger(): BigInteger = convertible

    /**
     * scale is 2, so the result always has two decimals, e.g. a count of 100 becomes 1.00.
     */
    fun toBigDecimal(): BigDecimal = BigDecimal(convertible).divide(centsInDollarsBD).setScale(scale)

    override fun toDouble(): Double = toBigDecimal().toDouble()

    override fun toFloat(): Float = toBigDecimal().toFloat()

    override fun toInt(): Int = convertible.toInt()

    override fun toLong(): Long = convertible.toLong()

    override fun toShort(): Short = convertible.toShort()

    override fun toByte(): Byte = convertible.toByte()

    override fun toChar(): Char = convertible.toInt().toChar()

    /**
     * Reading currency before it is assigned throws UninitializedPropertyAccessException.
     */
    fun toCurrencyString(): String = "${this} ${currency.shortName}"

    /**
     * English symbols force a dot separator and the pattern has no grouping, so -1.5 prints as
     * -1.50.
     */
    override fun toString(): String = DecimalFormat("0.00",
        DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(toBigDecimal())

    /**
     * Equality, hash and ordering all use the count alone, so they agree with one another.
     */
    override fun equals(other: Any?): Boolean = other is Money && convertible == other.convertible

    override fun hashCode(): Int = convertible.hashCode()

    override fun compareTo(other: Money): Int = convertible.compareTo(other.convertible)

    /**
     * TO_UP - значение преобразуется в целочисленное большего номинала. То есть, если значение равно, например, 1.6₽,
     * то оно будет преобразовано в 2₽. В противном случае, если значение равно 1.3₽, то оно так же будет преобразовано в 2₽.
     *
     * TO_DOWN - значение преобразуется в целочисленное меньшего номинала. То есть, если значение равно, например, 1.6₽,
     * то оно будет преобразовано в 1₽. В противном случае, если значение равно 1.3₽, то оно так же будет преобразовано в 1₽.
     *
     * WITHOUT - значение остается без изменения.
     */
    enum class RoundingMode {
        TO_UP,
        TO_DOWN,
        WITHOUT;

        fun inverse(): RoundingMode = when(this) {
            WITHOUT -> WITHOUT
            TO_DOWN -> TO_UP
            TO_UP -> TO_DOWN
        }
    }

    companion object CREATOR : Parcelable.Creator<Money> {
        lateinit var currency: Currency
        override fun createFromParcel(parcel: Parcel): Money {
            return Money(parcel)
        }

        override fun newArray(size: Int): Array<Money?> {
            return arrayOfNulls(size)
        }

        @JvmField
        val ZERO = Money()
    }

}
