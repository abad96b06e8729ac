/*
 * Moshi body of three mutable ids. isCarryOut maps to is_carry_out, starts false, and has a
 * private setter.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EgaisOpenTareDocument (
    @Json(name = "pos_id") var posId: Long,
    @Json(name = "price_id") var priceId: Long,
    @Json(name = "store_id") var storeId: Long,
) {
    @Json(name = "is_carry_out")
    var isCarryOut: Boolean = false
        private set
}
