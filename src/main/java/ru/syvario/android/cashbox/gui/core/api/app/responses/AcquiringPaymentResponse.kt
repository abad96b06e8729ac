/*
 * Carries one required string, mapped by Moshi to and from the JSON key transaction_id.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AcquiringPaymentResponse(
    @Json(name = "transaction_id") val transactionID: String
)
