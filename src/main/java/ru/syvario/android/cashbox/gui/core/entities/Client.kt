/*
 * Holds a client record that Moshi reads from JSON and Android can pass as a Parcelable, with
 * helpers that pick a discount from its list. getDefaultDocumentDiscount builds on
 * getDefaultDiscount, while getMaxDiscount ranks discounts by what each recalculates for a given
 * sum.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType

@Parcelize
@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class Client(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "uid") val uid: String? = null,

    @Json(name = "legal_type_id") val typeId: Int? = PARTNER_DEFAULT_ID,
    @Json(name = "inn") val inn: String? = null,
    @Json(name = "fullname") val legalName: String? = null,
    @Json(name = "name") val name: String = "<данные обновляются>",
    @Json(name = "debt") val debt: Money = Money.ZERO,
    @Json(name = "code") val code: String? = null,
    @Json(name = "discounts") val discounts: List<Discount> = emptyList(),
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "discount_default_index") val discountDefaultIndex: Int? = null,
) : Parcelable {
    fun getDefaultDiscount(): Discount? {
        // The index must lie within discounts, or the access throws IndexOutOfBoundsException.
        // With three discounts and index 1, the second discount is returned.
        return if (discountDefaultIndex != null && discounts.isNotEmpty()) {
            discounts[discountDefaultIndex!!]
        } else {
            null
        }
    }

    fun getMaxDiscount(sum: Money): Discount? {
        // Discounts without an id are skipped. The result is the one with the largest recalc(sum),
        // or the first such one on a tie, and it is null when no discount has an id.
        return discounts.filter { it.id != null }.maxByOrNull { it.recalc(sum) }
    }

    fun getDefaultDocumentDiscount(): SaleDiscount {
        val defaultDiscount = getDefaultDiscount()
        return if (defaultDiscount != null) {
            // The default discount must be a DynamicDiscount, otherwise the cast below throws
            // ClassCastException. Its valueDefault is always treated as a percent.
            SaleDiscount(
                value = defaultDiscount.valueDefault,
                type = SaleDiscountType.PERCENT,
                dynamic = defaultDiscount as DynamicDiscount
            )
        } else {
            // With no default discount, the document gets a zero cash discount instead of null.
            SaleDiscount(
                value = 0f,
                type = SaleDiscountType.CASH,
            )
        }
    }

    fun hasDiscount(): Boolean {
        // It counts id-less discounts too, so it can be true while getMaxDiscount returns null.
        return discounts.isNotEmpty()
    }

    companion object {
        const val PARTNER_DEFAULT_ID = 3
        const val PARTNER_LEGAL_ID = 1
        const val PARTNER_ENTREPRENEUR_ID = 2
        const val PARTNER_LLC_ID = 4
    }
}
