/*
 * Reads and writes OutcomeCommentDocument as a JSON object holding a single string, uid. Any other
 * key in the input is skipped. The result is built only once the object closes, so a missing or
 * null uid fails with a data error instead of producing an object.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OutcomeCommentDocumentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OutcomeCommentDocument>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "uid",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "uid",
        )

    /**
     * 44 = 21 for the prefix with its bracket, 22 for the class name and 1 for the closing
     * bracket.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("OutcomeCommentDocument").append(')')
    }

    override fun fromJson(
        reader: JsonReader
    ): OutcomeCommentDocument {
        var uid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    uid =
                        stringAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull(
                            "uid",
                            "uid",
                            reader,
                        )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OutcomeCommentDocument(
            uid = uid ?: throw Util.missingProperty(
                "uid",
                "uid",
                reader,
            ),
        )
    }

    /**
     * The output always has exactly one key, uid; a null value throws before the object is opened,
     * so nothing is half-written.
     */
    override fun toJson(writer: JsonWriter, value_: OutcomeCommentDocument?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(
            writer,
            value_.uid
        )
        writer.endObject()
    }
}
