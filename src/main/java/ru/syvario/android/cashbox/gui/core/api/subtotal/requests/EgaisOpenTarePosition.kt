/*
 * Holds one position in a tare-opening request. count, good and qrCodes are constructor
 * properties. id, price and tax are optional body properties that start as null.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import ru.syvario.android.cashbox.gui.core.entities.Good

@JsonClass(generateAdapter = true)
data class EgaisOpenTarePosition(
    @Json(name = "cnt") var count: Int,
    @Json(name = "good") var good: Good,
    @Json(name = "qrcodes") var qrCodes: List<String>?,
) {
    @Json(name = "id") var id: Long? = null
    @Json(name = "price") var price: BigDecimal? = null
    @Json(name = "nds") var tax: Int? = null
}
