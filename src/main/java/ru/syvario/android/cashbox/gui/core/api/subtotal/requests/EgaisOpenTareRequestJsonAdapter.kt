/*
 * Converts EgaisOpenTareRequest to and from a JSON object whose list of positions sits under
 * "goods" and whose document sits under "outcome". Reading and writing hand each field to a nested
 * adapter, obtained from the Moshi instance once at construction, so both directions use the same
 * converters. Reading requires both keys to be present and non-null, and ignores any other key.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EgaisOpenTareRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EgaisOpenTareRequest>() {
    /**
     * The order is significant: selectName returns 0 for "goods" and 1 for "outcome", and the
     * branches in fromJson depend on those indices.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "goods",
            "outcome",
        )

    private val listOfEgaisOpenTarePositionAdapter: JsonAdapter<List<EgaisOpenTarePosition>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                EgaisOpenTarePosition::class.java,
            ),
            emptySet(),
            "items",
        )

    private val egaisOpenTareDocumentAdapter: JsonAdapter<EgaisOpenTareDocument> =
        moshi.adapter(
            EgaisOpenTareDocument::class.java,
            emptySet(),
            "document",
        )

    override fun toString(): String {
        // The capacity of 42 is the exact length: 21 for the prefix with its bracket, 20 for the
        // class name and 1 for the closing bracket.
        return buildString(42) {
            append("GeneratedJsonAdapter(")
                .append("EgaisOpenTareRequest")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): EgaisOpenTareRequest {
        var items: List<EgaisOpenTarePosition>? = null
        var document: EgaisOpenTareDocument? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated in the input, the later value overwrites the earlier one, so
            // the last occurrence wins.
            when (reader.selectName(options)) {
                0 ->
                    items =
                        listOfEgaisOpenTarePositionAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull("items", "goods", reader)
                1 ->
                    document =
                        egaisOpenTareDocumentAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull("document", "outcome", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and this throws a missing-property
        // error naming both the property and the JSON key.
        return EgaisOpenTareRequest(
            items = items ?: throw Util.missingProperty("items", "goods", reader),
            document = document ?: throw Util.missingProperty("document", "outcome", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: EgaisOpenTareRequest?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods")
        listOfEgaisOpenTarePositionAdapter.toJson(writer, value_.items)
        writer.name("outcome")
        egaisOpenTareDocumentAdapter.toJson(writer, value_.document)
        writer.endObject()
    }
}
