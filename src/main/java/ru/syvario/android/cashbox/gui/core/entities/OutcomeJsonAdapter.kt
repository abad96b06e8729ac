/*
 * Converts Outcome objects to and from JSON objects with snake_case keys through Moshi, handing
 * each property to an adapter for its type that is obtained once from the supplied Moshi. fromJson
 * walks the keys once, keeps each known value in a local and clears that property's bit in an Int
 * mask. If every key was present it calls the full constructor; otherwise it calls a reflectively
 * found constructor that takes the mask, so Kotlin fills the missing parameters with their
 * defaults. toJson writes all twenty keys back in one fixed order, and the only mutable state is
 * the lazily cached reflective constructor.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.entities.outcome.Attributes
import ru.syvario.android.cashbox.gui.core.entities.outcome.DocumentPositionReturn
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount

class OutcomeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Outcome>() {

    /**
     * The position of each name is the index selectName returns, so the cases 0 to 19 in fromJson
     * and the mask bit for each depend on this order; inserting a name shifts every later case and
     * bit.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "doc_date",
            "doc_num",
            "is_reserved",
            "is_carry_out",
            "discount",
            "co_date",
            "ch_date",
            "partner_id",
            "pay_status_id",
            "pay_status_name",
            "pos_id",
            "pos_name",
            "store_name",
            "store_id",
            "user",
            "uid",
            "description",
            "return_list",
            "attributes"
        )

    /**
     * Shared by every nullable Long property (id, ch_date, partner_id, pos_id, store_id); the
     * third argument only names a property for Moshi's messages and does not limit which fields
     * use the adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(),
        "id"
    )

    /**
     * Shared by all seven nullable String properties: doc_date, doc_num, co_date, pay_status_name,
     * pos_name, store_name and description.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "docDate"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "isReserved"
    )

    /**
     * Used only for is_carry_out; a JSON null read through it is turned into an error in fromJson
     * rather than accepted.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "isCarryOut"
    )

    private val saleDiscountAdapter: JsonAdapter<SaleDiscount> = moshi.adapter(
        SaleDiscount::class.java,
        emptySet(), "discount"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "payStatusID"
    )

    private val userAdapter: JsonAdapter<User> = moshi.adapter(
        User::class.java, emptySet(),
        "seller"
    )

    /**
     * Used only for uid, where fromJson rejects a null result.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "uid"
    )

    /**
     * Built from a parameterized List<DocumentPositionReturn> type so that elements are decoded as
     * DocumentPositionReturn rather than as untyped values.
     */
    private val listOfDocumentPositionReturnAdapter: JsonAdapter<List<DocumentPositionReturn>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, DocumentPositionReturn::class.java),
            emptySet(), "returns"
        )

    private val nullableAttributesAdapter: JsonAdapter<Attributes?> = moshi.adapter(
        Attributes::class.java,
        emptySet(), "attributes"
    )

    /**
     * Caches the defaults constructor found by reflection the first time it is needed; Volatile
     * lets other threads see the stored reference, and a race only means the lookup runs more than
     * once with an equivalent result.
     */
    @Volatile
    private var constructorRef: Constructor<Outcome>? = null

    /**
     * Capacity 29 is exactly the length of GeneratedJsonAdapter(Outcome): 21 characters for the
     * prefix with its parenthesis, 7 for the name and 1 for the closing one.
     */
    override fun toString(): String =
        buildString(29) { append("GeneratedJsonAdapter(").append("Outcome").append(')') }

    override fun fromJson(reader: JsonReader): Outcome? {
        // A cleared bit marks a property read from JSON; set bits fall back to constructor defaults.
        var mask0 = -1
        // Every property starts as a local null; an absent key leaves it so, and its still-set
        // mask bit tells the constructor to use the declared default instead.
        var id: Long? = null
        var docDate: String? = null
        var docNum: String? = null
        var isReserved: Boolean? = null
        // Starts as false rather than null, so the defaults path can still unbox a value for the
        // primitive boolean parameter when is_carry_out is absent; the set bit still makes Kotlin
        // use the declared default.
        var isCarryOut: Boolean? = false
        var discount: SaleDiscount? = null
        var coDate: String? = null
        var chDate: Long? = null
        var partnerID: Long? = null
        var payStatusID: Int? = null
        var payStatusName: String? = null
        var posID: Long? = null
        var posName: String? = null
        var storeName: String? = null
        var storeID: Long? = null
        var seller: User? = null
        var uid: String? = null
        var description: String? = null
        var returns: List<DocumentPositionReturn>? = null
        var attributes: Attributes? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key is read again and the later value wins, while its bit simply stays
            // cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values, including nested objects or arrays, are
                    // skipped so that extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // Each case clears the bit whose position equals its index: 0xfffffffe clears bit
                // 0, 0xfffffffd clears bit 1, and so on up to 0xfff7ffff for bit 19.
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    docDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    docNum = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    isReserved = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                // A present but null is_carry_out throws a JsonDataException naming both the
                // property and the JSON key; discount, user, uid and return_list below are handled
                // the same way.
                4 -> {
                    isCarryOut = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isCarryOut", "is_carry_out",
                            reader
                        )

                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    discount = saleDiscountAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("discount", "discount", reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    coDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    chDate = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    partnerID = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    payStatusID = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    payStatusName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    posID = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    posName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    storeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    storeID = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    seller = userAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("seller", "user", reader)

                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "uid", "uid",
                        reader
                    )
                    mask0 = mask0 and 0xfffeffff.toInt()
                }

                17 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }

                // An empty JSON array is accepted and gives an empty list; only null is rejected.
                18 -> {
                    returns = listOfDocumentPositionReturnAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "returns", "return_list",
                            reader
                        )

                    mask0 = mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    attributes = nullableAttributesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
            }
        }
        // Consumes the closing brace, leaving the reader after this object for any enclosing
        // adapter.
        reader.endObject()

        // Twenty fields use bits 0 to 19, so when every key appeared at least once mask0 ends as
        // 0xfff00000, with only the upper twelve bits set, and no defaults are needed.
        return if (mask0 == 0xfff00000.toInt()) {
            // These !! cannot fail here: reaching this branch means each required key was read,
            // and a null for any of them already threw above.
            Outcome(
                id,
                docDate,
                docNum,
                isReserved,
                isCarryOut!!,
                discount!!,
                coDate,
                chDate,
                partnerID,
                payStatusID,
                payStatusName,
                posID,
                posName,
                storeName,
                storeID,
                seller!!,
                uid!!,
                description,
                returns!!,
                attributes
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list is the twenty properties in declaration order, then the Int
                // mask and the default-constructor marker; the types must match Outcome's exactly,
                // with is_carry_out as a primitive boolean, or getDeclaredConstructor throws
                // NoSuchMethodException.
                localConstructor = Outcome::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    SaleDiscount::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    User::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Attributes::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // Example: an object holding only uid, user and return_list clears bits 16, 15 and 18,
            // so every other bit stays set and Kotlin substitutes Outcome's declared defaults for
            // those seventeen parameters; the trailing null fills the marker slot.
            localConstructor.newInstance(
                id,
                docDate,
                docNum,
                isReserved,
                isCarryOut,
                discount,
                coDate,
                chDate,
                partnerID,
                payStatusID,
                payStatusName,
                posID,
                posName,
                storeName,
                storeID,
                seller,
                uid,
                description,
                returns,
                attributes,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on null instead of writing a JSON null; wrapping the adapter with nullSafe() is how a
     * null Outcome is allowed.
     */
    override fun toJson(writer: JsonWriter, value_: Outcome?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written in the same order as options; null values go through the nullable
        // adapters, so whether they appear as JSON null or are dropped depends on the writer's
        // serializeNulls setting.
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("doc_date")
        nullableStringAdapter.toJson(writer, value_.docDate)
        writer.name("doc_num")
        nullableStringAdapter.toJson(writer, value_.docNum)
        writer.name("is_reserved")
        nullableBooleanAdapter.toJson(writer, value_.isReserved)
        writer.name("is_carry_out")
        // isCarryOut is a non-null Boolean on Outcome, matching the primitive boolean constructor
        // parameter, so this adapter never receives null.
        booleanAdapter.toJson(writer, value_.isCarryOut)
        writer.name("discount")
        saleDiscountAdapter.toJson(writer, value_.discount)
        writer.name("co_date")
        nullableStringAdapter.toJson(writer, value_.coDate)
        writer.name("ch_date")
        nullableLongAdapter.toJson(writer, value_.chDate)
        writer.name("partner_id")
        nullableLongAdapter.toJson(writer, value_.partnerID)
        writer.name("pay_status_id")
        nullableIntAdapter.toJson(writer, value_.payStatusID)
        writer.name("pay_status_name")
        nullableStringAdapter.toJson(writer, value_.payStatusName)
        writer.name("pos_id")
        nullableLongAdapter.toJson(writer, value_.posID)
        writer.name("pos_name")
        nullableStringAdapter.toJson(writer, value_.posName)
        writer.name("store_name")
        nullableStringAdapter.toJson(writer, value_.storeName)
        writer.name("store_id")
        nullableLongAdapter.toJson(writer, value_.storeID)
        writer.name("user")
        userAdapter.toJson(writer, value_.seller)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("return_list")
        // The list is written element by element through the DocumentPositionReturn adapter under
        // return_list, the same key that case 18 reads.
        listOfDocumentPositionReturnAdapter.toJson(writer, value_.returns)
        writer.name("attributes")
        nullableAttributesAdapter.toJson(writer, value_.attributes)
        writer.endObject()
    }
}
