/*
 * Converts an EgaisOpenTareDocument to and from a JSON object with three required long fields:
 * pos_id, price_id and store_id. fromJson matches each key to an index in options, reads the value
 * with one shared Long adapter, skips unknown keys, then builds the document. It throws if any of
 * the three keys is null or absent. toJson writes all three keys in a fixed order and rejects a
 * null document.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EgaisOpenTareDocumentJsonAdapter(moshi: Moshi) : JsonAdapter<EgaisOpenTareDocument>() {
    /**
     * The order of these names sets the index that selectName returns (0 pos_id, 1 price_id, 2
     * store_id), so it must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pos_id", "price_id", "store_id")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "posId"
    )

    override fun fromJson(reader: JsonReader): EgaisOpenTareDocument {
        // These start as null, so a null after the loop means the key never appeared in the
        // object.
        var posId: Long? = null
        var priceId: Long? = null
        var storeId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here rather than counting as missing. If a key
                // appears twice, the later value overwrites the earlier one.
                0 -> posId =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "posId", "pos_id",
                        reader
                    )
                1 -> priceId =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priceId", "price_id",
                        reader
                    )
                2 -> storeId =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "storeId", "store_id",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value unread, so the next hasNext or
                    // selectName call would land on it.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here. For example, {"pos_id":1,"price_id":2} throws for
        // storeId.
        return EgaisOpenTareDocument(
            posId = posId ?: throw Util.missingProperty("posId", "pos_id", reader),
            priceId = priceId ?: throw Util.missingProperty("priceId", "price_id", reader),
            storeId = storeId ?: throw Util.missingProperty("storeId", "store_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EgaisOpenTareDocument?) {
        if (value_ == null) {
            // This adapter does not write null documents; the nullSafe wrapper handles them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pos_id")
        longAdapter.toJson(writer, value_.posId)
        writer.name("price_id")
        longAdapter.toJson(writer, value_.priceId)
        writer.name("store_id")
        longAdapter.toJson(writer, value_.storeId)
        writer.endObject()
    }

    /**
     * The capacity is only an initial size hint for the builder.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
        append("EgaisOpenTareDocument")
        append(')')
    }
}
