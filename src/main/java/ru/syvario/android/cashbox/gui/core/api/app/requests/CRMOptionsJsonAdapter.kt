/*
 * Maps CRMOptions to and from a JSON object with one required string key, "operator_name", which
 * fills the sellerName property. Reading skips every other key and fails if the name is absent or
 * null. Writing emits only that key.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CRMOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<CRMOptions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("operator_name")

    /**
     * The third argument is the property name Moshi reports in errors, so it is the Kotlin name
     * and not the JSON key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "sellerName"
    )

    override fun toString(): String =
        buildString(32) { append("GeneratedJsonAdapter(").append("CRMOptions").append(')') }

    override fun fromJson(reader: JsonReader): CRMOptions {
        var sellerNameGid0: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> sellerNameGid0 = stringAdapter.fromJson(reader) ?: throw
                        // Both names are passed so the error can cite the property and the JSON
                        // key it came from.
                        Util.unexpectedNull("sellerName", "operator_name", reader)
            }
        }
        reader.endObject()
        return CRMOptions(
                        sellerName = sellerNameGid0 ?: throw
                                Util.missingProperty("sellerName", "operator_name", reader)
        )
    }

    /**
     * A null value throws here instead of being written as null; wrapping the adapter with
     * nullSafe handles null before this method runs.
     */
    override fun toJson(writer: JsonWriter, value_: CRMOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("operator_name")
        stringAdapter.toJson(writer, value_.sellerName)
        writer.endObject()
    }
}
