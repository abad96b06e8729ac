/*
 * Holds one good returned by a search and turns it into a Good entity. Every field is optional and
 * defaults to null, so partial JSON still parses. getGood needs only a name; unreadable volume,
 * weight or unit data falls back to defaults instead of failing.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Unit

@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class SearchGoodResponse(
    @Json(name = "name") val name: String? = null,
    @Json(name = "country_iso") val countryISO: String? = null,
    @Json(name = "producer") val producer: String? = null,
    @Json(name = "volume") val volume: String? = null,
    @Json(name = "weight") val grossWeight: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "barcode") val barcode: String? = null,
    @Json(name = "marked_group") val markedGroupId: String? = null,
    @Json(name = "unit_id") val unitID: Long? = null,
) {
    /**
     * Returns null when name is absent; otherwise builds a Good without throwing on malformed
     * numeric text.
     */
    fun getGood(): Good? {
        if (name == null) {
            return null
        }
        val volume =
            try {
                // A null volume throws through !! and lands in the catch. Text such as "1,5" also
                // fails toFloat, so both cases give 0.0f.
                this.volume!!.toFloat()
            } catch (t: Throwable) {
                0.0f
            }
        val grossWeight =
            try {
                // A null weight stays null, and text that BigDecimal rejects also becomes null
                // rather than zero.
                this.grossWeight?.let { BigDecimal(it) }
            } catch (t: Throwable) {
                null
            }
        // A present barcode becomes a one-element array; an absent one becomes an empty array.
        val barcodes = this.barcode?.let { arrayOf(it) } ?: emptyArray()
        val markedGroupID = this.markedGroupId
        val unit = try {
            // Takes the first unit in the environment whose id equals unitID. If nothing matches,
            // first throws, and that failure (like any failure getting the helper) yields a
            // default Unit().
            SharedPreferencesHelper.getInstance().env.units.first { it.id == this.unitID }
        } catch (t: Throwable) {
            Unit()
        }
        return Good(
            name = name,
            volume = volume,
            unit = unit,
            barcodes = barcodes,
            grossWeight = grossWeight,
            markedGroupId = markedGroupID,
        )
    }
}
