/*
 * Moshi request body pairing a bonus sum with a partner id, both required longs.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BonusLockRequest(
    @Json(name = "bonus_sum") val sum: Long,
    @Json(name = "partner_id") val clientId: Long,
)
