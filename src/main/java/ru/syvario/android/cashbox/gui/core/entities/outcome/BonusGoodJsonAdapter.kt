/*
 * Converts BonusGood to and from JSON with Moshi. Reading matches each key against a fixed options
 * table by its index and hands each value to a sub-adapter built once from the Moshi instance.
 * After the loop it checks that every required field arrived, then builds the object. Writing
 * emits all six keys in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.syvario.android.cashbox.gui.core.entities.Money

class BonusGoodJsonAdapter(moshi: Moshi) : JsonAdapter<BonusGood>() {
    /**
     * The order matters: selectName returns a key's index in this list, and the when branches in
     * fromJson depend on indices 0 to 5.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "cnt",
            "init_price",
            "discount",
            "old_price",
            "new_price",
        )


    /**
     * The boxed Long type gives an adapter that accepts a JSON null for id.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
        Long::class.javaObjectType, emptySet(), "id"
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(
        Float::class.javaPrimitiveType!!, emptySet(), "count"
    )

    /**
     * One Money adapter is shared by all four price fields.
     */
    private val moneyAdapter: JsonAdapter<Money> = moshi.adapter<Money>(
        Money::class.java, emptySet(), "initPrice"
    )

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("BonusGood")
            append(')')
        }
    }

    /**
     * Every local starts as null, so after the loop a null means the key never appeared. Only id
     * may stay null. If a key appears twice, its later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): BonusGood {
        var id: Long? = null
        var count: Float? = null
        var initPrice: Money? = null
        var bonusDiscount: Money? = null
        var oldPrice: Money? = null
        var newPrice: Money? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.nullableLongAdapter.fromJson(reader)
                }

                1 -> {
                    count = this.floatAdapter.fromJson(reader)
                    // A key that is present with a null value fails here with unexpectedNull. That
                    // error is separate from the missingProperty error raised after the loop.
                    if (count == null) {
                        throw Util.unexpectedNull("count", "cnt", reader)
                    }
                }

                2 -> {
                    initPrice = this.moneyAdapter.fromJson(reader)
                    if (initPrice == null) {
                        throw Util.unexpectedNull("initPrice", "init_price", reader)
                    }
                }

                3 -> {
                    bonusDiscount = this.moneyAdapter.fromJson(reader)
                    if (bonusDiscount == null) {
                        throw Util.unexpectedNull("bonusDiscount", "discount", reader)
                    }
                }

                4 -> {
                    oldPrice = this.moneyAdapter.fromJson(reader)
                    if (oldPrice == null) {
                        throw Util.unexpectedNull("oldPrice", "old_price", reader)
                    }
                }

                5 -> {
                    newPrice = this.moneyAdapter.fromJson(reader)
                    if (newPrice == null) {
                        throw Util.unexpectedNull("newPrice", "new_price", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped so that the reader lands on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"cnt":1} passes this check but throws missingProperty for init_price below.
        // The checks run in field order, so the first missing field is the one reported.
        if (count == null) {
            throw Util.missingProperty("count", "cnt", reader)
        }
        if (initPrice == null) {
            throw Util.missingProperty("initPrice", "init_price", reader)
        }
        if (bonusDiscount == null) {
            throw Util.missingProperty("bonusDiscount", "discount", reader)
        }
        if (oldPrice == null) {
            throw Util.missingProperty("oldPrice", "old_price", reader)
        }
        if (newPrice == null) {
            throw Util.missingProperty("newPrice", "new_price", reader)
        }

        return BonusGood(
            id = id,
            count = count,
            initPrice = initPrice,
            bonusDiscount = bonusDiscount,
            oldPrice = oldPrice,
            newPrice = newPrice,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BonusGood?,
    ) {
        // A null value throws before anything is written, so the writer never has an object opened
        // and left unfinished.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are always written in this order. A null id is still passed on, and whether it
        // appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        this.nullableLongAdapter.toJson(writer, value_.id)
        writer.name("cnt")
        this.floatAdapter.toJson(writer, value_.count)
        writer.name("init_price")
        this.moneyAdapter.toJson(writer, value_.initPrice)
        writer.name("discount")
        this.moneyAdapter.toJson(writer, value_.bonusDiscount)
        writer.name("old_price")
        this.moneyAdapter.toJson(writer, value_.oldPrice)
        writer.name("new_price")
        this.moneyAdapter.toJson(writer, value_.newPrice)
        writer.endObject()
    }
}
