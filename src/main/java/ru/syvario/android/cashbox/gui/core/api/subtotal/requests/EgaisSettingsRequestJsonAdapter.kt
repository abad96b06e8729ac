/*
 * Maps EgaisSettingsRequest to a flat JSON object with the keys egais, egais_fsrar and egais_url,
 * and back again. One boolean adapter and one string adapter are fetched from Moshi at
 * construction, and the string adapter serves both text fields. fromJson collects values into
 * nullable locals while scanning keys in any order. It builds the object only after the closing
 * brace and fails if a key is absent or null. toJson writes the three keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EgaisSettingsRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EgaisSettingsRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "egais",
            "egais_fsrar",
            "egais_url",
        )

    /**
     * Requested with the primitive boolean type, which matches the non-null isEnabled property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "isEnabled",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "fsrar",
        )

    /**
     * 42 = 21 characters for the prefix with its opening bracket, 20 for the class name and 1 for
     * the closing bracket.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("EgaisSettingsRequest").append(')')
    }

    override fun fromJson(
        reader: JsonReader
    ): EgaisSettingsRequest {
        var egais: Boolean? = null
        var egaisFsrar: String? = null
        var egaisUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not listed in options yields -1 and is skipped together with its whole value,
            // nested objects included.
            when (reader.selectName(options)) {
                0 ->
                    egais =
                        booleanAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull(
                            "isEnabled",
                            "egais",
                            reader,
                        )
                1 ->
                    egaisFsrar =
                        stringAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull(
                            "fsrar",
                            "egais_fsrar",
                            reader,
                        )
                2 ->
                    egaisUrl =
                        stringAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull(
                            "url",
                            "egais_url",
                            reader,
                        )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The locals are checked in constructor-argument order, so when several keys are absent
        // the error names isEnabled first, then fsrar, then url.
        return EgaisSettingsRequest(
            isEnabled = egais ?: throw Util.missingProperty(
                "isEnabled",
                "egais",
                reader,
            ),
            fsrar = egaisFsrar ?: throw Util.missingProperty(
                "fsrar",
                "egais_fsrar",
                reader,
            ),
            url = egaisUrl ?: throw Util.missingProperty(
                "url",
                "egais_url",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: EgaisSettingsRequest?) {
        // A null value is refused rather than written as JSON null; a caller that needs null
        // output wraps the adapter with nullSafe.
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("egais")
        booleanAdapter.toJson(
            writer,
            value_.isEnabled
        )
        writer.name("egais_fsrar")
        stringAdapter.toJson(
            writer,
            value_.fsrar
        )
        writer.name("egais_url")
        stringAdapter.toJson(
            writer,
            value_.url
        )
        writer.endObject()
    }
}
