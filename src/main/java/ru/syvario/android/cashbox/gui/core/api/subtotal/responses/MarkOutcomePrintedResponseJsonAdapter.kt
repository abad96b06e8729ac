/*
 * Converts MarkOutcomePrintedResponse to and from a JSON object with one integer key, "success".
 * fromJson scans the keys, keeps the last "success" value and ignores all other keys, then builds
 * the response. toJson writes that single key back.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MarkOutcomePrintedResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MarkOutcomePrintedResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "success")

    /**
     * 48 is the exact length of the result: 21 for the prefix, 26 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("MarkOutcomePrintedResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): MarkOutcomePrintedResponse {
        var success: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, while an absent key is only caught
                // after the loop.
                0 -> success = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("success", "success", reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown key, so both its name and
                    // its value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MarkOutcomePrintedResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader)
        )
    }

    override fun toJson(writer: JsonWriter, `value_`: MarkOutcomePrintedResponse?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        intAdapter.toJson(writer, `value_`.success)
        writer.endObject()
    }
}
