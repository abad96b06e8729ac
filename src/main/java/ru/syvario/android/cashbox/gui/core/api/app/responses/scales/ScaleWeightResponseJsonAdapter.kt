/*
 * Converts a scale weight JSON object to and from ScaleWeightResponse with Moshi. Field names are
 * matched by index through a prebuilt options table. Each value goes to a type-specific adapter
 * taken from the Moshi instance, and results wait in nullable locals until the object closes. All
 * five properties are required and non-null when reading, and toJson writes them back in a fixed
 * order: stable, error, weight, price, cost.
 */
package ru.syvario.android.cashbox.gui.core.api.app.responses.scales

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import java.math.BigDecimal

import ru.syvario.android.cashbox.gui.core.entities.Money

@Suppress("unused")
internal class ScaleWeightResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScaleWeightResponse>() {

    /**
     * The order here is the contract with selectName in fromJson: index 0 is stable through 4 for
     * cost. Reordering these names without changing the when branches would put values into the
     * wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stable",
        "error",
        "weight",
        "price",
        "cost"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "stable",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "error",
    )

    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(
        BigDecimal::class.java,
        emptySet(),
        "weight",
    )

    /**
     * One Money adapter serves both price and cost, in both fromJson and toJson.
     */
    private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(
        Money::class.java,
        emptySet(),
        "price",
    )

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ScaleWeightResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ScaleWeightResponse {
        reader.beginObject()
        var stable: Boolean? = null
        var error: Int? = null
        var weight: BigDecimal? = null
        var price: Money? = null
        var cost: Money? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any known field throws at once instead of leaving the
                // local null. A key that appears twice simply overwrites the earlier value.
                0 -> stable = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "stable",
                    "stable",
                    reader,
                )
                1 -> error = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "error",
                    "error",
                    reader,
                )
                2 -> weight = bigDecimalAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "weight",
                    "weight",
                    reader,
                )
                3 -> price = moneyAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "price",
                    "price",
                    reader,
                )
                4 -> cost = moneyAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "cost",
                    "cost",
                    reader,
                )
                -1 -> {
                    // selectName gives -1 for names outside options. The name and its whole value
                    // are skipped, so extra fields in the payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null and fails here. For example,
        // {"stable":true,"error":0} throws missingProperty for weight.
        return ScaleWeightResponse(
            stable = stable ?: throw missingProperty("stable", "stable", reader),
            error = error ?: throw missingProperty("error", "error", reader),
            weight = weight ?: throw missingProperty("weight", "weight", reader),
            price = price ?: throw missingProperty("price", "price", reader),
            cost = cost ?: throw missingProperty("cost", "cost", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ScaleWeightResponse?) {
        // Null is rejected rather than written as JSON null, so nullable output needs the nullSafe
        // wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stable")
        booleanAdapter.toJson(writer, value.stable)
        writer.name("error")
        intAdapter.toJson(writer, value.error)
        writer.name("weight")
        bigDecimalAdapter.toJson(writer, value.weight)
        writer.name("price")
        moneyAdapter.toJson(writer, value.price)
        writer.name("cost")
        moneyAdapter.toJson(writer, value.cost)
        writer.endObject()
    }
}
