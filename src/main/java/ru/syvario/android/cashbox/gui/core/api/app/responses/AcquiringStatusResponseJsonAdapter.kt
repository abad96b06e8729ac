/*
 * Moshi adapter for AcquiringStatusResponse. fromJson scans the object, keeps the enabled flag and
 * discards every other key. toJson writes that flag as the object's only member. A single boolean
 * adapter from the Moshi instance handles the value in both directions.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class AcquiringStatusResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AcquiringStatusResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    override fun toString(): String =
        StringBuilder(45).append("GeneratedJsonAdapter(").append("AcquiringStatusResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): AcquiringStatusResponse {
        var enabled: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Because enabled is a non-null Boolean, a JSON null here throws; with duplicate
                // keys the last value wins.
                0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "enabled",
                    "enabled",
                    reader
                )
                -1 -> {
                    // When selectName returns -1 it leaves the unmatched name unread, so the name
                    // is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key also throws, so an object such as {} never produces a default of false.
        return AcquiringStatusResponse(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AcquiringStatusResponse?) {
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_!!.enabled)
        writer.endObject()
    }
}
