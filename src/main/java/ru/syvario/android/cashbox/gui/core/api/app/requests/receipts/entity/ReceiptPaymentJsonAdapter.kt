/*
 * Converts ReceiptPayment to and from a JSON object with keys summ, type and sum, using Long, Int
 * and Money adapters fetched once from Moshi in the constructor. Reading skips unknown keys and
 * records in a bit mask which of the three keys it saw. Writing emits all three keys in that
 * order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.syvario.android.cashbox.gui.core.entities.Money
import java.lang.reflect.Constructor
import java.util.Objects

class ReceiptPaymentJsonAdapter(moshi: Moshi) : JsonAdapter<ReceiptPayment>() {
    /**
     * Indices 0, 1 and 2 pick the branches in fromJson, so reordering these names changes which
     * field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("summ", "type", "sum")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "_summ")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "_type")
    private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(Money::class.java, emptySet(), "_sum")
    /**
     * Constructor that fills in defaults; it is looked up on the first read that lacks a key and
     * reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<ReceiptPayment>? = null

    override fun toString(): String {
        val builder = StringBuilder(36)
        val prefixed = builder.append("GeneratedJsonAdapter(")
        val completed = prefixed.append("ReceiptPayment").append(')')
        val result = completed.toString()
        return result
    }

    override fun fromJson(reader: JsonReader): ReceiptPayment? {
        reader.beginObject()
        var _summ: Long = 0
        var _type: Int = 0
        var _sum: Money? = null
        // Every bit starts set. Reading summ, type and sum clears 4, 8 and 16, and any bit still
        // set tells the constructor to use that parameter's default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    _summ = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("_summ", "summ", reader)
                    mask = mask and 4.inv()
                }
                1 -> {
                    _type = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("_type", "type", reader)
                    mask = mask and 8.inv()
                }
                2 -> {
                    _sum = moneyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("_sum", "sum", reader)
                    mask = mask and 16.inv()
                }
            }
        }

        reader.endObject()
        // -1 with 4, 8 and 16 cleared is -29, so this branch runs only when all three keys were
        // read and _sum is non-null.
        if (mask == -29) {
            return ReceiptPayment(_summ = _summ, _type = _type, _sum = _sum as Money)
        } else {
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = ReceiptPayment::class.java.getDeclaredConstructor(Money::class.java, ReceiptPaymentType::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Money::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }

            // The first two arguments are null and keep mask values 1 and 2 set, so they always
            // take defaults, as do fields missing from the JSON.
            val result = localConstructor.newInstance(null, null, _summ, _type, _sum, mask, null)
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: ReceiptPayment?) {
        // A null value throws here, so callers that need null must wrap the adapter in nullSafe().
        val non_nullvalue_ = Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.") as ReceiptPayment
        writer.beginObject()
        writer.name("summ")
        longAdapter.toJson(writer, non_nullvalue_._summ)
        writer.name("type")
        intAdapter.toJson(writer, non_nullvalue_._type)
        writer.name("sum")
        moneyAdapter.toJson(writer, non_nullvalue_._sum)
        writer.endObject()
    }
}
