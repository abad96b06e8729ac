/*
 * Reads and writes CRMBarcode as a JSON object with two required string keys, "type" and "code".
 * One string adapter taken from Moshi serves both fields. fromJson gathers each value into a
 * nullable local while scanning the keys in any order, then builds the barcode once the object
 * closes. toJson writes type before code.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CRMBarcodeJsonAdapter(moshi: Moshi) : JsonAdapter<CRMBarcode>() {
    /**
     * Each name's position in this list is the number selectName returns: 0 for "type" and 1 for
     * "code".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )

    override fun toString(): String =
        buildString(32) { append("GeneratedJsonAdapter(").append("CRMBarcode").append(')') }

    override fun fromJson(reader: JsonReader): CRMBarcode {
        var typeGid0: String? = null
        var codeGid1: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys outside the table return -1 and are dropped along with their values, so
            // unexpected fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> typeGid0 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> codeGid1 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("code", "code", reader)
            }
        }
        reader.endObject()
        // For input {"type":"ean13"} the loop leaves codeGid1 null, so building the result throws
        // missingProperty for "code".
        return CRMBarcode(
                        type = typeGid0 ?: throw
                                Util.missingProperty("type", "type", reader),
                        code = codeGid1 ?: throw
                                Util.missingProperty("code", "code", reader)
                    )
    }

    override fun toJson(writer: JsonWriter, value_: CRMBarcode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
