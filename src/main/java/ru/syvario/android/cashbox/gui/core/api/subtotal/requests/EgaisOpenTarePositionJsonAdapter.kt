/*
 * Converts EgaisOpenTarePosition to and from JSON using the keys cnt, good, qrcodes, id, price and
 * nds. fromJson reads the keys in any order and builds the object from the three constructor
 * values. It then assigns id, price and tax only for keys that were present. cnt and good are
 * required and non-null. The other keys may be null or absent. toJson always writes all six keys
 * in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.math.BigDecimal
import ru.syvario.android.cashbox.gui.core.entities.Good

class EgaisOpenTarePositionJsonAdapter(moshi: Moshi) : JsonAdapter<EgaisOpenTarePosition>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so the two must stay in
     * the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("cnt", "good", "qrcodes", "id", "price", "nds")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "count")
    private val goodAdapter: JsonAdapter<Good> =
        moshi.adapter(Good::class.java, emptySet(), "good")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "qrCodes"
        )
    /**
     * javaObjectType selects the boxed Long, so a JSON null is accepted and yields null instead of
     * failing. The same applies to the nullable Int adapter for tax.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
        moshi.adapter(BigDecimal::class.java, emptySet(), "price")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "tax")

    override fun fromJson(reader: JsonReader): EgaisOpenTarePosition {
        var count: Int? = null
        var good: Good? = null
        var qrCodes: List<String>? = null
        var id: Long? = null
        var price: BigDecimal? = null
        var tax: Int? = null
        // These flags tell an absent key apart from a key given as null. Only keys that were
        // present replace the class's own initial value after construction.
        var id_set = false
        var price_set = false
        var tax_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for cnt or good throws at once, before the missing-key checks
                // further down.
                0 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "cnt", reader)
                1 -> good = goodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("good", "good", reader)
                // qrcodes needs no flag because it is a constructor argument: an absent key and an
                // explicit null both pass null.
                2 -> qrCodes = nullableListOfStringAdapter.fromJson(reader)
                3 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    id_set = true
                }
                4 -> {
                    price = nullableBigDecimalAdapter.fromJson(reader)
                    price_set = true
                }
                5 -> {
                    tax = nullableIntAdapter.fromJson(reader)
                    tax_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only cnt and good can fail here. For example, {"good":{...}} throws a missing-property
        // error for count.
        val result = EgaisOpenTarePosition(
            count ?: throw Util.missingProperty("count", "cnt", reader),
            good ?: throw Util.missingProperty("good", "good", reader),
            qrCodes
        )
        // These body properties cannot be passed to the constructor, so they are set after it
        // runs. For example, {"cnt":2,"good":{...},"price":null} sets price to null and leaves id
        // and tax at their initial null.
        return result.apply {
            this.id = if (id_set) { id } else { this.id }
            this.tax = if (tax_set) { tax } else { this.tax }
            this.price = if (price_set) { price } else { this.price }
        }
    }

    override fun toJson(writer: JsonWriter, value_: EgaisOpenTarePosition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cnt")
        intAdapter.toJson(writer, value_.count)
        writer.name("good")
        goodAdapter.toJson(writer, value_.good)
        writer.name("qrcodes")
        nullableListOfStringAdapter.toJson(writer, value_.qrCodes)
        // Nullable fields are written even when null. Whether a null pair actually appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("price")
        nullableBigDecimalAdapter.toJson(writer, value_.price)
        writer.name("nds")
        nullableIntAdapter.toJson(writer, value_.tax)
        writer.endObject()
    }

    /**
     * The capacity is only a size hint for the builder.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
            .append("EgaisOpenTarePosition")
            .append(')')
    }
}
