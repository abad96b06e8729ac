/*
 * Converts CheckMarkedGoodRequest.GoodDescription to and from a flat JSON object of six snake_case
 * keys, with one adapter per value type. The string adapter serves marking_type, marking_code and
 * fractional_quantity, and int, float and boolean adapters serve the rest. fromJson gathers each
 * key into a nullable local in any order and builds the object only after endObject, so every key
 * is required and none may be null. toJson writes all six keys in the order the options list
 * declares.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```kotlin
 * CheckMarkedGoodRequest.GoodDescription(markingType, markingCode,
 *   measurementUnits, quantity, fractional, fractionalQuantity)
 * ```
 */
class CheckMarkedGoodRequest_GoodDescriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckMarkedGoodRequest.GoodDescription>() {

    /**
     * The position in this list is what selectName returns, so marking_type is 0 and
     * fractional_quantity is 5, and the when branches in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "marking_type", "marking_code", "measurement_units", "quantity", "fractional",
        "fractional_quantity"
    )
    /**
     * This single String adapter is reused for all three String fields, even though it was
     * requested under the markingType name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "markingType")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "measurementUnits")
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "quantity")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "fractional")

    /**
     * Presizes the builder to the length of the final text, then appends that same text in pieces,
     * yielding GeneratedJsonAdapter(CheckMarkedGoodRequest.GoodDescription).
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(CheckMarkedGoodRequest.GoodDescription)".length.let {
            StringBuilder(it).append("GeneratedJsonAdapter(").append(
                "CheckMarkedGoodRequest.GoodDescription"
            ).append(')').toString()
        }

    override fun fromJson(reader: JsonReader): CheckMarkedGoodRequest.GoodDescription {
        var markingType: String? = null
        var markingCode: String? = null
        var measurementUnits: Int? = null
        var quantity: Float? = null
        var fractional: Boolean? = null
        var fractionalQuantity: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for any key throws at once through unexpectedNull, naming both
                // the Kotlin property and the JSON key. If a key repeats, the last value wins.
                0 -> markingType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "markingType", "marking_type", reader
                )
                1 -> markingCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "markingCode", "marking_code", reader
                )
                2 -> measurementUnits = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "measurementUnits", "measurement_units", reader
                )
                3 -> quantity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "quantity", "quantity", reader
                )
                4 -> fractional = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fractional", "fractional", reader
                )
                // fractional_quantity goes through the String adapter, unlike the quantity key at
                // index 3, which is read as a Float.
                5 -> fractionalQuantity = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("fractionalQuantity", "fractional_quantity", reader)
                -1 -> {
                    // Unknown keys are consumed, name and value alike, so extra fields in the
                    // input are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property is checked here in argument order. For example, an object holding only
        // marking_type and marking_code fails on measurement_units, the first absent key.
        return CheckMarkedGoodRequest.GoodDescription(
            markingType = markingType ?: throw Util.missingProperty(
                "markingType", "marking_type", reader
            ),
            markingCode = markingCode ?: throw Util.missingProperty(
                "markingCode", "marking_code", reader
            ),
            measurementUnits = measurementUnits ?: throw Util.missingProperty(
                "measurementUnits", "measurement_units", reader
            ),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            fractional = fractional ?: throw Util.missingProperty(
                "fractional", "fractional", reader
            ),
            fractionalQuantity = fractionalQuantity ?: throw Util.missingProperty(
                "fractionalQuantity", "fractional_quantity", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckMarkedGoodRequest.GoodDescription?) {
        // A null value throws instead of being written as JSON null, so nullable positions need
        // the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("marking_type")
        stringAdapter.toJson(writer, value_.markingType)
        writer.name("marking_code")
        stringAdapter.toJson(writer, value_.markingCode)
        writer.name("measurement_units")
        intAdapter.toJson(writer, value_.measurementUnits)
        writer.name("quantity")
        floatAdapter.toJson(writer, value_.quantity)
        writer.name("fractional")
        booleanAdapter.toJson(writer, value_.fractional)
        writer.name("fractional_quantity")
        stringAdapter.toJson(writer, value_.fractionalQuantity)
        writer.endObject()
    }
}
