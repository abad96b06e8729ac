/*
 * Reads and writes CRMSettingsResponse as a JSON object keyed by ccm/enabled, ccm/type and
 * ccm/settings. fromJson walks the object once and keeps each value in a nullable local. Only
 * after endObject does it check that all three were seen, throwing a missing-property error
 * otherwise, while a JSON null for any of them throws at once. toJson writes all three keys in a
 * fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CRMSettingsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CRMSettingsResponse>() {
    /**
     * The slashes are part of the literal key names, not a nested path; indexes 0, 1 and 2 select
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ccm/enabled",
            "ccm/type", "ccm/settings")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enabled")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "settings")

    override fun toString(): String = "GeneratedJsonAdapter(CRMSettingsResponse)"

    override fun fromJson(reader: JsonReader): CRMSettingsResponse {
        var enabled: Boolean? = null
        var type: Int? = null
        var settings: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key replaces the earlier value, so the last one read is used.
            when (reader.selectName(options)) {
                0 -> {
                    enabled = booleanAdapter.fromJson(reader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "ccm/enabled", reader)
                    }
                }
                1 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "ccm/type", reader)
                    }
                }
                2 -> {
                    settings = stringAdapter.fromJson(reader)
                    if (settings == null) {
                        throw Util.unexpectedNull("settings", "ccm/settings", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each elvis throws for a key that never appeared. For example, an object holding only
        // ccm/type fails on enabled, the first one checked.
        return CRMSettingsResponse(
                enabled = enabled ?: throw Util.missingProperty("enabled", "ccm/enabled", reader),
                type = type ?: throw Util.missingProperty("type", "ccm/type", reader),
                settings = settings ?: throw Util.missingProperty("settings", "ccm/settings",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CRMSettingsResponse?) {
        // There is no nullSafe handling here: a null value throws before anything is written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ccm/enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("ccm/type")
        intAdapter.toJson(writer, value_.type)
        writer.name("ccm/settings")
        stringAdapter.toJson(writer, value_.settings)
        writer.endObject()
    }
}
