/*
 * Converts Price objects to and from JSON using String, Long and Boolean adapters obtained from
 * Moshi. Reading stores each known key in a nullable local and rejects explicit nulls. After the
 * object ends, it requires all five constructor keys and reports the first missing one in
 * declaration order. isActive is not a constructor parameter, so it is optional on input and
 * applied to the built object afterwards; writing emits all six keys.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriceJsonAdapter(moshi: Moshi) : JsonAdapter<Price>() {
    /**
     * A key's position here is the index selectName returns; isActive uses its Kotlin name as its
     * key, unlike the snake_case keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "id", "name",
            "is_default", "is_required", "isActive")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "code")
    /**
     * A JSON null for id is still caught by the null check after reading.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
          "id")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
          "isDefault")

    /**
     * The capacity 27 is the exact length of GeneratedJsonAdapter(Price).
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Price").append(')')
    }

    override fun fromJson(reader: JsonReader): Price {
        // Each local stays null until its key is read, which lets the checks after endObject
        // detect absent keys.
        var nullableLong0: Long? = null
        var nullableBoolean1: Boolean? = null
        var nullableBoolean2: Boolean? = null
        var nullableString0: String? = null
        var nullableString1: String? = null
        var nullableBoolean3: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Each branch fails at once with unexpectedNull on a JSON null, so a local
                    // that is still null after the loop can only mean its key never appeared.
                    nullableString0 = stringAdapter.fromJson(reader)
                    if (nullableString0 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("code",
                          "code", reader)
                }
                1 -> {
                    nullableLong0 = longAdapter.fromJson(reader)
                    if (nullableLong0 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id",
                          reader)
                }
                2 -> {
                    nullableString1 = stringAdapter.fromJson(reader)
                    if (nullableString1 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("name",
                          "name", reader)
                }
                3 -> {
                    nullableBoolean1 = booleanAdapter.fromJson(reader)
                    if (nullableBoolean1 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("isDefault",
                          "is_default", reader)
                }
                4 -> {
                    nullableBoolean2 = booleanAdapter.fromJson(reader)
                    if (nullableBoolean2 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("isRequired",
                          "is_required", reader)
                }
                5 -> {
                    nullableBoolean3 = booleanAdapter.fromJson(reader)
                    if (nullableBoolean3 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("isActive",
                          "isActive", reader)
                }
            }
        }
        reader.endObject()
        // Checked in constructor order, so an object lacking both code and name reports only code.
        if (nullableString0 == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("code", "code", reader)
        } else if (nullableLong0 == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader)
        } else if (nullableString1 == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader)
        } else if (nullableBoolean1 == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("isDefault", "is_default", reader)
        } else if (nullableBoolean2 == null) {
            throw com.squareup.moshi.internal.Util.missingProperty("isRequired", "is_required", reader)
        } else {
            val result = Price(nullableString0, nullableLong0, nullableString1, nullableBoolean1,
                    nullableBoolean2)
            // An absent isActive key leaves the false that Price sets itself; a present one
            // overwrites it, so an input with isActive true yields an active price.
            result.isActive = nullableBoolean3 ?: result.isActive
            return result
        }
    }

    /**
     * Rejects null; wrapping with nullSafe() writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: Price?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("is_default")
        booleanAdapter.toJson(writer, value_.isDefault)
        writer.name("is_required")
        booleanAdapter.toJson(writer, value_.isRequired)
        // isActive is written as well, so a round trip through toJson and fromJson keeps its
        // value.
        writer.name("isActive")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.endObject()
    }
}
