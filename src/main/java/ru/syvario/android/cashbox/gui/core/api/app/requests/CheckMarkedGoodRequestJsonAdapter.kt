/*
 * Converts a CheckMarkedGoodRequest to and from a JSON object with the keys marked_good and
 * refund, reading and writing the nested value through a GoodDescription adapter taken from the
 * given Moshi. Reading keeps each key in a nullable local and builds the request only after the
 * object closes, so key order in the input does not matter.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```kotlin
 * CheckMarkedGoodRequest(markedGood, isRefund)
 * ```
 */
class CheckMarkedGoodRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckMarkedGoodRequest>() {

    /**
     * The order of this list sets the indices selectName returns in fromJson, 0 for marked_good
     * and 1 for refund, so reordering it means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "marked_good", "refund"
    )
    private val goodDescriptionAdapter: JsonAdapter<CheckMarkedGoodRequest.GoodDescription> =
        moshi.adapter(CheckMarkedGoodRequest.GoodDescription::class.java, emptySet(), "markedGood")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isRefund")

    override fun toString(): String =
        "GeneratedJsonAdapter(CheckMarkedGoodRequest)".length.let {
            StringBuilder(it).append("GeneratedJsonAdapter(").append("CheckMarkedGoodRequest")
                .append(')').toString()
        }

    override fun fromJson(reader: JsonReader): CheckMarkedGoodRequest {
        var markedGood: CheckMarkedGoodRequest.GoodDescription? = null
        var isRefund: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, and a repeated key simply overwrites
                // the earlier value.
                0 -> markedGood = goodDescriptionAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull(
                        "markedGood", "marked_good", reader
                    )
                1 -> isRefund = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull(
                        "isRefund", "refund", reader
                    )
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped to keep the reader in place.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and raises a missing-property error
        // here, only after the whole object has been read.
        return CheckMarkedGoodRequest(
            markedGood = markedGood ?: throw Util.missingProperty(
                "markedGood", "marked_good", reader
            ),
            isRefund = isRefund ?: throw Util.missingProperty("isRefund", "refund", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckMarkedGoodRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("marked_good")
        goodDescriptionAdapter.toJson(writer, value_.markedGood)
        writer.name("refund")
        booleanAdapter.toJson(writer, value_.isRefund)
        writer.endObject()
    }
}
