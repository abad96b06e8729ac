/*
 * Holds a client's bonus balance, its conversion rate and the share of a receipt it may cover, and
 * derives point limits and discounts from them using integer or round-down division. Point counts
 * it returns are whole multiples of rateOut.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import ru.syvario.android.cashbox.gui.core.entities.Money
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

@Parcelize
@JsonClass(generateAdapter = true)
data class BonusProgram(
    val clientId: Long,
    val overallPoints: BigDecimal,
    val rateOut: Int, // Курс бонуса
    val percentLimit: Int, //Доля от чека, которую можно заплатить бонусом, %
    val paymentPoints: Long = 0, // Использовано бонусов
    var reservedId: Long? = null
) : Parcelable {

    fun isUse(): Boolean = paymentPoints != 0L

    //Общее число бонусов, которое можно использовать
    //Сумма бонусов (в рублях) умножается на курс бонусов

    fun getMaxBonusesPoints(): BigInteger = overallPoints
        .divide(
            BigDecimal(rateOut),
            0,
            RoundingMode.DOWN
        )
        .toBigInteger()
        .multiply(BigInteger.valueOf(rateOut.toLong()))

    /**
     * True when at least one full rateOut step is available; the stub's zero balance at rate 1
     * gives false.
     */
    fun isBonusesAvailable(): Boolean = overallPoints >= BigDecimal(rateOut)

    val discountInCash: Money get() =
        Money(paymentPoints).divide(BigDecimal.valueOf(rateOut.toLong())).first

    //Скидка, которую можно получить по бонусам, не превышая лимит
    //Сумма по чеку * процент_от_лимита * (рубли на бонусы = курс бонусов)
    fun maxAvailableBonusDiscount(totalPrice: Money): BigInteger =
        (BigDecimal(percentLimit * rateOut) * totalPrice.toBigDecimal())
            .divide(BigDecimal(100), 0, RoundingMode.DOWN)
            .divide(BigDecimal(rateOut), 0, RoundingMode.DOWN)
            .toBigInteger()
            .multiply(BigInteger.valueOf(rateOut.toLong()))


    /**
     * Returns the discount as a percent of the price, with two decimals, paired with the cash it
     * represents; a zero price returns early so the division never runs on zero.
     */
    fun discountByBonuses(totalPrice: Money): Pair<BigDecimal, Long> {
        if (totalPrice == Money.ZERO) return BigDecimal.ZERO to 0L
        // Long division drops any part of a rate step: 255 points at rate 10 give 25.
        val discountInCash = paymentPoints / rateOut
        val discount = BigDecimal(discountInCash * 100).divide(
            totalPrice.toBigDecimal(),
            2,
            RoundingMode.HALF_UP
        )
        return discount to discountInCash
    }

    /**
     * toBigInteger truncates, so 100.40 counts as full and 99.99 does not.
     */
    fun isFullSumByBonuses(totalPrice: Money) =
        discountByBonuses(totalPrice).first.toBigInteger() == BigInteger.valueOf(100)

    companion object {
        fun createStub(): BonusProgram {
            // rateOut 1 keeps the divisions by rateOut in this class valid for the stub.
            return BonusProgram(-1, BigDecimal.ZERO, 1, 0)
        }
    }
}
