/*
 * Reads and writes EgaisTareTotals as a JSON object with two float fields, mapping the keys
 * total_12 and total_9 to totalOpens and totalSales. fromJson walks the object once and finds each
 * key by its index in options. It builds the result only after endObject, so both keys must be
 * present with non-null values or reading fails.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EgaisTareTotalsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EgaisTareTotals>() {
    /**
     * The index order here is what the when branches in fromJson match on: 0 is total_12 and 1 is
     * total_9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total_12", "total_9")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "totalOpens")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("EgaisTareTotals").append(')')
    }

    override fun fromJson(reader: JsonReader): EgaisTareTotals {
        var totalOpens: Float? = null
        var totalSales: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, so unknown keys are skipped. A
            // repeated key overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    totalOpens = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalOpens", "total_12", reader)
                }
                1 -> {
                    totalSales = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalSales", "total_9", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local variable null, which throws a
        // missing-property error here because this type has no default values.
        return EgaisTareTotals(
            totalOpens = totalOpens ?: throw Util.missingProperty("totalOpens", "total_12", reader),
            totalSales = totalSales ?: throw Util.missingProperty("totalSales", "total_9", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: EgaisTareTotals?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_12")
        floatAdapter.toJson(writer, value_.totalOpens)
        writer.name("total_9")
        floatAdapter.toJson(writer, value_.totalSales)
        writer.endObject()
    }
}
