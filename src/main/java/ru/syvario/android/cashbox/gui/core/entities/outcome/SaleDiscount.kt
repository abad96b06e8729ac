/*
 * Models a sale discount as a cash amount, a percentage or a by-items marker, optionally backed by
 * a dynamic delegate that recomputes a percentage from a sum. Callers reach the effective value
 * through recalc, directly or via toMoney, and recalc may rewrite value and type in place. JSON
 * carries only value and type, while the Parcel form carries all four fields.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull
import ru.syvario.android.cashbox.gui.core.entities.DynamicDiscount
import ru.syvario.android.cashbox.gui.core.entities.Money

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class SaleDiscount @JvmOverloads constructor(
    @Json(name = "value") var value: Float = 0f,
    @Json(name = "type") var type: SaleDiscountType = SaleDiscountType.CASH,
    @Transient val dynamic: DynamicDiscount? = null,
    @Transient val isManualSelected: Boolean = false
) : Parcelable, DynamicDiscount {

    fun value(): Float = value

    override fun isDynamic(): Boolean = dynamic?.isDynamic() == true

    /**
     * A non-dynamic discount returns its stored value untouched. A dynamic one mutates this
     * instance, switching type to PERCENT and storing the delegate's result, so later toString and
     * toMoney calls see the recalculated percentage.
     */
    override fun recalc(sum: Money): Float {
        if (isDynamic().not()) return value

        dynamic?.let {
            type = SaleDiscountType.PERCENT
            value = it.recalc(sum).toFloat()
        }

        return value
    }

    override fun toString(): String {
        val suffix = if (type == SaleDiscountType.PERCENT) "%" else ""
        // A whole value prints without decimals, e.g. 10f as "10", while 12.5f with PERCENT prints
        // as "12.50%".
        val result = if (value % 1 == 0f) {
            String.format(Locale.ENGLISH, "%.0f%s", value, suffix)
        } else {
            String.format(Locale.ENGLISH, "%.2f%s", value, suffix)
        }
        return result.trim()
    }

    fun toStringCurrency(): String {
        val currency = if (type == SaleDiscountType.CASH) {
            " ${Money.currency.shortName}"
        } else {
            ""
        }

        return "${this}${currency}"
    }

    fun getCorrected(correction: Money) = when (type) {
        // Only a cash discount absorbs the correction, as a new copy, e.g. 100 plus -0.5 gives
        // 99.5.
        SaleDiscountType.CASH -> copy(value = value + correction.toFloat())
        SaleDiscountType.PERCENT, SaleDiscountType.BY_ITEMS -> this
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must match the read order in createFromParcel, and dynamic must be
        // null or Parcelable for the cast.
        parcel.writeFloat(value)
        parcel.writeString(type.name)
        parcel.writeParcelable(dynamic as Parcelable?, flags)
        parcel.writeInt(if (isManualSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SaleDiscount> {
            override fun createFromParcel(parcel: Parcel) = SaleDiscount(
                parcel.readFloat(),
                SaleDiscountType.valueOf(parcel.readString()!!),
                parcel.readParcelable<Parcelable>(SaleDiscount::class.java.classLoader) as DynamicDiscount?,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<SaleDiscount>(size)
        }

        fun createStub() = SaleDiscount()
    }
}

val SaleDiscount.reset get() = copy(value = 0f)

fun SaleDiscount.toMoney(price: Money): Money = when (type) {
    SaleDiscountType.CASH -> Money(recalc(price)!!)
    // The float goes through its string form into BigDecimal and is divided by 100 at six
    // decimals, so 15 becomes 0.150000 times price.
    SaleDiscountType.PERCENT -> price.multiply(
        BigDecimal(recalc(price)!!.toString()).divide(
            BigDecimal(100),
            6,
            RoundingMode.HALF_EVEN
        )
    )
    SaleDiscountType.BY_ITEMS -> Money.ZERO
}
