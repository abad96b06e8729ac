/*
 * Converts OutcomeListItem to and from JSON with Moshi, renaming snake_case keys such as pay_summ,
 * cr_date and goods to the Kotlin properties paySum, createdAt and positions. fromJson walks the
 * object key by key and hands each value to a delegate adapter for its type; the delegates are
 * built once in the constructor. It records in a bit mask which keys appeared. If every defaulted
 * key was seen it calls the primary constructor, otherwise it calls Kotlin's synthetic
 * default-arguments constructor through reflection and caches that Constructor in a volatile
 * field. toJson writes all twenty keys in a fixed order through the same delegates.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

class OutcomeListItemJsonAdapter(moshi: Moshi) : JsonAdapter<OutcomeListItem>() {
    /**
     * Key order is a contract: selectName returns the index of the matched name in this list, and
     * the when branches 0 to 19 in fromJson assume exactly this order, so inserting or reordering
     * a name shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "pay_summ", "summ", "partner_id", "is_carry_out",
            "is_payed", "partner", "discount", "debet", "pos", "status_name",
            "store", "uid", "cr_date", "co_date", "doc_date", "doc_num",
            "payments", "outcome", "goods",
        )

    /**
     * Built from the primitive long class and used only for the required id; fromJson turns a null
     * result into an unexpectedNull error.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nullableMoneyAdapter: JsonAdapter<Money?> = moshi.adapter<Money?>(Money::class.java, emptySet(), "paySum")

    /**
     * javaObjectType selects boxed java.lang.Long so null is a legal value; partnerId and
     * createdAt share this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "partnerId")

    /**
     * Boxed Boolean so null is allowed; carryOut and isPayed share this adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "carryOut")

    /**
     * For the Any type Moshi uses its built-in object adapter, which yields maps, lists, strings,
     * doubles, booleans or null for whatever JSON sits under partner.
     */
    private val nullableAnyAdapter:JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet(), "partner")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "discount")

    /**
     * The parameterized List<Payment> type lets Moshi find the Payment element adapter; the result
     * is null when the key holds JSON null.
     */
    private val nullableListOfPaymentAdapter: JsonAdapter<List<Payment>?> = moshi.adapter<List<Payment>?>(
        Types.newParameterizedType(
            List::class.java,
            Payment::class.java,
        ),
        emptySet(), "payments",
    )

    private val nullableOutcomeAdapter: JsonAdapter<Outcome?> = moshi.adapter<Outcome?>(Outcome::class.java, emptySet(), "outcome")

    /**
     * Unlike payments, this list's result is treated as non-null: fromJson rejects a null goods
     * value.
     */
    private val listOfSalePositionAdapter: JsonAdapter<List<SalePosition>> = moshi.adapter<List<SalePosition>>(
        Types.newParameterizedType(
            List::class.java, SalePosition::class.java,
        ),
        emptySet(), "positions",
    )

    /**
     * Cache for the reflective default-arguments constructor, filled on first need. Volatile makes
     * a stored reference visible across threads; if two threads race, both may look it up, and
     * either stored value works because both are the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<OutcomeListItem>? = null

    /**
     * Capacity 37 is the exact length: 21 characters of GeneratedJsonAdapter( plus 15 of
     * OutcomeListItem plus the closing parenthesis.
     */
    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("OutcomeListItem").append(')')
        }

    /**
     * Each local starts null so absent keys stay distinguishable, and a key repeated in the input
     * overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): OutcomeListItem {
        reader.beginObject()
        var id: Long? = null
        var paySum: Money? = null
        var sum: Money? = null
        var partnerId: Long? = null
        var carryOut: Boolean? = null
        var isPayed: Boolean? = null
        var partner: Any? = null
        var discount: String? = null
        var debet: Money? = null
        var pos: String? = null
        var statusName: String? = null
        var store: String? = null
        var uid: String? = null
        var createdAt: Long? = null
        var coDate: String? = null
        var docDate: String? = null
        var docNum: String? = null
        var payments: List<Payment>? = null
        var outcome: Outcome? = null
        var positions: List<SalePosition>? = null
        // All 32 bits start set. Reading key n (1 to 19) clears bit n, and id at bit 0 is never
        // cleared, so with every defaulted key present the mask is 0xFFF00001. Example: JSON
        // lacking only discount leaves bit 7 (128) set, giving 0xFFF00081. That takes the
        // reflective path, where the synthetic constructor treats each set bit as use the default.
        var alteredMask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key needs both its name and its value skipped so the reader lands
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id is checked twice: an explicit JSON null fails here, and an absent key
                    // fails after the loop with missingProperty.
                    id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    // Nullable fields clear their bit even when the JSON value is null, so an
                    // explicit null overrides the constructor default instead of falling back to
                    // it.
                    paySum = nullableMoneyAdapter.fromJson(reader)
                    alteredMask = alteredMask and 2.inv()
                }
                2 -> {
                    sum = nullableMoneyAdapter.fromJson(reader)
                    alteredMask = alteredMask and 4.inv()
                }
                3 -> {
                    partnerId = nullableLongAdapter.fromJson(reader)
                    alteredMask = alteredMask and 8.inv()
                }
                4 -> {
                    carryOut = nullableBooleanAdapter.fromJson(reader)
                    alteredMask = alteredMask and 16.inv()
                }
                5 -> {
                    isPayed = nullableBooleanAdapter.fromJson(reader)
                    alteredMask = alteredMask and 32.inv()
                }
                6 -> {
                    partner = nullableAnyAdapter.fromJson(reader)
                    alteredMask = alteredMask and 64.inv()
                }
                7 -> {
                    discount = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 128.inv()
                }
                8 -> {
                    debet = nullableMoneyAdapter.fromJson(reader)
                    alteredMask = alteredMask and 256.inv()
                }
                9 -> {
                    pos = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 512.inv()
                }
                10 -> {
                    statusName = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 1024.inv()
                }
                11 -> {
                    store = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 2048.inv()
                }
                12 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 4096.inv()
                }
                13 -> {
                    createdAt = nullableLongAdapter.fromJson(reader)
                    alteredMask = alteredMask and 8192.inv()
                }
                14 -> {
                    coDate = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 16384.inv()
                }
                15 -> {
                    docDate = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 32768.inv()
                }
                16 -> {
                    docNum = nullableStringAdapter.fromJson(reader)
                    alteredMask = alteredMask and 65536.inv()
                }
                17 -> {
                    payments = nullableListOfPaymentAdapter.fromJson(reader)
                    alteredMask = alteredMask and 131072.inv()
                }
                18 -> {
                    outcome = nullableOutcomeAdapter.fromJson(reader)
                    alteredMask = alteredMask and 262144.inv()
                }
                19 -> {
                    // A null goods value throws, while an absent goods key leaves positions null
                    // with bit 19 still set, so the synthetic constructor supplies the default.
                    positions = listOfSalePositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("positions", "goods", reader)
                    alteredMask = alteredMask and 524288.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters present - call the primary constructor directly
        if (alteredMask == 0xfff00001.toInt()) {
            // The mask test says nothing about id, so a missing id still has to be caught here.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            // The cast holds because this path requires goods to have been read, and its branch
            // already rejected null.
            return OutcomeListItem(
                id = id,
                paySum = paySum,
                sum = sum,
                partnerId = partnerId,
                carryOut = carryOut,
                isPayed = isPayed,
                partner = partner,
                discount = discount,
                debet = debet,
                pos = pos,
                statusName = statusName,
                store = store,
                uid = uid,
                createdAt = createdAt,
                coDate = coDate,
                docDate = docDate,
                docNum = docNum,
                payments = payments,
                outcome = outcome,
                positions = positions as List<SalePosition>,
            )
        }
        // Some parameters missing - call the synthetic default-arguments constructor
        val localConstructorRef:Constructor<OutcomeListItem> =
            this.constructorRef ?:
            (OutcomeListItem::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Money::class.java,
                Money::class.java,
                Long::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Any::class.java,
                String::class.java,
                Money::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                MutableList::class.java,
                Outcome::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            ).also {
                // Stores the constructor found by the exact JVM signature above so later calls
                // skip the reflective lookup. That signature is: primitive long for id, boxed
                // types for nullable values, raw List for both lists, then the int mask and the
                // DefaultConstructorMarker.
                this.constructorRef = it
            }
        // Arguments follow the same order. alteredMask tells the constructor which parameters to
        // replace with defaults, and the trailing null fills the marker slot. Exceptions thrown by
        // the constructor arrive wrapped in InvocationTargetException.
        val constructorResult:OutcomeListItem =
            localConstructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                paySum,
                sum,
                partnerId,
                carryOut,
                isPayed,
                partner,
                discount,
                debet,
                pos,
                statusName,
                store,
                uid,
                createdAt,
                coDate,
                docDate,
                docNum,
                payments,
                outcome,
                positions,
                alteredMask,
                null
            )
        return constructorResult
    }

    /**
     * Writes every property under its JSON key, in the same order as options. Whether null values
     * appear in the output follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: OutcomeListItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("pay_summ")
        nullableMoneyAdapter.toJson(writer, value_.paySum)
        writer.name("summ")
        nullableMoneyAdapter.toJson(writer, value_.sum)
        writer.name("partner_id")
        nullableLongAdapter.toJson(writer, value_.partnerId)
        writer.name("is_carry_out")
        nullableBooleanAdapter.toJson(writer, value_.carryOut)
        writer.name("is_payed")
        nullableBooleanAdapter.toJson(writer, value_.isPayed)
        writer.name("partner")
        nullableAnyAdapter.toJson(writer, value_.partner)
        writer.name("discount")
        nullableStringAdapter.toJson(writer, value_.discount)
        writer.name("debet")
        nullableMoneyAdapter.toJson(writer, value_.debet)
        writer.name("pos")
        nullableStringAdapter.toJson(writer, value_.pos)
        writer.name("status_name")
        nullableStringAdapter.toJson(writer, value_.statusName)
        writer.name("store")
        nullableStringAdapter.toJson(writer, value_.store)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("cr_date")
        nullableLongAdapter.toJson(writer, value_.createdAt)
        writer.name("co_date")
        nullableStringAdapter.toJson(writer, value_.coDate)
        writer.name("doc_date")
        nullableStringAdapter.toJson(writer, value_.docDate)
        writer.name("doc_num")
        nullableStringAdapter.toJson(writer, value_.docNum)
        writer.name("payments")
        nullableListOfPaymentAdapter.toJson(writer, value_.payments)
        writer.name("outcome")
        nullableOutcomeAdapter.toJson(writer, value_.outcome)
        writer.name("goods")
        // positions goes out under goods, the same key fromJson reads it from.
        listOfSalePositionAdapter.toJson(writer, value_.positions)
        writer.endObject()
    }
}
