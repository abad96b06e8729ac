/*
 * A discount record that is read from JSON and passed in Parcels, and whose percentage can depend
 * on the current sum. It counts as cumulative, and so dynamic, only when it has an accumulator
 * type and at least one threshold. recalc then picks a threshold percent for CHEQUE and never
 * returns less than valueDefault. Every other case returns valueDefault. getTitle and toString
 * both go through recalc, so the text they produce follows the pay sum passed in.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import kotlin.math.max

@JsonClass(generateAdapter = true)
@Parcelize
data class Discount(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "name") val name: String = "",
    @Json(name = "display_name") val displayName: String = name,
    @Json(name = "value") val valueDefault: Float = 0f,
    @Json(name = "acc_type") val accType: AccumulatorType? = null,
    @Json(name = "thresholds") val _thresholds: List<CumulativeThreshold>? = null,
) : DynamicDiscount, Parcelable {

    enum class AccumulatorType {

        @Json(name = "cheque")
        CHEQUE,

        @Json(name = "time")
        TIME,
    }

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class CumulativeThreshold(
        @Json(name = "percent") val percent: Int,
        @Json(name = "sum_from") val sumFrom: Money,
    ) : Parcelable

    /**
     * A null threshold list from JSON reads as empty, so callers need no null check.
     */
    val thresholds get() = _thresholds ?: emptyList()

    fun isCumulative() = accType != null && thresholds.isNotEmpty()

    override fun isDynamic() = isCumulative()

    /**
     * Example with thresholds [(5, sumFrom 1000), (10, sumFrom 5000)] and valueDefault 3: a sum of
     * 6000 reaches both, so the last one gives max(3, 10) = 10. A sum of 500 reaches none and
     * returns 3.
     */
    override fun recalc(sum: Money): Float {
        if (!isDynamic()) return valueDefault
        return max(
            valueDefault, //    применяется minimum
            when (accType) {
                // Not reached while isDynamic requires a non-null accType; it only makes the when
                // exhaustive.
                null -> valueDefault
                AccumulatorType.CHEQUE -> {
                    // the last threshold whose lower bound the sum has reached
                    val valueByThresholds = thresholds.lastOrNull { it.sumFrom <= sum }?.percent?.toFloat()
                    valueByThresholds ?: valueDefault
                }
                AccumulatorType.TIME -> valueDefault
            }
        )
    }

    fun getTitle(currentPaySum: Money): String {
        return if (isCumulative())
            "Накопительная скидка (${toString(currentPaySum)})"
        else if (displayName.isNotBlank())
            displayName
        else
            toString(currentPaySum)
    }

    fun toString(currentPaySum: Money): String {
        val currentValue = recalc(currentPaySum)
        // Whole values lose the decimals, so 5.0 gives "5%" and 7.5 gives "7.50%".
        return if (currentValue % 1 == 0f)
            "%.0f%%".format(currentValue)
        else
            "%.2f%%".format(currentValue)
    }
}
