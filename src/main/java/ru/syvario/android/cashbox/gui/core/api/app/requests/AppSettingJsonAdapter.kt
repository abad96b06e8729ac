/*
 * Converts AppSetting objects to and from a JSON object with two required keys: "action", a
 * string, and "values", a map of strings to arbitrary values. Reading walks the object once and
 * matches each key against a prebuilt options table. Each value goes to a child adapter that was
 * taken from the Moshi instance at construction. The object is built only after the closing brace
 * is reached. Writing emits both keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AppSettingJsonAdapter(moshi: Moshi) : JsonAdapter<AppSetting>() {
    /**
     * The position of each name decides the branch in fromJson: 0 is "action" and 1 is "values".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "values")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "action"
    )

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(),
        "values"
    )

    override fun toString(): String =
    buildString(32) { append("GeneratedJsonAdapter(").append("AppSetting").append(')') }

    override fun fromJson(reader: JsonReader): AppSetting {
        var actionGid0: String? = null
        var valuesGid1: Map<String, Any>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped together with their values. A repeated key
            // overwrites the value read earlier.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> actionGid0 = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("action", "action", reader)
                1 -> valuesGid1 = mapOfStringAnyAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("values", "values", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty here, whereas
        // an explicit JSON null already threw unexpectedNull inside the loop.
        return AppSetting(
                        action = actionGid0 ?: throw
                            Util.missingProperty("action", "action", reader),
                        values = valuesGid1 ?: throw
                            Util.missingProperty("values", "values", reader)
                    )
    }

    override fun toJson(writer: JsonWriter, value_: AppSetting?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("values")
        mapOfStringAnyAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
