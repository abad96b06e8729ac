/*
 * Reads and writes a POS entry as a JSON object with the keys "id", "name" and "is_active", using
 * a separate adapter for each value type. fromJson gathers the values in any key order and skips
 * unknown keys. It then rejects the object if any of the three is missing. toJson writes all three
 * in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class POSJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<POS>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name", "is_active")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isActive")

    /**
     * 25 is the exact result length: 21 for the prefix, 3 for "POS" and 1 for ")".
     */
    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("POS").append(')')
    }

    override fun fromJson(reader: JsonReader): POS {
        var id: Long? = null
        var name: String? = null
        var isActive: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)

                2 -> isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive", "is_active", reader)

                -1 -> {
                    // Extra keys sent by the server are skipped, so a new field does not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":3,"name":"A"} leaves isActive null after the loop, so missingProperty
        // is thrown for "isActive"/"is_active".
        return POS(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            isActive = isActive ?: throw Util.missingProperty("isActive", "is_active", reader)
        )
    }

    /**
     * A null value throws here; callers that need to write null must use nullSafe() on this
     * adapter.
     */
    override fun toJson(writer: JsonWriter, `value_`: POS?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, `value_`.id)
        writer.name("name")
        stringAdapter.toJson(writer, `value_`.name)
        writer.name("is_active")
        booleanAdapter.toJson(writer, `value_`.isActive)
        writer.endObject()
    }
}
