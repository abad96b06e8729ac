/*
 * Good models a sellable item that arrives as JSON through a Moshi-generated adapter and is passed
 * between Android components as a Parcelable. Its derived properties work out the effective
 * taxation type, the minimum price, the discounted price and whether the good is sold by weight,
 * and some of them read environment settings through SharedPreferencesHelper. Parceling is written
 * by hand: writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same
 * order, with an int 0/1 flag before each nullable value. Composite and suggested goods are nested
 * Goods that are written recursively. A top-level extension turns a Good into a SalePosition.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.parcelize.parcelableCreator
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

/**
 * Every field has a default, so the JvmOverloads constructor can be called from Java with any
 * prefix of arguments. Unit has no Json name and is marked transient, yet it is still written to
 * and read from the parcel.
 */
@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class Good @JvmOverloads constructor(
    @Json(name = "id")
    val id: Long? = null,

    @Json(name = "uid")
    val uid: String = UIDHelpers.getUid(),

    @JvmField
    @Json(name = "name")
    var name: String = "good template name",

    @Json(name = "price")
    var price: Money = Money.ZERO,

    @Json(name = "cnt")
    var count: Float = 0F,

    @Json(name = "ignore_good_count")
    var ignoreCount: Boolean = false,

    @Json(name = "avial")
    val availableCount: Float = 0F,

    @Json(name = "volume")
    var volume: Float = 0.75F,

    @Json(name = "discounts")
    var discounts: Array<Discount> = arrayOf(),

    @JvmField
    @field:Transient
    var unit: Unit = Unit(),

    @Json(name = "nds")
    val nds: Int? = null,

    @Json(name = "barcodes")
    var barcodes: Array<String> = arrayOf(),

    @Json(name = "article")
    var article: String = "",

    @Json(name = "good_type_id")
    val goodType: GoodType = GoodType.GOOD,

    @Json(name = "is_weight")
    val isWeighed: Boolean? = null,

    @Json(name = "weight")
    val grossWeight: BigDecimal? = null,

    @Json(name = "extm_services")
    var extmServices: GoodExtmServices? = null,

    @Json(name = "fdel")
    val fdel: Boolean? = null,

    @Json(name = "min_price")
    val minPriceRaw: Money = Money.ZERO,

    @Json(name = "max_price")
    val maxPrice: Money? = null,

    @Json(name = "default_images")
    val images: GoodsImages? = null,

    @Json(name = "is_favourite")
    var isFavourite: Boolean = false,

    @JvmField
    @Json(name = "marked_group_id")
    var markedGroupId: String? = null,

    @Json(name = "good_mark_group")
    var markGroup: String? = null,

    @Json(name = "good_mark_gtin")
    var markGTIN: String? = null,

    @Json(name = "good_mark_serial")
    var markSerial: String? = null,

    @Json(name = "is_beer")
    var isBeer: Boolean = false,

    @Json(name = "is_alcohol")
    var isAlcohol: Boolean = false,

    @Json(name = "is_alcohol_on_tap")
    val isOnTap: Boolean = false,

    @Json(name = "executor_required")
    val executorRequired: Boolean = false,

    @Json(name = "gift")
    var isGift: Boolean = false,

    @Json(name = "prices")
    var prices: Map<Long, Money> = HashMap(),

    @Json(name = "actions")
    var actions: List<GoodAction> = emptyList(),

    @Json(name = "composite_details")
    var compositeDetails: List<Good> = emptyList(),

    @Json(name = "suggested_goods")
    val suggestedGoods: List<Good> = emptyList(),

    @Json(name = "tags")
    val tags: List<@JvmSuppressWildcards String> = emptyList(),

    @Json(name = "taxation_type")
    val taxationTypeRaw: TaxationType? = null,

    @Json(name = "taxation_source")
    val taxationSrcRaw: Int? = null

) : Parcelable {

    // Source 0 uses the good's own taxation type, 2 the legal entity's second one, anything else its first one
    val taxationType: TaxationType? by lazy {
        // Because this is lazy, the value is computed once on first access; later changes to the
        // environment or to taxationSrcRaw are not seen by that instance.
        try {
            when (taxationSrc) {
                0 -> taxationTypeRaw
                1 -> SharedPreferencesHelper
                    .getInstance()
                    .getENV()
                    .legalEntity
                    .taxationTypeOne

                2 -> SharedPreferencesHelper
                    .getInstance()
                    .getENV()
                    .legalEntity
                    .taxationTypeTwo

                else -> SharedPreferencesHelper
                    .getInstance()
                    .getENV()
                    .legalEntity
                    .taxationTypeOne
            }
        } catch (ignored: UninitializedPropertyAccessException) {
            // If the environment is not initialized yet, the good's own raw type is used whatever
            // the source says.
            taxationTypeRaw
        }
    }

    // Traced cases: raw 0 with a raw type gives 0; raw 0 without a type gives 1; null gives 1; raw
    // 2 gives 2; raw 7 stays 7, which taxationType then treats as the first type. Source 0
    // therefore needs a non-null taxationTypeRaw.
    val taxationSrc: Int
        get() {
            if (taxationSrcRaw == 0) {
                if (taxationTypeRaw != null) return 0
            } else if (taxationSrcRaw != null) {
                return taxationSrcRaw
            }
            return 1
        }

    // A good carrying one of the excepted tags may not go below its regular price
    val minPrice: Money
        get() {
            // Any failure while reading the environment counts as no excepted tags, so minPriceRaw
            // applies.
            val exceptedTags =
                try {
                    SharedPreferencesHelper
                        .getInstance()
                        .getENV()
                        .getExceptedTags()
                } catch (e : Throwable) {
                    emptyList()
                }

            // Matching is by exact tag name; for example, good tags ["x"] and an excepted tag
            // named "x" make the minimum equal to the current price.
            val filter = exceptedTags.any { tag ->
                tags.any { it == tag.name }
            }
            if (filter) return price
            return minPriceRaw
        }

    // The getter drops the fractional part, truncating toward zero: 2.7 reads as 2.0 and -1.5 as
    // -1.0. This field is not parceled, so a good restored from a parcel starts at 0.
    @Transient
    var _maxCountGifts: Float = 0F
        get() {
            return field.toInt().toFloat()
        }

    // All three mark parts must be set; setMarkGroup fills them together.
    val hasMark: Boolean
        get() = markGroup != null && markSerial != null && markGTIN != null

    // This depends only on markedGroupId and is independent of hasMark.
    fun isMarked(): Boolean = markedGroupId != null

    val discountValue: Int
        get() {
            // Only the first discount counts, and its recalculated value is truncated to an Int.
            return if (discounts.isNotEmpty())
                discounts[0].recalc(price).toInt()
            else 0
        }

    // The result is price minus price × p / 100, where p is the first discount recalculated
    // against the price. Example: price 200 and p 15 give 200 − 3000/100 = 170.
    val discountPrice: Money
        get() {
            var tmpPrice = price
            if (discounts.isNotEmpty()) {
                // Only the first element of the pair returned by divide is used as the amount to
                // subtract.
                tmpPrice = tmpPrice.subtract(
                    (tmpPrice.multiply(
                        BigDecimal.valueOf(
                            discounts[0].recalc(tmpPrice).toDouble()
                        )
                    ))
                        .divide(BigInteger.valueOf(100))
                        .first
                )

                // The clamp applies only when a discount exists; with no discounts the plain price
                // is returned, even if it is below minPrice.
                if (tmpPrice < minPrice) tmpPrice = minPrice
            }

            return tmpPrice
        }

    fun isScalable(): Boolean {
        // An explicit isWeighed value overrides both the article heuristic and the unit check.
        if (isWeighed != null) {
            return isWeighed
        } else if (article.length == 5) {
            // A counted good whose five-character article is part of a barcode is not weighed
            if (barcodes.any { it.contains(article) } && count > 0F) {
                // This early false skips the unit check below, even for a decimal unit.
                return false
            }
        }

        val wList = listOf(
            UnitType.LITERS,
            UnitType.DECALITERS,
            UnitType.PART_OF_THE_PIECE
        )
        // A good is scalable only with a DECIMAL count type and a unit that is not in this list;
        // for example, a decimal good measured in LITERS is not scalable.
        return unit.countType == GoodsCountType.DECIMAL && !wList.contains(unit.type)
    }

    fun setMarkGroup(goodMark: GoodMark) {
        markGroup = goodMark.group
        markGTIN = goodMark.gtin
        markSerial = goodMark.serial
    }

    fun setExecutor(executor: Executor) {
        // This replaces any existing services object, so a previously set executorRequired is dropped.
        extmServices = GoodExtmServices(
            executorId = executor.id,
            executorRequired = null
        )
    }

    // An unknown priceId or a null entry leaves the price unchanged; other price-dependent values
    // such as discountPrice follow the new price.
    fun setPriceList(priceId: Long) {
        if (prices.containsKey(priceId)) {
            price = prices[priceId] ?: price
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Only the exact class is compared, and the key treats an id of 0 or less as missing and
        // falls back to uid.
        if (other == null || other::class.java != this::class.java) return false

        other as Good

        // Equality is decided by the id-or-uid key plus price.
        return key() == other.key() && price == other.price
    }

    override fun hashCode(): Int {
        // This matches equals, since both use only the key and the price; two goods that differ in
        // name, count or discounts are equal. Price is mutable, so changing it while the good is
        // held in a hash-based collection changes its hash.
        return key().hashCode() + price.hashCode()
    }

    // The key that equals and hashCode share: the id, or the uid for a good without one
    private fun key(): Any = if (id != null && id > 0L) id else uid

    // Nothing here is a file descriptor, so no special contents are reported.
    override fun describeContents(): Int {
        return 0
    }

    // Arrays are printed by their contents, which the default data-class output would not do;
    // _maxCountGifts and the lazy taxationType are left out.
    override fun toString(): String {
        return "Good(id=$id, uid=$uid, name=$name, price=$price, count=$count, ignoreCount=$ignoreCount, availableCount=$availableCount, volume=$volume, discounts=${discounts.contentToString()}, unit=$unit, nds=$nds, barcodes=${barcodes.contentToString()}, article=$article, goodType=$goodType, isWeighed=$isWeighed, grossWeight=$grossWeight, extmServices=$extmServices, fdel=$fdel, minPriceRaw=$minPriceRaw, maxPrice=$maxPrice, images=$images, isFavourite=$isFavourite, markedGroupId=$markedGroupId, markGroup=$markGroup, markGTIN=$markGTIN, markSerial=$markSerial, isBeer=$isBeer, isAlcohol=$isAlcohol, isOnTap=$isOnTap, executorRequired=$executorRequired, isGift=$isGift, prices=$prices, actions=$actions, compositeDetails=$compositeDetails, suggestedGoods=$suggestedGoods, tags=$tags, taxationTypeRaw=$taxationTypeRaw, taxationSrcRaw=$taxationSrcRaw)"
    }

    // Each write here has a matching read in createFromParcel in the same position, so a field
    // added or moved in one place must be mirrored in the other.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag comes first, because a Long cannot be written as null.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(uid)
        parcel.writeString(name)
        // Price is read back with a non-null assertion; maxPrice, written the same way below, is
        // read as nullable.
        parcel.writeParcelable(price, flags)
        parcel.writeFloat(count)
        parcel.writeInt(if (ignoreCount) 1 else 0)
        parcel.writeFloat(availableCount)
        parcel.writeFloat(volume)
        // A size prefix lets the reader build an array of that length, and each discount is
        // written inline, not as a Parcelable with a class name.
        parcel.writeInt(discounts.size)
        discounts.forEach {
            it.writeToParcel(parcel, flags)
        }
        // Unit is written with no presence flag and is always rebuilt through
        // Unit.createFromParcel.
        unit.writeToParcel(parcel, flags)
        if (nds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nds)
        }
        parcel.writeStringArray(barcodes)
        parcel.writeString(article)
        // Enums travel by constant name and are read back with valueOf, so both sides must use the
        // same constant names.
        parcel.writeString(goodType.name)
        if (isWeighed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isWeighed) 1 else 0)
        }
        // BigDecimal is written through Java serialization; a null is written as such and read
        // back as null.
        parcel.writeSerializable(grossWeight)
        if (extmServices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            extmServices!!.writeToParcel(parcel, flags)
        }
        if (fdel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (fdel) 1 else 0)
        }
        parcel.writeParcelable(minPriceRaw, flags)
        parcel.writeParcelable(maxPrice, flags)
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            images.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isFavourite) 1 else 0)
        // writeString accepts null, so these optional mark strings need no flag.
        parcel.writeString(markedGroupId)
        parcel.writeString(markGroup)
        parcel.writeString(markGTIN)
        parcel.writeString(markSerial)
        parcel.writeInt(if (isBeer) 1 else 0)
        parcel.writeInt(if (isAlcohol) 1 else 0)
        parcel.writeInt(if (isOnTap) 1 else 0)
        parcel.writeInt(if (executorRequired) 1 else 0)
        parcel.writeInt(if (isGift) 1 else 0)
        // The map is flattened into a count followed by key/value pairs, and it is rebuilt as a
        // mutable map on reading.
        parcel.writeInt(prices.size)
        prices.forEach { (key: Long, value: Money) ->
            parcel.writeLong(key)
            parcel.writeParcelable(value, flags)
        }
        parcel.writeInt(actions.size)
        actions.forEach {
            it.writeToParcel(parcel, flags)
        }
        // Nested goods recurse through this same method, so their layout matches the reader's
        // recursive createFromParcel calls.
        parcel.writeInt(compositeDetails.size)
        compositeDetails.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(suggestedGoods.size)
        suggestedGoods.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(tags)
        if (taxationTypeRaw == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The presence flag is needed because a null enum has no name to write.
            parcel.writeString(taxationTypeRaw.name)
        }
        if (taxationSrcRaw == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(taxationSrcRaw)
        }
    }

    companion object CREATOR : Parcelable.Creator<Good> {

        /**
         * Kotlin evaluates named arguments in the order they are written, so this order has to
         * match the order of the writes. Lazy and transient state is not restored: taxationType is
         * worked out again on first access.
         */
        override fun createFromParcel(parcel: Parcel): Good {
            return Good(
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                uid = parcel.readString()!!,
                name = parcel.readString()!!,
                price = parcel.readParcelable(Good::class.java.classLoader)!!,
                count = parcel.readFloat(),
                ignoreCount = parcel.readInt() != 0,
                availableCount = parcel.readFloat(),
                volume = parcel.readFloat(),
                discounts = Array(parcel.readInt()) { parcelableCreator<Discount>().createFromParcel(parcel) },
                unit = Unit.createFromParcel(parcel),
                nds = if (parcel.readInt() == 0) null else parcel.readInt(),
                barcodes = parcel.createStringArray()!!,
                article = parcel.readString()!!,
                goodType = GoodType.valueOf(parcel.readString()!!),
                isWeighed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                grossWeight = parcel.readSerializable() as BigDecimal?,
                extmServices = if (parcel.readInt() == 0) null else GoodExtmServices.createFromParcel(
                    parcel
                ),
                fdel = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                minPriceRaw = parcel.readParcelable(Good::class.java.classLoader)!!,
                maxPrice = parcel.readParcelable(Good::class.java.classLoader),
                images = if (parcel.readInt() == 0) null else GoodsImages.CREATOR.createFromParcel(parcel),
                isFavourite = parcel.readInt() != 0,
                markedGroupId = parcel.readString(),
                markGroup = parcel.readString(),
                markGTIN = parcel.readString(),
                markSerial = parcel.readString(),
                isBeer = parcel.readInt() != 0,
                isAlcohol = parcel.readInt() != 0,
                isOnTap = parcel.readInt() != 0,
                executorRequired = parcel.readInt() != 0,
                isGift = parcel.readInt() != 0,
                prices = mutableMapOf<Long, Money>().apply {
                    // The size is read first, and each pair then consumes one long and one
                    // parcelable, in the same order as written.
                    val size = parcel.readInt()
                    var i = 0
                    while (i < size) {
                        put(parcel.readLong(), parcel.readParcelable(Good::class.java.classLoader)!!)
                        i++
                    }
                },
                actions = List(parcel.readInt()) { GoodAction.CREATOR.createFromParcel(parcel) },
                compositeDetails = List(parcel.readInt()) { createFromParcel(parcel) },
                suggestedGoods = List(parcel.readInt()) { createFromParcel(parcel) },
                tags = parcel.createStringArrayList()!!,
                taxationTypeRaw = if (parcel.readInt() == 0) null else TaxationType.valueOf(parcel.readString()!!),
                taxationSrcRaw = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Slots start as null and are filled by the framework.
         */
        override fun newArray(size: Int): Array<Good?> {
            return arrayOfNulls(size)
        }
    }
}

 /**
  * The position is built from this good itself and its current count.
  */
 fun Good.toSalePosition(): SalePosition {
     return  SalePosition(this, this.count)
}
