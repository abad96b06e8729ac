/*
 * Converts ScaleInfoResponse to and from JSON for Moshi. fromJson walks the object's keys once,
 * matches each by index against a fixed name list and hands the value to the boolean or int
 * adapter taken from the Moshi instance at construction. toJson writes the same two keys in a
 * fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses.scales

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScaleInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ScaleInfoResponse>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so this order
     * must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "error")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "enabled"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "error"
    )

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("ScaleInfoResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ScaleInfoResponse {
        var enabled: Boolean? = null
        var error: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result for a present key is rejected at once, while a repeated key simply
                // overwrites the earlier value.
                0 -> enabled = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                1 -> error = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("error", "error", reader)

                -1 -> {
                    // Unknown keys give -1, and both the name and its value are skipped so the
                    // loop can go on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is only detected after the whole object is read, so an object without
        // "error" fails here and not inside the loop.
        return ScaleInfoResponse(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            error = error ?: throw Util.missingProperty("error", "error", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ScaleInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("error")
        intAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
