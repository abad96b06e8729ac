/*
 * Converts Warnings to and from a JSON object whose only key is has_no_closed_shifts. fromJson
 * walks the object, keeps the last boolean seen for that key and skips every other key. It fails
 * if the key is absent or null. toJson writes the same single key.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WarningsJsonAdapter(moshi: Moshi) : JsonAdapter<Warnings>() {
    /**
     * selectName returns 0 for this key and -1 for any other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("has_no_closed_shifts")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(), "isNotClosedShift"
    )

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("Warnings").append(")")
    }

    override fun fromJson(reader: JsonReader): Warnings {
        var isNotClosedShift: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isNotClosedShift = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "isNotClosedShift", "has_no_closed_shifts", reader
                    )
                -1 -> { // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Warnings has no default for this field, so an object without the key, such as {}, throws
        // here instead of producing a value.
        return Warnings(
            isNotClosedShift = isNotClosedShift
                ?: throw Util.missingProperty(
                    "isNotClosedShift", "has_no_closed_shifts", reader
                )
        )
    }

    /**
     * A null value throws here, so callers that must write null need Moshi's nullSafe() wrapper
     * around this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: Warnings?): kotlin.Unit = when (value_) {
        null -> throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        else -> {
            writer.beginObject()
            writer.name("has_no_closed_shifts")
            booleanAdapter.toJson(writer, value_.isNotClosedShift)
            writer.endObject()
            kotlin.Unit
        }
    }
}
