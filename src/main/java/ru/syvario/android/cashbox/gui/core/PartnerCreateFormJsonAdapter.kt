/*
 * Converts PartnerCreateForm to and from JSON, handing each field to a per-type adapter that is
 * fetched from Moshi once, in the constructor. Reading matches each key to its index in a fixed
 * options table and keeps parsed values in locals. It then copies them onto a freshly constructed
 * form, so keys that are absent keep the class defaults. Nullable fields record whether their key
 * appeared, so an explicit null overrides a default, while non-null fields reject null. Writing
 * emits every key in a fixed order.
 */
package ru.syvario.android.cashbox.gui.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ru.syvario.android.cashbox.gui.core.entities.Discount

class PartnerCreateFormJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PartnerCreateForm>() {
    /**
     * selectName returns a key's position in this list, and the when-branches in fromJson are
     * numbered by those positions, so reordering or inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code",
        "contacts", "description", "discount_default_index",
        "discount_default_value", "discounts", "email",
        "goods_discounts", "legal_type_id", "partner_type_id", "phone",
        "pos_id", "price_id", "uid")

    /**
     * Shared by code, description, email and phone; the last argument only labels the lookup in
     * Moshi's messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    private val mutableListOfContactsAdapter: JsonAdapter<MutableList<PartnerCreateForm.Contacts>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
                    PartnerCreateForm.Contacts::class.java), emptySet(), "contacts")

    /**
     * javaObjectType selects boxed Integer, so a JSON null decodes to Kotlin null instead of
     * failing as a primitive would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "discountDefaultIndex")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(), "discountDefaultValue")

    private val arrayOfDiscountAdapter: JsonAdapter<Array<Discount>> =
            moshi.adapter(Types.arrayOf(Discount::class.java), emptySet(), "discounts")

    private val arrayOfStringAdapter: JsonAdapter<Array<String>> =
            moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "goodDiscounts")

    /**
     * Primitive int adapter, shared by legal_type_id and partner_type_id.
     */
    private val intAdapter: JsonAdapter<Int> = 
            moshi.adapter(Int::class.java, emptySet(), "legalTypeId")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "posId")

    private val stringAdapter: JsonAdapter<String> = 
            moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * Capacity 39 is exactly the length of the result: 21 chars for the prefix, 17 for the class
     * name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PartnerCreateForm").append(')') }

    /**
     * Reads one JSON object and leaves the reader positioned after its closing brace; keys may
     * arrive in any order, and if a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): PartnerCreateForm {
        var code: String? = null
        var contacts: MutableList<PartnerCreateForm.Contacts>? = null
        var description: String? = null
        var discountDefaultIndex: Int? = null
        var discountDefaultValue: Float? = null
        var discounts: Array<Discount>? = null
        var email: String? = null
        var goodDiscounts: Array<String>? = null
        var legalTypeId: Int? = null
        var partnerTypeId: Int? = null
        var phone: String? = null
        var posId: Long? = null
        var priceId: Long? = null
        var uid: String? = null
        // These flags separate an explicit JSON null from an absent key for the nullable fields;
        // non-null fields need no flag because a null local can only mean the key was absent.
        var codeDefined: Boolean = false
        var descriptionDefined: Boolean = false
        var discountDefaultIndexDefined: Boolean = false
        var discountDefaultValueDefined: Boolean = false
        var emailDefined: Boolean = false
        var phoneDefined: Boolean = false
        var posIdDefined: Boolean = false
        var priceIdDefined: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                	code = nullableStringAdapter.fromJson(reader)
                    codeDefined = true
                }
                // A JSON null here throws a JsonDataException naming both the property and the
                // JSON key, rather than storing null in a non-null list.
                1 -> contacts = mutableListOfContactsAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("contacts", "contacts", reader)
                2 -> {
                	description = nullableStringAdapter.fromJson(reader)
                    descriptionDefined = true
                }
                3 -> {
                	discountDefaultIndex = nullableIntAdapter.fromJson(reader)
                    discountDefaultIndexDefined = true
                }
                4 -> {
                	discountDefaultValue = nullableFloatAdapter.fromJson(reader)
                    discountDefaultValueDefined = true
                }
                5 -> discounts = arrayOfDiscountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                	"discounts", "discounts", reader)
                6 -> {
                	email = nullableStringAdapter.fromJson(reader)
                    emailDefined = true
                }
                // The JSON key is goods_discounts, while the property is goodDiscounts, so errors
                // report both names.
                7 -> goodDiscounts = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                	"goodDiscounts", "goods_discounts", reader)
                8 -> legalTypeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                	"legalTypeId", "legal_type_id", reader)
                9 -> partnerTypeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                	"partnerTypeId", "partner_type_id", reader)
                10 -> {
                	phone = nullableStringAdapter.fromJson(reader)
                    phoneDefined = true
                }
                11 -> {
                	posId = nullableLongAdapter.fromJson(reader)
                    posIdDefined = true
                }
                12 -> {
                	priceId = nullableLongAdapter.fromJson(reader)
                    priceIdDefined = true
                }
                13 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                	"uid", "uid", reader)
                -1 -> {
                    // Unknown keys are consumed name then value, so extra fields in the input are
                    // ignored rather than failing or desynchronizing the reader.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Building through the constructor puts all defaults, including a generated uid, in place
        // before parsed values override them.
        val result = PartnerCreateForm()
        // For example, {"code":null} sets codeDefined, so code becomes null; without the key, the
        // constructor's value is kept.
        result.code = if (codeDefined) code else result.code

        result.contacts = contacts ?: result.contacts
        result.description = if (descriptionDefined) description else result.description

        result.discountDefaultIndex = if (discountDefaultIndexDefined) discountDefaultIndex else
                result.discountDefaultIndex
        result.discountDefaultValue = if (discountDefaultValueDefined) discountDefaultValue else
                result.discountDefaultValue
        result.discounts = discounts ?: result.discounts
        result.email = if (emailDefined) email else result.email
        result.goodDiscounts = goodDiscounts ?: result.goodDiscounts
        // With no legal_type_id key, the default 3 remains; {"legal_type_id":5} yields 5.
        result.legalTypeId = legalTypeId ?: result.legalTypeId
        result.partnerTypeId = partnerTypeId ?: result.partnerTypeId
        result.phone = if (phoneDefined) phone else result.phone
        result.posId = if (posIdDefined) posId else result.posId
        result.priceId = if (priceIdDefined) priceId else result.priceId
        // The generated uid is replaced only when the JSON carried a non-null uid.
        result.uid = uid ?: result.uid
        return result
    }

    /**
     * Only non-null forms are accepted; wrapping this adapter with nullSafe() makes Moshi write
     * null itself before reaching this check.
     */
    override fun toJson(writer: JsonWriter, value_: PartnerCreateForm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options table. Null values go to the writer,
        // which emits or drops them according to its serializeNulls setting.
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("contacts")
        mutableListOfContactsAdapter.toJson(writer, value_.contacts)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("discount_default_index")
        nullableIntAdapter.toJson(writer, value_.discountDefaultIndex)
        writer.name("discount_default_value")
        nullableFloatAdapter.toJson(writer, value_.discountDefaultValue)
        writer.name("discounts")
        arrayOfDiscountAdapter.toJson(writer, value_.discounts)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("goods_discounts")
        arrayOfStringAdapter.toJson(writer, value_.goodDiscounts)
        writer.name("legal_type_id")
        intAdapter.toJson(writer, value_.legalTypeId)
        writer.name("partner_type_id")
        intAdapter.toJson(writer, value_.partnerTypeId)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("pos_id")
        nullableLongAdapter.toJson(writer, value_.posId)
        writer.name("price_id")
        nullableLongAdapter.toJson(writer, value_.priceId)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
