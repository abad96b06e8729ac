/*
 * Converts between a JSON object holding one required "poses" array and PosListResponse, handing
 * the array itself to a Moshi adapter for Array<POS>. fromJson walks the object's keys, keeps the
 * last "poses" value seen and skips every other key. toJson always writes exactly that one key.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PosListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PosListResponse>() {
    /**
     * selectName returns 0 for "poses" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("poses")

    private val arrayOfPOSAdapter: JsonAdapter<Array<POS>> =
        moshi.adapter(Types.arrayOf(POS::class.java), emptySet(), "poses")

    override fun fromJson(reader: JsonReader): PosListResponse {
        var poses: Array<POS>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "poses" fails here. A missing key passes the loop and
                // fails below when the response is built.
                0 -> poses = arrayOfPOSAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "poses",
                    "poses",
                    reader,
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and value are both consumed, so an unknown key with a nested object
                    // or array is skipped whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PosListResponse(
            poses = poses ?: throw Util.missingProperty("poses", "poses", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PosListResponse?,
    ) {
        // This adapter rejects null, so nullable values must go through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("poses")
        arrayOfPOSAdapter.toJson(writer, value_.poses)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("PosListResponse").append(')')
        }
}
