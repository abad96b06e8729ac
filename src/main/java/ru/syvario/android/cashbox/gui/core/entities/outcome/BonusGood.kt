/*
 * Describes one bonus-discounted item: its count, initial price, discount, and old and new prices,
 * mapped to snake_case JSON keys.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import ru.syvario.android.cashbox.gui.core.entities.Money

/**
 * Only id may be null. BonusGoodJsonAdapter rejects a missing or null value for any of the other
 * five fields.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class BonusGood(
    @Json(name = "id") val id: Long?,
    @Json(name = "cnt") val count: Float,
    @Json(name = "init_price") val initPrice: Money,
    @Json(name = "discount") val bonusDiscount: Money,
    @Json(name = "old_price") val oldPrice: Money,
    @Json(name = "new_price") val newPrice: Money
) : Parcelable
