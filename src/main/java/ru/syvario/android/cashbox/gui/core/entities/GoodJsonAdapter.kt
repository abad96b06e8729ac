/*
 * Converts a Good to and from its JSON object with Moshi, using one delegate adapter for each
 * property type, all built once in the constructor. fromJson matches each key against the options
 * table and decodes the value with the right delegate. It also clears a bit in one of two int
 * masks to record that the property was supplied. It then calls the primary constructor directly
 * or, if anything is missing, a reflected defaults constructor that receives the masks. toJson
 * writes the same keys back in table order, and the only mutable state is the cached reflected
 * constructor.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

/**
 * Адаптер для класса [Good].
 */
class GoodJsonAdapter(moshi: Moshi) : JsonAdapter<Good>() {

    /**
     * selectName matches keys against this table, and the index it returns picks the when branch
     * in fromJson. From "nds" (index 9) on, the mask bit is one higher than the index, because bit
     * 9 of mask0 belongs to the unit constructor parameter, which has no key. For example,
     * "barcodes" is index 10 but clears 0x800 (bit 11), and keys 31 to 36 map to mask1 bits 0 to
     * 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "uid",
        "name",
        "price",
        "cnt",
        "ignore_good_count",
        "avial",
        "volume",
        "discounts",
        "nds",
        "barcodes",
        "article",
        "good_type_id",
        "is_weight",
        "weight",
        "extm_services",
        "fdel",
        "min_price",
        "max_price",
        "default_images",
        "is_favourite",
        "marked_group_id",
        "good_mark_group",
        "good_mark_gtin",
        "good_mark_serial",
        "is_beer",
        "is_alcohol",
        "is_alcohol_on_tap",
        "executor_required",
        "gift",
        "prices",
        "actions",
        "composite_details",
        "suggested_goods",
        "tags",
        "taxation_type",
        "taxation_source"
    )

    /**
     * The third argument names the property in Moshi's error messages. The boxed Long type lets
     * "id" carry JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(),
        "id"
    )

    /**
     * Shared by uid, name and article; fromJson turns a null result into an error for each of
     * them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "uid"
    )

    private val moneyAdapter: JsonAdapter<Money> = moshi.adapter(
        Money::class.java, emptySet(),
        "price"
    )

    /**
     * Built for the primitive float type and shared by cnt, avial and volume, so a JSON null for
     * any of them ends parsing with an exception.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType, emptySet(),
        "count"
    )

    /**
     * Primitive adapter shared by every required flag: ignore_good_count, is_favourite, is_beer,
     * is_alcohol, is_alcohol_on_tap, executor_required and gift.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "ignoreCount"
    )

    private val arrayOfDiscountAdapter: JsonAdapter<Array<Discount>> = moshi.adapter(
        Types.arrayOf(Discount::class.java), emptySet(),
        "discounts"
    )

    /**
     * Boxed Int so that null passes through; used for both nds and taxation_source.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "nds"
    )

    private val arrayOfStringAdapter: JsonAdapter<Array<String>> = moshi.adapter(
        Types.arrayOf(String::class.java), emptySet(),
        "barcodes"
    )

    private val goodTypeAdapter: JsonAdapter<GoodType> = moshi.adapter(
        GoodType::class.java, emptySet(),
        "goodType"
    )

    /**
     * Shared by is_weight and fdel, and keeps null as a value.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi
        .adapter(
            Boolean::class.javaObjectType, emptySet(),
            "isWeighed"
        )

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi
        .adapter(
            BigDecimal::class.java, emptySet(),
            "grossWeight"
        )

    private val nullableGoodExtmServicesAdapter: JsonAdapter<GoodExtmServices?> = moshi
        .adapter(
            GoodExtmServices::class.java, emptySet(),
            "extmServices"
        )

    /**
     * Same Money type as moneyAdapter, but used where null is allowed (max_price), while min_price
     * goes through the non-null moneyAdapter.
     */
    private val nullableMoneyAdapter: JsonAdapter<Money?> = moshi.adapter(
        Money::class.java, emptySet(),
        "maxPrice"
    )

    private val nullableGoodsImagesAdapter: JsonAdapter<GoodsImages?> = moshi
        .adapter(
            GoodsImages::class.java, emptySet(),
            "images"
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "markedGroupId"
    )

    /**
     * Map keys are boxed Long, and JSON object names are strings, which Moshi's map adapter
     * promotes so that they can be read as Long keys.
     */
    private val mapOfLongMoneyAdapter: JsonAdapter<Map<Long, Money>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java, Long::class.javaObjectType,
            Money::class.java
        ),
        emptySet(),
        "prices"
    )

    private val listOfGoodActionAdapter: JsonAdapter<List<GoodAction>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, GoodAction::class.java),
        emptySet(), "actions"
    )

    /**
     * Shared by composite_details and suggested_goods. Nested goods are decoded with the adapter
     * Moshi resolves for Good.
     */
    private val listOfGoodAdapter: JsonAdapter<List<Good>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Good::class.java),
        emptySet(), "compositeDetails"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "tags"
    )

    private val nullableTaxationTypeAdapter: JsonAdapter<TaxationType?> = moshi.adapter(
        TaxationType::class.java, emptySet(),
        "taxationTypeRaw"
    )

    @Volatile
    private var constructorRef: Constructor<Good>? = null

    override fun toString(): String {
        // Capacity 26 is the exact length: 21 characters for "GeneratedJsonAdapter(", 4 for "Good"
        // and 1 for ")".
        return buildString(26) {
            append("GeneratedJsonAdapter(").append("Good").append(')')
        }
    }

    /**
     * Reads one JSON object into a Good. A non-null property given as JSON null throws, absent
     * keys are left to constructor defaults and unknown keys are skipped. A repeated key keeps its
     * last value.
     */
    override fun fromJson(reader: JsonReader): Good {
        // These seeds exist because the matching constructor parameters are primitive: on the
        // reflective path an absent count must still be passed as a real Float rather than null.
        // The set mask bit then makes the constructor ignore it. The collection seeds stay null
        // because those parameters are references.
        var countDefValue: Float? = 0.0f
        var ignoreCountDefValue: Boolean? = false
        var availableCountDefValue: Float? = 0.0f
        var volumeDefValue: Float? = 0.0f
        var isFavouriteDefValue: Boolean? = false
        var isBeerDefValue: Boolean? = false
        var isAlcoholDefValue: Boolean? = false
        var isOnTapDefValue: Boolean? = false
        var executorRequiredDefValue: Boolean? = false
        var isGiftDefValue: Boolean? = false
        var pricesDefValue: Map<Long, Money>? = null
        var actionsDefValue: List<GoodAction>? = null
        var compositeDetailsDefValue: List<Good>? = null
        var suggestedGoodsDefValue: List<Good>? = null
        var tagsDefValue: List<String>? = null
        // Bitmasks of supplied properties, starting as all ones. Each decoded property clears the
        // bit at its constructor position: mask0 holds positions 0 to 31 and mask1 holds 32
        // onward. A set bit means "use the default". For example, an object with only uid and name
        // leaves mask0 = -1 and ~0x2 and ~0x4 = 0xFFFFFFF9.
        var mask0 = -1
        var mask1 = -1
        reader.beginObject()
        // Holders start as null for absent values. They are forced non-null with !! only on the
        // direct path, where the masks show each one was read.
        var id: Long? = null
        var uid: String? = null
        var name: String? = null
        var price: Money? = null
        var count: Float? = countDefValue
        var ignoreCount: Boolean? = ignoreCountDefValue
        var availableCount: Float? = availableCountDefValue
        var volume: Float? = volumeDefValue
        var discounts: Array<Discount>? = null
        var nds: Int? = null
        var barcodes: Array<String>? = null
        var article: String? = null
        var goodType: GoodType? = null
        var isWeighed: Boolean? = null
        var grossWeight: BigDecimal? = null
        var extmServices: GoodExtmServices? = null
        var fdel: Boolean? = null
        var minPriceRaw: Money? = null
        var maxPrice: Money? = null
        var images: GoodsImages? = null
        var isFavourite: Boolean? = isFavouriteDefValue
        var markedGroupId: String? = null
        var markGroup: String? = null
        var markGTIN: String? = null
        var markSerial: String? = null
        var isBeer: Boolean? = isBeerDefValue
        var isAlcohol: Boolean? = isAlcoholDefValue
        var isOnTap: Boolean? = isOnTapDefValue
        var executorRequired: Boolean? = executorRequiredDefValue
        var isGift: Boolean? = isGiftDefValue
        var prices: Map<Long, Money>? = pricesDefValue
        var actions: List<GoodAction>? = actionsDefValue
        var compositeDetails: List<Good>? = compositeDetailsDefValue
        var suggestedGoods: List<Good>? = suggestedGoodsDefValue
        var tags: List<String>? = tagsDefValue
        var taxationTypeRaw: TaxationType? = null
        var taxationSrcRaw: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A name not in options is skipped along with its value, so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    // For a nullable property, an explicit null is stored and still clears the
                    // bit. So "id": null gives a null id, whereas an absent "id" takes the
                    // default.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    // A JSON null here becomes a JsonDataException from Util.unexpectedNull that
                    // names both the property and the JSON key.
                    uid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uid", "uid", reader)

                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)

                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    price = moneyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("price", "price", reader)

                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    // The JSON key "cnt" fills the property count.
                    count = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("count", "cnt", reader)

                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    ignoreCount = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "ignoreCount", "ignore_good_count", reader
                        )

                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    // The JSON key "avial" fills availableCount.
                    availableCount = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("availableCount", "avial", reader)

                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    volume = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("volume", "volume", reader)

                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    discounts = arrayOfDiscountAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("discounts", "discounts", reader)

                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    nds = nullableIntAdapter.fromJson(reader)
                    // Clears 0x400, not 0x200, because nds is constructor position 10, and
                    // position 9 (unit) is never cleared.
                    mask0 = mask0 and 0x400.inv()
                }

                10 -> {
                    barcodes = arrayOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("barcodes", "barcodes", reader)

                    mask0 = mask0 and 0x800.inv()
                }

                11 -> {
                    article = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("article", "article", reader)

                    mask0 = mask0 and 0x1000.inv()
                }

                12 -> {
                    // The "good_type_id" value is decoded with the adapter Moshi holds for
                    // GoodType.
                    goodType = goodTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("goodType", "good_type_id", reader)

                    mask0 = mask0 and 0x2000.inv()
                }

                13 -> {
                    isWeighed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }

                14 -> {
                    // The JSON key "weight" fills grossWeight, and null is kept.
                    grossWeight = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }

                15 -> {
                    extmServices = nullableGoodExtmServicesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }

                16 -> {
                    fdel = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }

                17 -> {
                    // min_price must not be null, while max_price in the next branch may be.
                    minPriceRaw = moneyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "minPriceRaw", "min_price", reader
                        )

                    mask0 = mask0 and 0x40000.inv()
                }

                18 -> {
                    maxPrice = nullableMoneyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80000.inv()
                }

                19 -> {
                    // The JSON key "default_images" fills images.
                    images = nullableGoodsImagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100000.inv()
                }

                20 -> {
                    isFavourite = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isFavourite", "is_favourite", reader
                        )

                    mask0 = mask0 and 0x200000.inv()
                }

                21 -> {
                    markedGroupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400000.inv()
                }

                22 -> {
                    markGroup = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800000.inv()
                }

                23 -> {
                    markGTIN = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000000.inv()
                }

                24 -> {
                    markSerial = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000000.inv()
                }

                25 -> {
                    isBeer = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isBeer", "is_beer", reader)

                    mask0 = mask0 and 0x4000000.inv()
                }

                26 -> {
                    isAlcohol = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isAlcohol", "is_alcohol", reader
                        )

                    mask0 = mask0 and 0x8000000.inv()
                }

                27 -> {
                    isOnTap = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isOnTap", "is_alcohol_on_tap", reader
                        )

                    mask0 = mask0 and 0x10000000.inv()
                }

                28 -> {
                    executorRequired = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "executorRequired", "executor_required", reader
                        )

                    mask0 = mask0 and 0x20000000.inv()
                }

                29 -> {
                    // The JSON key "gift" fills isGift.
                    isGift = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isGift", "gift", reader)

                    mask0 = mask0 and 0x40000000.inv()
                }

                30 -> {
                    prices = mapOfLongMoneyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("prices", "prices", reader)

                    // 0x80000000 is outside the positive Int range, so toInt() makes it the sign
                    // bit before the inversion. This clears bit 31 for prices, the last position
                    // in mask0.
                    mask0 = mask0 and 0x80000000.toInt().inv()
                }

                31 -> {
                    actions = listOfGoodActionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("actions", "actions", reader)

                    // Positions from 32 on use mask1 and restart at bit 0, so actions, at position
                    // 32, clears bit 0.
                    mask1 = mask1 and 0x1.inv()
                }

                32 -> {
                    compositeDetails = listOfGoodAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "compositeDetails", "composite_details", reader
                        )

                    mask1 = mask1 and 0x2.inv()
                }

                33 -> {
                    suggestedGoods = listOfGoodAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "suggestedGoods", "suggested_goods", reader
                        )

                    mask1 = mask1 and 0x4.inv()
                }

                34 -> {
                    tags = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tags", "tags", reader)

                    mask1 = mask1 and 0x8.inv()
                }

                35 -> {
                    // The JSON key "taxation_type" fills taxationTypeRaw, and null is kept.
                    taxationTypeRaw = nullableTaxationTypeAdapter.fromJson(reader)
                    mask1 = mask1 and 0x10.inv()
                }

                36 -> {
                    // taxation_source shares nullableIntAdapter with nds.
                    taxationSrcRaw = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0x20.inv()
                }

                else -> {}
            }
        }
        reader.endObject()
        // All JSON fields present: only the "unit" parameter is left to its default value
        if (mask0 == 0x00000200 && mask1 == 0xFFFFFFC0.toInt()) {
            // mask0 == 0x200 leaves only bit 9 (unit) set. mask1 == 0xFFFFFFC0 means bits 0 to 5
            // are all cleared, with the unused upper bits untouched. The !! calls cannot fail
            // here, because each required branch either assigned a non-null value or threw.
            return Good(
                id = id,
                uid = uid!!,
                name = name!!,
                price = price!!,
                count = count!!,
                ignoreCount = ignoreCount!!,
                availableCount = availableCount!!,
                volume = volume!!,
                discounts = discounts!!,
                nds = nds,
                barcodes = barcodes!!,
                article = article!!,
                goodType = goodType!!,
                isWeighed = isWeighed,
                grossWeight = grossWeight,
                extmServices = extmServices,
                fdel = fdel,
                minPriceRaw = minPriceRaw!!,
                maxPrice = maxPrice,
                images = images,
                isFavourite = isFavourite!!,
                markedGroupId = markedGroupId,
                markGroup = markGroup,
                markGTIN = markGTIN,
                markSerial = markSerial,
                isBeer = isBeer!!,
                isAlcohol = isAlcohol!!,
                isOnTap = isOnTap!!,
                executorRequired = executorRequired!!,
                isGift = isGift!!,
                prices = prices!!,
                actions = actions!!,
                compositeDetails = compositeDetails!!,
                suggestedGoods = suggestedGoods!!,
                tags = tags!!,
                taxationTypeRaw = taxationTypeRaw,
                taxationSrcRaw = taxationSrcRaw
            )
        }
        // At least one property is missing here. The types follow Good's constructor parameters in
        // order, then two Int slots for the masks and the marker type: the Kotlin synthetic
        // defaults constructor. If Good's constructor changes, this list and the bit positions
        // must change with it, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor = constructorRef ?: Good::class
            .java
            .getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Money::class.java,
                Float::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Array<Discount>::class.java,
                Unit::class.java,
                Int::class.javaObjectType,
                Array<String>::class.java,
                String::class.java,
                GoodType::class.java,
                Boolean::class.javaObjectType,
                BigDecimal::class.java,
                GoodExtmServices::class.java,
                Boolean::class.javaObjectType,
                Money::class.java,
                Money::class.java,
                GoodsImages::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                MutableMap::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                TaxationType::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            .also {
                // Stored so that later reads with missing keys skip the reflective lookup.
                constructorRef = it
            }
        // Arguments follow constructor order, with null for unit, then mask0, mask1 and a null
        // marker. Any parameter whose bit is still set gets its Kotlin default instead of the
        // value passed. For example, a missing "cnt" leaves bit 0x10 set, so count comes from
        // Good's default and not from the 0.0f seed.
        return localConstructor.newInstance(
            id,
            uid,
            name,
            price,
            count,
            ignoreCount,
            availableCount,
            volume,
            discounts,
            /* unit */ null,
            nds,
            barcodes,
            article,
            goodType,
            isWeighed,
            grossWeight,
            extmServices,
            fdel,
            minPriceRaw,
            maxPrice,
            images,
            isFavourite,
            markedGroupId,
            markGroup,
            markGTIN,
            markSerial,
            isBeer,
            isAlcohol,
            isOnTap,
            executorRequired,
            isGift,
            prices,
            actions,
            compositeDetails,
            suggestedGoods,
            tags,
            taxationTypeRaw,
            taxationSrcRaw,
            mask0,
            mask1,
            null

        )
    }

    override fun toJson(writer: JsonWriter, value_: Good?) {
        // Non-null adapters reject a null Good outright; nullSafe() wraps this adapter to write
        // JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every property under the key fromJson reads, in options-table order, so output
        // reads back with the same mapping. unit has no key and is not written, so a round trip
        // returns it to its default. Nullable properties pass null to their adapters, and whether
        // the key then appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        moneyAdapter.toJson(writer, value_.price)
        writer.name("cnt")
        // count is written under "cnt" and availableCount under "avial", the same keys fromJson
        // reads.
        floatAdapter.toJson(writer, value_.count)
        writer.name("ignore_good_count")
        booleanAdapter.toJson(writer, value_.ignoreCount)
        writer.name("avial")
        floatAdapter.toJson(writer, value_.availableCount)
        writer.name("volume")
        floatAdapter.toJson(writer, value_.volume)
        writer.name("discounts")
        arrayOfDiscountAdapter.toJson(writer, value_.discounts)
        writer.name("nds")
        nullableIntAdapter.toJson(writer, value_.nds)
        writer.name("barcodes")
        arrayOfStringAdapter.toJson(writer, value_.barcodes)
        writer.name("article")
        stringAdapter.toJson(writer, value_.article)
        writer.name("good_type_id")
        // goodType is written under "good_type_id" by the same GoodType adapter that reads it.
        goodTypeAdapter.toJson(writer, value_.goodType)
        writer.name("is_weight")
        nullableBooleanAdapter.toJson(writer, value_.isWeighed)
        writer.name("weight")
        nullableBigDecimalAdapter.toJson(writer, value_.grossWeight)
        writer.name("extm_services")
        nullableGoodExtmServicesAdapter.toJson(writer, value_.extmServices)
        writer.name("fdel")
        nullableBooleanAdapter.toJson(writer, value_.fdel)
        writer.name("min_price")
        // minPriceRaw goes through the non-null moneyAdapter and is written under "min_price".
        moneyAdapter.toJson(writer, value_.minPriceRaw)
        writer.name("max_price")
        nullableMoneyAdapter.toJson(writer, value_.maxPrice)
        writer.name("default_images")
        nullableGoodsImagesAdapter.toJson(writer, value_.images)
        writer.name("is_favourite")
        booleanAdapter.toJson(writer, value_.isFavourite)
        writer.name("marked_group_id")
        nullableStringAdapter.toJson(writer, value_.markedGroupId)
        writer.name("good_mark_group")
        nullableStringAdapter.toJson(writer, value_.markGroup)
        writer.name("good_mark_gtin")
        nullableStringAdapter.toJson(writer, value_.markGTIN)
        writer.name("good_mark_serial")
        nullableStringAdapter.toJson(writer, value_.markSerial)
        writer.name("is_beer")
        booleanAdapter.toJson(writer, value_.isBeer)
        writer.name("is_alcohol")
        booleanAdapter.toJson(writer, value_.isAlcohol)
        writer.name("is_alcohol_on_tap")
        booleanAdapter.toJson(writer, value_.isOnTap)
        writer.name("executor_required")
        booleanAdapter.toJson(writer, value_.executorRequired)
        writer.name("gift")
        booleanAdapter.toJson(writer, value_.isGift)
        writer.name("prices")
        mapOfLongMoneyAdapter.toJson(writer, value_.prices)
        writer.name("actions")
        listOfGoodActionAdapter.toJson(writer, value_.actions)
        writer.name("composite_details")
        // Nested goods in composite_details and suggested_goods are written with the Good list
        // adapter, the same one that reads them.
        listOfGoodAdapter.toJson(writer, value_.compositeDetails)
        writer.name("suggested_goods")
        listOfGoodAdapter.toJson(writer, value_.suggestedGoods)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("taxation_type")
        nullableTaxationTypeAdapter.toJson(writer, value_.taxationTypeRaw)
        writer.name("taxation_source")
        nullableIntAdapter.toJson(writer, value_.taxationSrcRaw)
        writer.endObject()
    }
}
