/*
 * Converts between JSON objects and Sale values with Moshi. fromJson matches names against a fixed
 * options table, hands each value to an adapter for its type and records in a bitmask which fields
 * it read. When all seven JSON fields appear it calls the Sale constructor directly. Otherwise it
 * uses Kotlin's synthetic defaults constructor, which it finds once by reflection and caches.
 * toJson writes the same seven names.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleData
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

class SaleJsonAdapter (
    moshi: Moshi
) : JsonAdapter<Sale>() {
    /**
     * The order matters: selectName returns the index of the matched name, and the when branches
     * in fromJson use these indices, so "cash" is 0 and "goods" is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "cash",
        "price",
        "created_date",
        "uid",
        "outcome",
        "is_retail",
        "goods"
    )

    /**
     * The third argument names the property in Moshi error messages. The nullable type lets a JSON
     * null become a Kotlin null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "cash")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "priceId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "createDate")

    /**
     * This has the same String type as nullableStringAdapter, but fromJson treats a null result
     * from it as an error for uid.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val saleDataAdapter: JsonAdapter<SaleData> = moshi.adapter(SaleData::class.java,
        emptySet(), "saleData")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "isRetail")

    private val mutableListOfSalePositionAdapter: JsonAdapter<MutableList<SalePosition>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, SalePosition::class.java),
            emptySet(), "positions")


    @Volatile
    private var constructorRef: Constructor<Sale>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("Sale").append(')')
    }


    override fun fromJson(reader: JsonReader): Sale {
        var cash: Float? = null
        var priceId: Long? = null
        var createDate: String? = null
        var uid: String? = null
        var saleData: SaleData? = null
        // This false is only a placeholder: if "is_retail" is absent, its mask bit stays set and
        // the constructor path is taken for it.
        var isRetail: Boolean? = false
        var positions: MutableList<SalePosition>? = null
        // Bit i stands for options index i. All bits start set, meaning absent, and reading a
        // field clears its bit. For example, reading only "cash" and "uid" leaves 0xFFFFFFF6.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so extra JSON fields
                    // do not stop the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cash = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    priceId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    createDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // A JSON null for this non-null property throws the exception built by
                    // Util.unexpectedNull, naming the property, the JSON key and the reader.
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid",
                        "uid", reader
                    )
                    mask = mask and 8.inv()
                }
                4 -> {
                    saleData = saleDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "saleData", "outcome", reader
                    )
                    mask = mask and 16.inv()
                }
                5 -> {
                    isRetail = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isRetail", "is_retail", reader
                    )
                    mask = mask and 32.inv()
                }
                6 -> {
                    positions = mutableListOfSalePositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "positions", "goods", reader
                    )
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()

        // Every JSON field was present, so only paymentData falls back to its default
        if (mask == 0xFFFFFF80.toInt()) {
            // The casts hold because a cleared bit for uid, outcome, is_retail and goods means the
            // branch for that field stored a non-null value.
            @Suppress("UNCHECKED_CAST")
            return Sale(
                cash = cash,
                priceId = priceId,
                createDate = createDate,
                uid = uid as String,
                saleData = saleData as SaleData,
                isRetail = isRetail as Boolean,
                positions = positions as MutableList<SalePosition>
            )
        }

        // These are the eight declared parameters, then the Int bitmask of parameters to default,
        // then the DefaultConstructorMarker.
        val localConstructor: Constructor<Sale> = this.constructorRef ?: Sale::class.java.getDeclaredConstructor(
            Float::class.javaObjectType,
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            SaleData::class.java,
            Boolean::class.java,
            MutableList::class.java,
            SalePaymentData::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }

        // Bit 7 is never cleared, so paymentData, passed as null, is always marked for its
        // default. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            cash, priceId, createDate, uid, saleData, isRetail, positions,
            null, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Sale?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written under the JSON names that fromJson reads, each through its matching
        // adapter.
        writer.beginObject()
        writer.name("cash")
        nullableFloatAdapter.toJson(writer, value_.cash)
        writer.name("price")
        nullableLongAdapter.toJson(writer, value_.priceId)
        writer.name("created_date")
        nullableStringAdapter.toJson(writer, value_.createDate)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("outcome")
        saleDataAdapter.toJson(writer, value_.saleData)
        writer.name("is_retail")
        booleanAdapter.toJson(writer, value_.isRetail)
        writer.name("goods")
        mutableListOfSalePositionAdapter.toJson(writer, value_.positions)
        writer.endObject()
    }
}
