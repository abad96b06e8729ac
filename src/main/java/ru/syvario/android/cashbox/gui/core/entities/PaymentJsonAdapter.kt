/*
 * Converts Payment objects to and from JSON objects with thirteen snake_case keys. Each value is
 * handled by an adapter obtained from the Moshi instance at construction. Reading walks the object
 * key by key and stores each known value in a local. It also tracks, in a bit mask, which optional
 * properties were seen; doc_sum, is_cash and is_deleted must be present and non-null. When every
 * optional key appeared, Payment's primary constructor is called directly; otherwise Kotlin's
 * synthetic defaults constructor is found by reflection, cached, and given the mask so that absent
 * properties take their declared defaults.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

class PaymentJsonAdapter(moshi: Moshi) : JsonAdapter<Payment>() {
    /**
     * Key order matters: selectName returns the position in this list, and the when branches in
     * fromJson map positions 0 to 12 to properties, so adding or reordering a key means
     * renumbering those branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ch_date",
            "ch_date_unix", "description", "doc_date", "doc_num", "doc_sum", "is_cash", "is_deleted",
            "pay_type_name", "payment_type_id", "uid", "transaction_rrn")
    /**
     * Shared by the id, ch_date_unix and transaction_rrn values.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
          emptySet(), "id")
    /**
     * Shared by the six string-valued keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "chDate")
    private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(Money::class.java, emptySet(),
          "docSum")
    /**
     * Shared by is_cash and is_deleted; fromJson still checks each result and rejects a JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
          "isCash")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
          emptySet(), "paymentTypeID")

    @Volatile
    private var constructorRef: Constructor<Payment>? = null

    /**
     * The capacity 29 is the exact length of the resulting text, GeneratedJsonAdapter(Payment).
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Payment").append(')')
    }

    override fun fromJson(reader: JsonReader): Payment {
        // Starts with every bit set; reading the optional key at index n clears bit 1 shl n, so a
        // bit still set afterwards marks a parameter that should take its default.
        var mask0 = -1
        var nullableLong0: Long? = null
        var nullableString0: String? = null
        var nullableLong1: Long? = null
        var nullableString1: String? = null
        var nullableString2: String? = null
        var nullableString3: String? = null
        var moneyDocSum: Money? = null
        var nullableBoolean0: Boolean? = null
        var nullableBoolean1: Boolean? = null
        var nullableString4: String? = null
        var nullableInt0: Int? = null
        var nullableString5: String? = null
        var nullableLong2: Long? = null
        // Expects the reader to be at the start of an object; a key that appears twice overwrites
        // the earlier value.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is stored as null and still clears the bit, so an explicit null
                    // replaces the property's default instead of falling back to it.
                    nullableLong0 = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    nullableString0 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    nullableLong1 = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    nullableString1 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    nullableString2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    nullableString3 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    // Required property with no mask bit: an explicit null fails here with
                    // unexpectedNull, while an absent key fails after the loop with
                    // missingProperty.
                    moneyDocSum = moneyAdapter.fromJson(reader)
                    if (moneyDocSum == null) throw com.squareup.moshi.internal.Util.unexpectedNull("docSum",
                          "doc_sum", reader)
                }
                7 -> {
                    // Kept in a nullable local so that a key not yet seen can be told apart from
                    // false.
                    nullableBoolean0 = booleanAdapter.fromJson(reader)
                    if (nullableBoolean0 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("isCash",
                          "is_cash", reader)
                }
                8 -> {
                    nullableBoolean1 = booleanAdapter.fromJson(reader)
                    if (nullableBoolean1 == null) throw com.squareup.moshi.internal.Util.unexpectedNull("isDeleted",
                          "is_deleted", reader)
                }
                9 -> {
                    nullableString4 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    nullableInt0 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    nullableString5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    nullableLong2 = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be used directly
        if (mask0 == -7744) {
            // The ten optional bits sum to 1+2+4+8+16+32+512+1024+2048+4096 = 7743, and -1 with
            // all of them cleared is 7743.inv() = -7744; bits 6 to 8 for the required keys are
            // never cleared.
            return Payment(nullableLong0, nullableString0, nullableLong1, nullableString1,
                    nullableString2, nullableString3, moneyDocSum ?: throw
                    com.squareup.moshi.internal.Util.missingProperty("docSum", "doc_sum", reader),
                    nullableBoolean0 ?: throw com.squareup.moshi.internal.Util.missingProperty("isCash", "is_cash", reader),
                    nullableBoolean1 ?: throw com.squareup.moshi.internal.Util.missingProperty("isDeleted",
                    "is_deleted", reader), nullableString4, nullableInt0, nullableString5,
                    nullableLong2)
        } else {
            // The synthetic constructor takes the thirteen properties, then the Int mask, then a
            // DefaultConstructorMarker; it is looked up only while the cache is empty.
            val localConstructor: Constructor<Payment> = this.constructorRef
                ?: Payment::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Money::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Long::class.javaObjectType,
                    Int::class.java,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the defaults constructor which parameters to replace; for example, if
            // only uid (bit 11) was missing, the mask is -7744 or 2048 = -5696. The
            // missingProperty checks run while arguments are evaluated, before the reflective
            // call, while exceptions from inside the constructor arrive wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                nullableLong0,
                nullableString0,
                nullableLong1,
                nullableString1,
                nullableString2,
                nullableString3,
                moneyDocSum ?: throw com.squareup.moshi.internal.Util.missingProperty("docSum",
                    "doc_sum", reader),
                nullableBoolean0 ?: throw com.squareup.moshi.internal.Util.missingProperty("isCash",
                    "is_cash", reader),
                nullableBoolean1 ?: throw com.squareup.moshi.internal.Util.missingProperty("isDeleted",
                    "is_deleted", reader),
                nullableString4,
                nullableInt0,
                nullableString5,
                nullableLong2,
                mask0,
                null
            )
        }
    }

    /**
     * Rejects a null value; wrapping the adapter with nullSafe() writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: Payment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as options; nullable properties go
        // through the nullable adapters, which accept null values.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("ch_date")
        nullableStringAdapter.toJson(writer, value_.chDate)
        writer.name("ch_date_unix")
        nullableLongAdapter.toJson(writer, value_.chDateUnix)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("doc_date")
        nullableStringAdapter.toJson(writer, value_.docDate)
        writer.name("doc_num")
        nullableStringAdapter.toJson(writer, value_.docNum)
        writer.name("doc_sum")
        moneyAdapter.toJson(writer, value_.docSum)
        writer.name("is_cash")
        booleanAdapter.toJson(writer, value_.isCash)
        writer.name("is_deleted")
        booleanAdapter.toJson(writer, value_.isDeleted)
        writer.name("pay_type_name")
        nullableStringAdapter.toJson(writer, value_.payTypeName)
        writer.name("payment_type_id")
        nullableIntAdapter.toJson(writer, value_.paymentTypeID)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("transaction_rrn")
        nullableLongAdapter.toJson(writer, value_.transactionRRN)
        writer.endObject()
    }
}
