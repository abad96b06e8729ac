/*
 * Converts Client objects to and from JSON objects with Moshi, matching each known key to one of
 * twelve Client properties through a fixed options table and a set of per-type value adapters.
 * fromJson fills local variables and clears one bit of a mask per key it sees. If every key was
 * present, it calls the Client constructor directly. Otherwise it looks up, once, the Kotlin
 * default-argument constructor by reflection and passes it the mask, so absent keys take Client's
 * declared defaults. toJson writes the same keys in the same order.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClientJsonAdapter(moshi: Moshi) : JsonAdapter<Client>() {
    /**
     * The position of each key here is the index selectName returns, so the order must match the
     * when branches in fromJson. Some keys differ from the property names: legal_type_id fills
     * typeId and fullname fills legalName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uid", "legal_type_id",
        "inn", "fullname", "name", "debt", "code", "discounts", "phone", "email",
        "discount_default_index")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * One adapter instance serves all the nullable String properties. A JSON null reads back as
     * null, which is accepted for these properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "typeId")

    /**
     * Also reads a JSON null as null, so fromJson checks the result itself for the non-null name
     * property.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val moneyAdapter: JsonAdapter<Money> =
        moshi.adapter(Money::class.java, emptySet(), "debt")

    private val listOfDiscountAdapter: JsonAdapter<List<Discount>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Discount::class.java),
            emptySet(), "discounts")

    @Volatile
    private var constructorRef: Constructor<Client>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Client").append(')')
    }

    override fun fromJson(reader: JsonReader): Client {
        var id: Long? = null
        var uid: String? = null
        var typeId: Int? = null
        var inn: String? = null
        var legalName: String? = null
        var name: String? = null
        var debt: Money? = null
        var code: String? = null
        var discounts: List<Discount>? = null
        var phone: String? = null
        var email: String? = null
        var discountDefaultIndex: Int? = null
        // Starts with all bits set. The key at options index i clears bit i, so after the loop the
        // low twelve bits record which keys were missing.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not in options, and both the name and its value are skipped. A
            // repeated key is read again and overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    typeId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    inn = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    legalName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    name = stringAdapter.fromJson(reader)
                    // A JSON null for a non-null property fails at once. An absent key only leaves
                    // its bit set for the default path.
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    debt = moneyAdapter.fromJson(reader)
                    if (debt == null) {
                        throw Util.unexpectedNull("debt", "debt", reader)
                    }
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    discounts = listOfDiscountAdapter.fromJson(reader)
                    if (discounts == null) {
                        throw Util.unexpectedNull("discounts", "discounts", reader)
                    }
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    discountDefaultIndex = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
            }
        }
        reader.endObject()

        // Equal only when all twelve low bits are clear, meaning every key appeared. The casts
        // cannot fail because nulls for name, debt and discounts were rejected while reading.
        if (mask == 0xfffff000.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return Client(
                id = id,
                uid = uid,
                typeId = typeId,
                inn = inn,
                legalName = legalName,
                name = name as String,
                debt = debt as Money,
                code = code,
                discounts = discounts as List<Discount>,
                phone = phone,
                email = email,
                discountDefaultIndex = discountDefaultIndex
            )
        }

        // Taken when at least one key was absent. For example, all keys except phone and email
        // leave bits 9 and 10 set, giving mask 0xfffff600, so those two properties get Client's
        // defaults.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The parameter list is the twelve properties in declaration order, then the int mask
            // and the default-constructor marker. It must match Client's primary constructor
            // exactly, or the lookup throws.
            constructorRef = Client::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                String::class.java, Int::class.javaObjectType, String::class.java,
                String::class.java, String::class.java, Money::class.java, String::class.java,
                List::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // Values for properties whose bit is still set are ignored by the constructor in favour of
        // their defaults. The trailing null fills the marker parameter.
        return constructorRef.newInstance(id, uid, typeId, inn, legalName, name, debt, code,
            discounts, phone, email, discountDefaultIndex, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Client?) {
        // Null Client values are refused outright; writing one needs this adapter wrapped with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Emits every key on each call. Whether null-valued properties show up in the output
        // depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value.uid)
        writer.name("legal_type_id")
        nullableIntAdapter.toJson(writer, value.typeId)
        writer.name("inn")
        nullableStringAdapter.toJson(writer, value.inn)
        writer.name("fullname")
        nullableStringAdapter.toJson(writer, value.legalName)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("debt")
        moneyAdapter.toJson(writer, value.debt)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("discounts")
        listOfDiscountAdapter.toJson(writer, value.discounts)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("discount_default_index")
        nullableIntAdapter.toJson(writer, value.discountDefaultIndex)
        writer.endObject()
    }
}
