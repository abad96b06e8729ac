/*
 * Moshi JsonAdapter for BonusLockRequest in the form @JsonClass generation produces. fromJson
 * matches each key to a field and skips unknown keys. It rejects an explicit null and throws when
 * either field is missing after the object ends. toJson always writes both keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class BonusLockRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BonusLockRequest>() {

    /**
     * selectName returns the index in this list, so 0 means bonus_sum and 1 means partner_id,
     * which the branches below depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bonus_sum",
            "partner_id")

    /**
     * A single Long adapter serves both fields, since both are non-null longs.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "sum")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): BonusLockRequest {
        var sum: Long? = null
        var clientId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sum = longAdapter.fromJson(reader)
                    // A JSON null such as "bonus_sum": null fails here at once, before the object
                    // is fully read.
                    if (sum == null) {
                        throw Util.unexpectedNull("sum", "bonus_sum", reader)
                    }
                }
                1 -> {
                    clientId = longAdapter.fromJson(reader)
                    if (clientId == null) {
                        throw Util.unexpectedNull("clientId", "partner_id", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked only here. For example, {"bonus_sum": 5} reads fine but throws
        // missingProperty for clientId.
        return BonusLockRequest(
                sum = sum ?: throw Util.missingProperty("sum", "bonus_sum", reader),
                clientId = clientId ?: throw Util.missingProperty("clientId", "partner_id",
                        reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BonusLockRequest?) {
        // Null values are refused outright, and callers wanting null support must wrap the adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bonus_sum")
        longAdapter.toJson(writer, value_.sum)
        writer.name("partner_id")
        longAdapter.toJson(writer, value_.clientId)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BonusLockRequest").append(')')
    }
}
