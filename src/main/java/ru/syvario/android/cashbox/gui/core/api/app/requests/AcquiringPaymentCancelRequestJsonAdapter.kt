/*
 * Reads and writes an AcquiringPaymentCancelRequest as a JSON object with the keys amount and
 * transaction_id. Each value goes through a Moshi adapter that is obtained once at construction.
 * fromJson walks the object's names, fills two nullable locals, skips unknown keys and then
 * requires both locals to be set. toJson writes both keys in a fixed order. JSON null is rejected
 * for either field, and so is a null request.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ru.syvario.android.cashbox.gui.core.entities.Money

class AcquiringPaymentCancelRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AcquiringPaymentCancelRequest>() {

    /**
     * selectName returns 0 for amount and 1 for transaction_id, by position in this list, and the
     * branches in fromJson depend on that order.
     */
    private val options = JsonReader.Options.of("amount", "transaction_id")

    private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(Money::class.java, emptySet(), "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "transactionID")

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("AcquiringPaymentCancelRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AcquiringPaymentCancelRequest {
        var amount: Money? = null
        var transactionID: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null fails here at once, while a missing key is only
                // caught after the loop.
                0 -> amount = moneyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("amount", "amount", reader)
                1 -> transactionID = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("transactionID", "transaction_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If a key appears twice, the later value overwrites the earlier one.
        return if (amount != null && transactionID != null) {
            AcquiringPaymentCancelRequest(
                amount = amount,
                transactionID = transactionID
            )
        } else {
            // Required values are missing, report the first missing one.
            if (amount == null) {
                // When both keys are missing, only amount is reported.
                throw Util.missingProperty("amount", "amount", reader)
            }
            throw Util.missingProperty("transactionID", "transaction_id", reader)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AcquiringPaymentCancelRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("amount")
        moneyAdapter.toJson(writer, value_.amount)
        writer.name("transaction_id")
        stringAdapter.toJson(writer, value_.transactionID)
        writer.endObject()
    }
}
