/*
 * Reads and writes ScaleSettingsResponse as JSON for Moshi, translating the slash-prefixed wire
 * keys to the Kotlin property names. fromJson scans the object once and fills one nullable local
 * per property through the boolean, int and string adapters built from the Moshi instance. It
 * builds the response only when all three are set. toJson emits the three keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses.scales

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScaleSettingsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ScaleSettingsResponse>() {
    /**
     * Positions 0, 1 and 2 here are the when branches in fromJson, so reordering these names
     * without the branches would send values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "scale/enabled",
        "scale/type",
        "scale/port_name"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "scaleType"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "scalePort"
    )

    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("ScaleSettingsResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ScaleSettingsResponse {
        var enabled: Boolean? = null
        var scaleType: Int? = null
        var scalePort: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> enabled = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enabled", "scale/enabled", reader)
                1 -> scaleType = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("scaleType", "scale/type", reader)
                // Each error reports both the property name and the wire key, for example
                // scalePort and scale/port_name.
                2 -> scalePort = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("scalePort", "scale/port_name", reader)

                -1 -> {
                    // Keys not in the name list, including any other scale/ setting, are skipped
                    // together with their value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absence checks run in this order, so when two keys are missing the error names the
        // first of them in this list.
        return ScaleSettingsResponse(
            enabled = enabled ?: throw Util.missingProperty("enabled", "scale/enabled", reader),
            scaleType = scaleType ?: throw Util.missingProperty("scaleType", "scale/type", reader),
            scalePort = scalePort ?: throw Util.missingProperty("scalePort", "scale/port_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ScaleSettingsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scale/enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("scale/type")
        intAdapter.toJson(writer, value_.scaleType)
        writer.name("scale/port_name")
        stringAdapter.toJson(writer, value_.scalePort)
        writer.endObject()
    }
}
