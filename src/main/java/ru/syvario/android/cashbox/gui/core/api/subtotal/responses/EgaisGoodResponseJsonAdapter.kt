/*
 * Maps EgaisGoodResponse to and from a JSON object with a "capacity" array of numbers and a nested
 * "totals" object. The array goes through a Moshi adapter for boxed Float arrays, and totals goes
 * through the EgaisTareTotals adapter. fromJson fills nullable locals while scanning keys, skips
 * unknown ones and requires both fields at the end. toJson writes the two fields back in a fixed
 * order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * EgaisGoodResponse JSON-адаптер (требование Moshi)
 */
class EgaisGoodResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<EgaisGoodResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("capacity", "totals")

    /**
     * javaObjectType yields java.lang.Float, so the requested type is Float[], matching
     * Array<Float> rather than a primitive float array.
     */
    private val arrayOfFloatAdapter: JsonAdapter<Array<Float>> = moshi.adapter(
            Types.arrayOf(Float::class.javaObjectType),
            emptySet(),
            "capacity"
    )

    private val egaisTareTotalsAdapter: JsonAdapter<EgaisTareTotals> = moshi.adapter(
            EgaisTareTotals::class.java,
            emptySet(),
            "totals"
    )

    override fun toString(): String = "GeneratedJsonAdapter(EgaisGoodResponse)"

    override fun fromJson(reader: JsonReader): EgaisGoodResponse {
        var capacity: Array<Float>? = null
        var totals: EgaisTareTotals? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for capacity or totals fails here. An empty array [] is
                // accepted and gives a zero-length array.
                0 -> capacity = arrayOfFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "capacity", "capacity", reader)
                1 -> totals = egaisTareTotalsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totals", "totals", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Either key being absent throws missingProperty. For example, {"capacity": [0.5]} alone
        // fails on totals.
        return EgaisGoodResponse(
                capacity = capacity ?: throw Util.missingProperty("capacity", "capacity", reader),
                totals = totals ?: throw Util.missingProperty("totals", "totals", reader)
        )
    }

    override fun toJson(
            writer: JsonWriter,
            value_: EgaisGoodResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("capacity")
        // Written as a JSON array, after which totals is nested as an object by its own adapter.
        arrayOfFloatAdapter.toJson(writer, value_.capacity)
        writer.name("totals")
        egaisTareTotalsAdapter.toJson(writer, value_.totals)
        writer.endObject()
    }
}
