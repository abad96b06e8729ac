/*
 * Converts CashDrawerSum to and from a JSON object holding one integer under "sum". Reading
 * requires that key with a non-null value and skips any other keys. It raises a missing-property
 * error if sum never appears, for example for {}, and writing emits only that key.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CashDrawerSumJsonAdapter(moshi: Moshi) : JsonAdapter<CashDrawerSum>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sum")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "sum")

    override fun toString(): String = "GeneratedJsonAdapter(CashDrawerSum)"

    override fun fromJson(reader: JsonReader): CashDrawerSum {
        var sum: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for sum and -1 for any other name.
            when (reader.selectName(options)) {
                0 -> {
                    sum = intAdapter.fromJson(reader)
                    if (sum == null) {
                        throw Util.unexpectedNull("sum", "sum", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check runs only after endObject, so the whole object is consumed before a missing
        // sum is reported.
        return CashDrawerSum(
                sum = sum ?: throw Util.missingProperty("sum", "sum", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CashDrawerSum?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sum")
        intAdapter.toJson(writer, value_.sum)
        writer.endObject()
    }
}
