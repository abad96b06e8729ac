/*
 * Converts AcquiringPaymentResponse to and from JSON. fromJson walks the object's keys, keeps
 * transaction_id, skips every other key, and then builds the response. toJson writes the single
 * field back. Both directions share one string adapter taken from the Moshi instance at
 * construction.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class AcquiringPaymentResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AcquiringPaymentResponse>() {
    /**
     * Pre-encoded key list: selectName returns 0 for transaction_id and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("transaction_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "transactionID")

    override fun toString(): String =
        StringBuilder(46).append("GeneratedJsonAdapter(").append("AcquiringPaymentResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): AcquiringPaymentResponse {
        var transactionID: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for this key throws instead of being stored, and a repeated key
                // overwrites the earlier value.
                0 -> transactionID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "transactionID",
                    "transaction_id",
                    reader
                )
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so the loop
                    // lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AcquiringPaymentResponse(
            transactionID = transactionID ?: throw Util.missingProperty("transactionID", "transaction_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AcquiringPaymentResponse?) {
        // A null response cannot be written by this adapter; wrapping it with nullSafe() handles
        // null.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("transaction_id")
        stringAdapter.toJson(writer, value_!!.transactionID)
        writer.endObject()
    }
}
