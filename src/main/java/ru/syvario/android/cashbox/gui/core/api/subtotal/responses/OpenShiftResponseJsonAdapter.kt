/*
 * Reads and writes OpenShiftResponse as a JSON object with the keys "pos_id", "sid" and
 * "opened_date". fromJson stores each value in a nullable local while it scans the keys, which may
 * come in any order. It then requires all three when it builds the result. toJson always writes
 * the three keys in that fixed order. One Long adapter serves both numeric fields.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OpenShiftResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OpenShiftResponse>() {
    /**
     * The position of each name here is the branch number that selectName yields in fromJson, so
     * reordering these names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pos_id",
            "sid", "opened_date")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "posId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "openedDate")

    /**
     * 39 is the exact result length: 21 for the prefix, 17 for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("OpenShiftResponse").append(')')
    }


    override fun fromJson(reader: JsonReader): OpenShiftResponse {
        var posId: Long? = null
        var sid: Long? = null
        var openedDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key is repeated, the later value overwrites the earlier one. A null value
                // throws instead of being treated as absent.
                0 -> posId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("posId",
                        "pos_id", reader)

                1 -> sid = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid",
                        reader)

                2 -> openedDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openedDate", "opened_date", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // A missing key is reported here, after the object is closed, naming both the Kotlin
        // property and the JSON key.
        reader.endObject()
        return OpenShiftResponse(
            posId = posId ?: throw Util.missingProperty("posId", "pos_id", reader),
            sid = sid ?: throw Util.missingProperty("sid", "sid", reader),
            openedDate = openedDate ?: throw Util.missingProperty("openedDate", "opened_date",
                    reader)
        )
    }


    override fun toJson(writer: JsonWriter, `value_`: OpenShiftResponse?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pos_id")
        longAdapter.toJson(writer, `value_`.posId)
        writer.name("sid")
        longAdapter.toJson(writer, `value_`.sid)
        writer.name("opened_date")
        stringAdapter.toJson(writer, `value_`.openedDate)
        writer.endObject()
    }
}
