/*
 * Converts the cashbox API's JSON to and from entity classes with Moshi. moshiCleanInstance holds
 * general converters: null-dropping wrappers, BigDecimal, BigInteger, Date, Money, lenient enums
 * and booleans, with reflective Kotlin reading as the last resort. moshiSubtotalInstance adds
 * adapters for outcomes, outcome list items, goods and bonus programs. Those adapters first scan a
 * peekJson() fork of the incoming object to pull out fields, then read the entity from the
 * original reader through an adapter other than themselves, and finally set the scanned values on
 * the result.
 */
package ru.syvario.android.cashbox.gui.core.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Date
import kotlin.jvm.JvmStatic
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodUnit
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Outcome
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem
import ru.syvario.android.cashbox.gui.core.entities.toGoodUnit
import ru.syvario.android.cashbox.gui.core.entities.toUnit
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType

/**
 * Serves only as a namespace for the nested adapter groups and the shared Moshi instances in its
 * companion.
 */
class JsonHelpers {

    class PlatformJsonHelpers {

        /**
         * Applies only to classes annotated with JsonDefaultIfNull, wrapping the next adapter in
         * the chain so that null entries are dropped before it reads the object.
         */
        object DefaultIfNullFactory : JsonAdapter.Factory {
            override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
                if (!Types.getRawType(type).isAnnotationPresent(JsonDefaultIfNull::class.java)) {
                    return null
                }
                // The adapter that follows this factory for the same type, so the wrapper never
                // hands the value back to itself.
                val adapter = moshi.nextAdapter<Any>(this, type, annotations)
                return object : JsonAdapter<Any>() {
                    override fun fromJson(reader: JsonReader): Any? {
                        // The whole value is read into a tree first, so it can be filtered and, on
                        // failure, read a second time.
                        var result = reader.readJsonValue()
                        try {
                            val map = result as Map<*, *>
                            // Removing null entries makes those keys absent:
                            // {"name":null,"count":2} reaches the delegate as {"count":2}, so a
                            // property with a default value keeps it instead of getting null.
                            result = adapter.fromJsonValue(map.filter { null != it.value })
                        } catch (e: Exception) {
                            e.initCause(
                                Throwable(
                                    "Note: \"default if null\" caught an exception while parsing json," +
                                            " so values may be with nulls for adapter $adapter",
                                )
                            )
                            e.printStackTrace()
                            // For a value that is not an object, JSON null included, or a filtered
                            // map the delegate rejected, the unfiltered value is read as it is.
                            result = adapter.fromJsonValue(result)
                        }
                        return result
                    }

                    // Writing is unchanged; nulls are only dropped on reading.
                    override fun toJson(writer: JsonWriter, value: Any?) {
                        adapter.toJson(writer, value)
                    }
                }
            }
        }

        /**
         * Writes a BigDecimal as a JSON string such as "12.50", which keeps its scale; reading
         * goes through Moshi's String adapter, which also accepts a bare number.
         */
        object BigDecimalJsonAdapter {
            @ToJson
            fun toJson(value: BigDecimal):String {
                return value.toString()
            }

            @FromJson
            fun fromJson(string: String): BigDecimal {
                // Throws NumberFormatException for text that is not a decimal number.
                return BigDecimal(string)
            }
        }

        object BigIntegerJsonAdapter {
            @ToJson
            fun toJson(value: BigInteger): String {
                return value.toString()
            }

            @FromJson
            fun fromJson(string: String): BigInteger {
                return BigInteger(string)
            }
        }

        /**
         * A Date travels as its milliseconds since the Unix epoch, a plain JSON number.
         */
        object DateJsonAdapter {
            @ToJson
            fun toJson(date: Date): Long {
                return date.time
            }

            @FromJson
            fun fromJson(date: Long): Date {
                return Date(date)
            }
        }

        /**
         * Takes over enums and primitive boolean; every other type falls through to later
         * factories.
         */
        object PrimitivesAdapterFactory : JsonAdapter.Factory {
            override fun create(type: Type, annotations: Set<Annotation?>, moshi: Moshi): JsonAdapter<*>? {
                // Types carrying qualifier annotations are left to the adapters meant for those
                // qualifiers.
                if (annotations.isNotEmpty()) {
                    return null
                }
                if (type is Class<*>) {
                    return when {
                        type.isEnum -> {
                            // nullSafe() turns JSON null into null, so the inner adapter's toJson
                            // only gets non-null values.
                            EnumIntSafeJsonAdapter(type as Class<Enum<*>>).nullSafe()
                        }
                        type.isPrimitive -> {
                            // The class of primitive boolean prints as "boolean"; boxed Boolean is
                            // not primitive and keeps Moshi's own adapter.
                            when(type.toString()) {
                                "boolean" -> BooleanJsonAdapter()
                                else -> null
                            }
                        }
                        else -> null
                    }
                }
                return null
            }
        }

        /**
         * Reads an enum whose JSON names may arrive as numbers or text, accepting "2", 2 and 2.0
         * alike for a constant named "2".
         */
        class EnumIntSafeJsonAdapter<T : Enum<*>>(private val enumType: Class<T>) : JsonAdapter<T>() {
            private val constants: Array<T> = enumType.enumConstants
            private val nameStrings: Array<String?>
            private val options: JsonReader.Options

            init {
                try {
                    nameStrings = arrayOfNulls(constants.size)
                    for (i in constants.indices) {
                        val constant = constants[i]
                        var name = constant.name

                        // A @Json annotation on a constant replaces its Kotlin name; a constant
                        // without a matching field ends in an AssertionError.
                        val annotation = enumType.getField(name).getAnnotation(
                            Json::class.java
                        )
                        if (annotation != null) {
                            name = annotation.name
                        }

                        nameStrings[i] = name
                    }
                    // The options are built in constant order, so an index into them is also an
                    // index into constants.
                    options = JsonReader.Options.of(*nameStrings.requireNoNulls())
                } catch (e: NoSuchFieldException) {
                    throw AssertionError("Missing field in ${enumType.name}", e)
                }
            }

            override fun fromJson(reader: JsonReader): T {
                val stringValue = reader.nextString()
                // nextString also returns a number token as text. Numeric text is normalised
                // through Float to Int: "2.0" becomes "2", "1e1" becomes "10"; any other text
                // stays as it is.
                val newValue = stringValue.toFloatOrNull()?.toInt()?.toString() ?: stringValue

                // An exact, case-sensitive match against the JSON names.
                val index = options.strings().indexOf(newValue)
                if (index != -1) return constants[index]

                val path = reader.path
                throw JsonDataException("Expected one of ${nameStrings.toList()} but was $newValue at path $path")
            }

            override fun toJson(writer: JsonWriter, value: T?) {
                // Writes the JSON name, not the Kotlin name, so a round trip gives back the same
                // text.
                writer.value(nameStrings[value!!.ordinal])
            }

            override fun toString(): String {
                return "JsonAdapter(${enumType.name})"
            }
        }

        /**
         * Accepts a boolean given as a JSON boolean, a string or a number.
         */
        class BooleanJsonAdapter: JsonAdapter<Boolean>() {
            @ToJson
            override fun toJson(writer: JsonWriter, value: Boolean?) {
                writer.value(value)
            }

            @FromJson
            override fun fromJson(reader: JsonReader): Boolean {
                return when(reader.peek()) {
                    // Only "true" in any letter case gives true; any other text gives false.
                    JsonReader.Token.STRING -> reader.nextString().toBoolean()
                    // Positive means true: 1 gives true, 0 and -1 give false; nextInt throws for a
                    // number with a fraction such as 1.5.
                    JsonReader.Token.NUMBER -> reader.nextInt() > 0
                    JsonReader.Token.BOOLEAN -> reader.nextBoolean()
                    else -> throw JsonDataException("Unexpected boolean type")
                }
            }
        }
    }

    class SubtotalJsonHelpers {

        /**
         * Money is written as a JSON number through its text form and read through the BigDecimal
         * adapter of the same Moshi.
         */
        object MoneyJsonAdapter {
            @ToJson
            fun toJson(value: Money): Double {
                return value.toString().toDouble()
            }

            @FromJson
            fun fromJson(value: BigDecimal): Money {
                return Money(value)
            }
        }

        /**
         * TODO("Implement Bonus Program")
         */
        object BonusProgramJsonAdapter {
            /**
             * Writes the reservation id, the points paid and the cash discount as a float under
             * fixed JSON names.
             */
            @ToJson
            fun toJson(jsonWriter: JsonWriter, value: BonusProgram) {
                with(jsonWriter) {
                    beginObject()

                    name("reserved_id").value(value.reservedId)
                    name("points").value(value.paymentPoints)
                    name("value").value(value.discountInCash.toFloat())

                    endObject()
                }
            }

            @FromJson
            fun fromJson(jsonReader: JsonReader): BonusProgram? {
                jsonReader.skipValue()
                return BonusProgram.createStub()
            }
        }

        object OutcomeListItemJsonAdapter {
            @FromJson
            fun fromJson(jsonReader: JsonReader): OutcomeListItem {

                // Scans a fork, so the original reader still stands at the start of the item.
                // partner may be plain text or an object, from which only "name" is kept; an
                // object without "name" throws.
                val partner = findInJsonByName(jsonReader.peekJson(), "partner").let {
                    when(it) {
                        is String -> it
                        is Map<*, *> -> it.get("name")!!
                        null -> null
                        else -> throw JsonDataException("Unknown parameter format")
                    }
                }

                // moshiCleanInstance has no adapter of its own for OutcomeListItem, so the item is
                // read reflectively instead of reentering this method; partner is then overwritten
                // with the value found above.
                return moshiCleanInstance
                    .adapter(OutcomeListItem::class.java)
                    .fromJson(jsonReader)!!
                    .apply { this.partner = partner }
            }
        }

        object SaleDiscountJsonAdapter {
            @FromJson
            fun fromJson(jsonReader: JsonReader): SaleDiscount? {
                // A bare string or number is a cash discount, so 15 gives SaleDiscount(15.0,
                // CASH); an object is read reflectively; arrays and booleans give null. A string
                // that is not a number throws NumberFormatException.
                return when(jsonReader.peek()) {
                    JsonReader.Token.STRING, JsonReader.Token.NUMBER -> {
                        SaleDiscount(value = jsonReader.nextString().toFloat(), type = SaleDiscountType.CASH)
                    }
                    JsonReader.Token.BEGIN_OBJECT -> {
                        moshiCleanInstance
                            .adapter(SaleDiscount::class.java)
                            .fromJson(jsonReader)!!
                    }
                    // A null discount is no discount, as when the field is left out.
                    JsonReader.Token.NULL -> jsonReader.nextNull<SaleDiscount>() ?: SaleDiscount.createStub()
                    else -> null
                }
            }
        }

        object OutcomeJsonAdapter {
            @FromJson
            fun fromJson(jsonReader: JsonReader): Outcome {
                // A new Moshi is built on each call so SaleDiscountJsonAdapter applies only while
                // an Outcome and its contents are read.
                return moshiCleanInstance
                    .newBuilder()
                    .add(SaleDiscountJsonAdapter)
                    .build()
                    .adapter(Outcome::class.java)
                    .fromJson(jsonReader)!!
            }
        }

        object GoodUnitJsonAdapter {
            @FromJson
            fun fromJson(jsonReader: JsonReader): ru.syvario.android.cashbox.gui.core.entities.Unit {
                // The unit fields lie in the good's own object, so the whole object is read as a
                // GoodUnit and converted to the app's Unit type.
                val goodUnit = moshiCleanInstance.adapter(GoodUnit::class.java).fromJson(jsonReader)!!
                return goodUnit.toUnit()
            }
        }

        object GoodJsonAdapter {

            /**
             * Adds only the unit adapter to the clean instance; without GoodJsonAdapter in it,
             * writing a Good through it reflects on the class rather than coming back here.
             */
            private val unitBuilder: Moshi = moshiCleanInstance.newBuilder()
                .add(GoodUnitJsonAdapter)
                .build()

            /**
             * [delegate] is this instance's next adapter for Good, so the goods nested in a good
             * (suggested goods, components, actions' goods and gifts) are read here too, with
             * their units and prices.
             */
            @FromJson
            fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<Good>): Good {
                // The unit, barcode and prices each read their own peekJson() fork of the object;
                // the Good itself is read last from the reader, which moves it past the object.
                val unit = unitBuilder.adapter(ru.syvario.android.cashbox.gui.core.entities.Unit::class.java)
                    .fromJson(jsonReader.peekJson())!!

                // A barcode that is not a string is ignored.
                val barcode = findInJsonByName(jsonReader.peekJson(), "barcode") as? String

                val prices = HashMap<Long, Money>().also {
                    // The callback runs for every key starting with "price_" at any depth of the
                    // object: "price_3": 120.5 stores Money("120.5") under id 3. readJsonValue
                    // yields numbers as Double, so 100 becomes "100.0". The part after the first
                    // underscore must parse as Long or toLong throws; null prices are skipped.
                    findInJsonByName(jsonReader.peekJson(), "price_", { token, name -> token.startsWith(name) }) { _, name, value ->
                        val priceID = name.split("_")
                        if (priceID.size > 1) {
                            if (value != null) it[priceID[1].toLong()] = Money(value.toString())
                        }
                    }
                }

                // Runs last, so this reader is the one moved past the good's object.
                return delegate.fromJson(jsonReader)!!
                    .apply {
                        this.prices = prices
                        this.unit = unit
                        // The scanned barcode is appended after whatever barcodes the delegate
                        // read.
                        this.barcodes = if (barcode != null) arrayOf(*this.barcodes, barcode) else this.barcodes
                    }
            }

            @ToJson
            fun toJson(jsonWriter: JsonWriter, value: Good) {
                with(jsonWriter) {
                    beginObject()

                    // Flattening merges the two objects written next, the good's fields and then
                    // its unit's fields, into the one object opened above, the flat layout
                    // fromJson expects.
                    val state = beginFlatten()
                    unitBuilder.adapter(Good::class.java).toJson(jsonWriter, value)
                    unitBuilder.adapter(GoodUnit::class.java).toJson(jsonWriter, value.unit.toGoodUnit())
                    endFlatten(state)

                    endObject()
                }
            }
        }

    }

    companion object {

        /**
         * Factories are tried in the order added, so DefaultIfNullFactory reaches annotated
         * classes before the reflective factory, and these adapters are consulted before Moshi's
         * built-in ones for the same types.
         */
        @JvmField
        val moshiCleanInstance: Moshi = Moshi.Builder()
            .add(PlatformJsonHelpers.DefaultIfNullFactory)
            .add(PlatformJsonHelpers.BigDecimalJsonAdapter)
            .add(PlatformJsonHelpers.BigIntegerJsonAdapter)
            .add(PlatformJsonHelpers.DateJsonAdapter)
            .add(PlatformJsonHelpers.PrimitivesAdapterFactory)
            .add(SubtotalJsonHelpers.MoneyJsonAdapter)
            // Last, so it only serves the classes that have no adapter of their own.
            .addLast(KotlinJsonAdapterFactory())
            .build()

        /**
         * Keeps all of moshiCleanInstance's adapters; the subtotal adapters other than
         * GoodJsonAdapter read their nested entities through moshiCleanInstance, not this
         * instance.
         */
        @JvmField
        val moshiSubtotalInstance: Moshi = moshiCleanInstance
            .newBuilder()
            .add(SubtotalJsonHelpers.BonusProgramJsonAdapter)
            .add(SubtotalJsonHelpers.OutcomeListItemJsonAdapter)
            .add(SubtotalJsonHelpers.OutcomeJsonAdapter)
            .add(SubtotalJsonHelpers.GoodJsonAdapter)
            .add(KotlinJsonAdapterFactory())
            .build()

        @JvmStatic
        @JvmOverloads
        fun findInJsonByName(
            jsonReader: JsonReader,
            name: String,
            searchPattern: (token: String, prototypeToken: String) -> Boolean = { token, _name -> token == _name },
            callback: ((JsonReader, String, Any?) -> Unit)? = null
        ): Any? {
            // depth counts the open objects and arrays; depthFounded is the depth of the current
            // result.
            var depth = 0
            var depthFounded = 0
            var result: Any? = null

            while (true) {
                when (jsonReader.peek()) {
                    JsonReader.Token.END_DOCUMENT -> {
                        // The reader is consumed to the end of the value it stands at (and closed
                        // when that ends the document), so callers pass a peekJson() fork when
                        // they still need the original reader.
                        jsonReader.close()
                        return result
                    }
                    JsonReader.Token.BEGIN_OBJECT -> { depth++ ; jsonReader.beginObject() }
                    // Depth 0 means the starting value has closed, so the scan stops without
                    // reading any sibling values.
                    JsonReader.Token.END_OBJECT -> { depth--; jsonReader.endObject(); if (depth == 0) return result }
                    JsonReader.Token.BEGIN_ARRAY -> { depth++; jsonReader.beginArray() }
                    JsonReader.Token.END_ARRAY -> { depth--; jsonReader.endArray(); if (depth == 0) return result }
                    JsonReader.Token.NAME -> {
                        val token = jsonReader.nextName()
                        if (searchPattern(token, name)) {
                            // The fork must be taken before readJsonValue consumes the field; the
                            // matched value is read whole, so keys inside it are not searched.
                            val wrapper = jsonReader.peekJson()
                            // The callback gets a reader positioned at this field's value plus the
                            // matched name; its third argument is this field's value.
                            val fieldValue = jsonReader.readJsonValue()
                            // Prefer the match closest to the root of the document
                            if (result == null || depth <= depthFounded) {
                                // A null result is always replaced, so a match whose value is JSON
                                // null never blocks a later match at any depth.
                                depthFounded = depth

                                result = fieldValue
                            }
                            callback?.invoke(wrapper, token, fieldValue)
                        } else jsonReader.skipValue()
                    }
                    else -> jsonReader.skipValue()
                }
            }
        }
    }
}
