/*
 * Carries an amount and a transaction id; Moshi writes the id under the JSON name transaction_id.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.entities.Money

@JsonClass(generateAdapter = true)
data class AcquiringPaymentCancelRequest(
    val amount: Money,
    @Json(name = "transaction_id")
    val transactionID: String
)
