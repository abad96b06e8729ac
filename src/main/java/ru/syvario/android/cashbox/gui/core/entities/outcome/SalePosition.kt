/*
 * Models one line of a sale: a Good with a quantity, a price chosen by gift, forced and manual
 * override rules, a set of QR code strings and an optional GoodMark whose data matrix is one of
 * those codes. Setters clamp and normalise as they go: count is rounded by unit type, prices are
 * kept between the good's limits, and setting the executor also sets executorId. Secondary
 * constructors merge several positions of the same good into one, copy a position, or rebuild one
 * from a Parcel written by writeToParcel in the same field order. Moshi annotations mark the JSON
 * form, and toReceiptPosition converts a line for a receipt request.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.math.RoundingMode
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull
import ru.syvario.android.cashbox.gui.core.api.app.requests.CheckMarkedGoodRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPosition
import ru.syvario.android.cashbox.gui.core.entities.Executor
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers
import ru.syvario.android.cashbox.gui.utils.NumberHelper

/**
 * Property initializers assign backing fields directly and don't run the setters, so a count
 * passed here is neither clamped nor rounded, and the initial price is set without any minimum
 * check.
 */
@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
open class SalePosition @JvmOverloads constructor(@Json(name = "good") @JvmField val good: Good,
                   count: Float = 0f,
                   isGift: Boolean = false,
                   goodMark: GoodMark? = null,
                   qrCodes: Set<String>? = null) : Parcelable {

    /**
     * Merges positions that share this good and mark into a single line. Counts and return counts
     * are summed, QR codes are joined into one set, and other fields are kept only where every
     * position agrees.
     */
    constructor(good: Good, goodMark: GoodMark? = null, positions: List<SalePosition>)
            : this(good, 0f, false, goodMark) {

        val goods = positions.filter { it.good == good }
        if (goods.size != positions.size)
            throw IllegalArgumentException("Not all positions have the same ${Good::class.simpleName}: ${good.name}")

        val goodsMark = positions.filter { it.goodMark == goodMark }
        if (goodsMark.size != positions.size)
            throw IllegalArgumentException("Not all positions have the same ${GoodMark::class.simpleName}: ${good.name}")

        // This check must come before getCommon, which calls first() and would throw
        // NoSuchElementException on an empty list. The filters above pass trivially when the list
        // is empty.
        if (positions.isEmpty())
            throw IllegalArgumentException("List of positions was empty")

        // Where positions differ, the field keeps this new object's own initial value. For uid
        // that means the merged position keeps the uid it was given on creation.
        id = positions.getCommon(id) { it.id }
        uid = positions.getCommon(uid) { it.uid }
        executor = positions.getCommon(executor) { it.executor }
        priceForced = positions.getCommon(priceForced) { it.priceForced }
        manualPrice = positions.getCommon(manualPrice) { it.manualPrice }
        // isGift, the price overrides and minPrice are assigned before price, because the price
        // setter reads the first three and the fourth, and a gift forces the stored price to zero.
        isGift = positions.getCommon(isGift) { it.isGift }
        minPrice = positions.getCommon(minPrice) { it.minPrice }
        initPrice = positions.getCommon(initPrice) { it.initPrice }
        price = positions.getCommon(price) { it.price }
        // The sum passes through the count setter. Decimal counts 1.5 and 2 give 3.5, while for
        // piece units the total is truncated to a whole number.
        count = positions.fold(count) { sum, position -> sum + position.count }
        returnCnt = positions.fold(returnCnt) { sum, position -> sum + position.returnCnt }

        // The set drops duplicate codes, including the mark's data matrix that the init block
        // already added.
        for (position in positions) {
            for (qrcode in position.qrCodes) {
                addQrCode(qrcode)
            }
        }
    }

    // value shared by all positions, or the default if they differ
    private inline fun <T> List<SalePosition>.getCommon(default: T, block: (s: SalePosition) -> T): T {
        // For example, prices 10, 10 and 12 yield the default, and 10, 10 and 10 yield 10.
        val item = first()
        val value = block(item)
        val items = filter { block(it) == value }
        if (items.size == size)
            return value
        return default
    }

    /**
     * Copies a position by merging a one-element list, so counts, prices and codes are copied, and
     * the new object gets its own QR code set.
     */
    constructor(salePosition: SalePosition) : this(salePosition.good, salePosition.goodMark, arrayListOf(salePosition))

    /**
     * Reads fields in exactly the order writeToParcel writes them after the good, which CREATOR
     * has already read.
     */
    constructor(parcel: Parcel, good: Good) : this(good) {
        id = if (parcel.readByte() == 0.toByte()) null else parcel.readLong()
        count = if (parcel.readByte() == 0.toByte()) 0f else parcel.readFloat()
        returnCnt = if (parcel.readByte() != 0.toByte()) parcel.readFloat() else 0f
        // The price is held in a local and assigned only after isGift, so the setter sees the gift
        // flag and the current minimum.
        val parcelPrice = Money(parcel.readDouble())
        initPrice = Money(parcel.readDouble())
        // The double-bang throws if the parcel holds no string list at this position.
        qrCodes = parcel.createStringArrayList()!!.toHashSet()
        goodMark = parcel.readParcelable(GoodMark::class.java.classLoader)
        executorId = if (parcel.readByte() == 0.toByte()) null else parcel.readLong()
        executor = parcel.readParcelable(Executor::class.java.classLoader)
        isGift = parcel.readByte() == 1.toByte()
        price = parcelPrice
        minPrice = Money(parcel.readDouble())
    }

    @Transient
    var executor: Executor? = null
        set(value) {
            // Keeps the serialised executorId in step with the executor object.
            executorId = value?.id
            field = value
        }

    @Transient
    val maxPrice = good.maxPrice

    @Transient
    var priceForced: Money? = null // if set, overrides manual and regular price

    @Transient
    var manualPrice: Money? = null
        set(value) {
            // With a good minimum of 100 and a maximum of 500, setting 80 stores 100, setting 600
            // stores the maximum, and setting a value equal to initPrice clears the override, so
            // isManualChangedPrice turns false.
            field = when {
                value == initPrice -> {
                    null // ignore manual value if it equals to initial price
                }
                value != null && value < good.minPrice -> {
                    good.minPrice
                }
                good.maxPrice != null && value != null && value > good.maxPrice!! -> {
                    maxPrice
                }
                else -> {
                    value
                }
            }
        }

    /**
     * Reads the id from the attached executor when there is one, and falls back to the stored id
     * only without an executor.
     */
    @Json(name = "executor_id")
    var executorId: Long? = null
        get() = executor?.id ?: field

    @Json(name = "id")
    @JvmField
    var id: Long? = null

    @Json(name = "min_price")
    var minPrice = good.minPrice
        get() {
            if (isGift) return Money.ZERO

            if (priceForced != null) return Money.ZERO

            return manualPrice ?: good.minPrice
        }
        internal set

    @Json(name = "price")
    var price: Money = if (isGift) Money.ZERO else good.discountPrice
        get() {
            return priceForced ?: manualPrice ?: field
        }
        set(value) {
            // While manualPrice is 150, minPrice reads 150, so setting price to 120 stores 150.
            field = when {
                isGift -> Money.ZERO
                value < minPrice -> minPrice
                else -> value
            }
        }

    @Json(name = "total_price")
    var totalPrice = price.multiply(count.toString().toBigDecimal())
        get() = price.multiply(count.toString().toBigDecimal())
        internal set

    @Json(name = "init_price")
    var initPrice = good.discountPrice
        get() {
            // Gifts report a zero initial price whatever was stored.
            if (isGift) return Money.ZERO
            return field
        }
        internal set

    @Json(name = "return_cnt")
    var returnCnt: Float = 0f
        internal set

    @Transient
    @JvmField
    var uid: String = UIDHelpers.getUid()

    @Json(name = "cnt")
    var count: Float = count
        set(value) {
            // Negative values become 0. Decimal units round to three places half up, so 1.2345
            // becomes 1.235, and other units drop the fraction, so 2.7 becomes 2.
            field = when {
                value < 0 -> 0f
                good.unit.countType == GoodsCountType.DECIMAL -> {
                    BigDecimal(value.toString())
                        .setScale(3, RoundingMode.HALF_UP)
                        .toFloat()
                }
                else -> {
                    value.toInt().toFloat()
                }
            }
        }

    @Json(name = "qrcodes")
    var qrCodes: MutableSet<String> = HashSet()

    @Transient
    var goodMark: GoodMark? = null

    @Json(name = "gift")
    @JvmField
    var isGift: Boolean = isGift

    /**
     * This block must stay below the qrCodes and goodMark declarations, because their initializers
     * run in declaration order and would otherwise reset what it adds.
     */
    init {
        if (goodMark != null) {
            addGoodMark(goodMark)
        }
        if (qrCodes != null) {
            for (qrCode in qrCodes) {
                addQrCode(qrCode)
            }
        }
    }

    fun addQrCode(qrCode: String) {
        qrCodes.add(qrCode)
    }

    fun addGoodMark(goodMark: GoodMark) {
        // A position holds at most one mark, so a second mark needs a separate position.
        if (this.goodMark != null)
            throw IllegalStateException("Good mark already set for good $good")

        this.goodMark = goodMark
        // This also updates the shared Good object, not only this position.
        good.setMarkGroup(goodMark)

        addQrCode(goodMark.dataMatrix)
    }

    fun delGoodMark(goodMark: GoodMark) {
        // Removes the data matrix of the given mark and clears whatever mark is currently set.
        delQrCode(goodMark.dataMatrix)
        this.goodMark = null
    }

    fun delQrCode(qrCode: String?) {
        qrCodes.remove(qrCode)
    }

    /**
     * A position without a mark is not treated as invalid.
     */
    fun hasInvalidGoodMark() = goodMark?.isValid()?.not() ?: false

    fun hasEditablePrice(): Boolean {
        // The price can be edited when the good has no discount, or when its mark failed
        // validation.
        return canChangePrice() || hasInvalidGoodMark()
    }

    private fun canChangePrice() = good.discountValue == 0

    val isAlcohol get() = good.isAlcohol
    val isBeer get() = good.isBeer
    val isManualChangedPrice get() = manualPrice != null

    val countString: String
        get() = NumberHelper.formatCount(good.unit.countType,
            NumberHelper.formatCountForDisplay(count, good.unit))

    val returnedCountString: String
        get() = NumberHelper.formatCount(good.unit.countType,
            NumberHelper.formatCountForDisplay(returnCnt, good.unit))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here is the read order of the Parcel constructor, so the two must change
        // together.
        parcel.writeParcelable(good, 0)

        if (id == null) {
            parcel.writeByte(0.toByte())
        } else {
            parcel.writeByte(1)
            parcel.writeLong(id!!)
        }

        // The flags are always 1 here, though the reader also accepts 0 and substitutes zero
        // counts.
        parcel.writeByte(1)
        parcel.writeFloat(count)

        parcel.writeByte(1)
        parcel.writeFloat(returnCnt)

        parcel.writeDouble(price.toDouble())
        parcel.writeDouble(initPrice.toDouble())

        parcel.writeStringList(qrCodes.toMutableList())
        parcel.writeParcelable(goodMark, 0)

        if (executorId == null) {
            parcel.writeByte(0.toByte())
        } else {
            parcel.writeByte(1)
            parcel.writeLong(executorId!!)
        }

        parcel.writeParcelable(executor, 0)

        parcel.writeByte(if (isGift) 1.toByte() else 0.toByte())
        parcel.writeDouble(minPrice.toDouble())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SalePosition> {
            override fun createFromParcel(parcel: Parcel): SalePosition {
                // When the parcel holds no good, a default Good is used so that the remaining
                // fields can still be read.
                val good = parcel.readParcelable<Good>(Good::class.java.classLoader) ?: Good()
                return SalePosition(parcel, good)
            }

            override fun newArray(size: Int): Array<SalePosition?> {
                return arrayOfNulls(size)
            }
        }
    }
}

fun SalePosition.toReceiptPosition(): ReceiptPosition {
    val receiptPosition = ReceiptPosition()
    receiptPosition.id = good.id
    // The quantity is sent in thousandths, so a count of 1.5 becomes 1500. The fractional count is
    // also kept in count below.
    receiptPosition.quantity = (count * 1000).toInt()
    receiptPosition.unitPrice = price.toBigInteger().toLong()
    receiptPosition.description = good.name
    receiptPosition.vat = good.nds
    receiptPosition.count = count
    receiptPosition.isAlcohol = isAlcohol
    receiptPosition.isBeer = isBeer
    receiptPosition.qrCodes.addAll(qrCodes)
    val mark: GoodMark? = goodMark
    // A mark that fails validation is sent as unmarked, the same as having no mark.
    if (mark != null && mark.isValid()) {
        receiptPosition.setMark(
            mark,
            CheckMarkedGoodRequest.create(mark, good.unit, false)
        )
    } else {
        // Нет маркировки
        receiptPosition.setUnmarked()
    }
    return receiptPosition
}
