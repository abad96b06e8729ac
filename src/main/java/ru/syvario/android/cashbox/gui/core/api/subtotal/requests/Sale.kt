/*
 * Holds a sale document that is serialised to JSON via Moshi and passed between Android components
 * as a Parcelable. Derived sums are recomputed from positions, saleData and paymentData on every
 * read rather than stored. Listeners registered with subscribe are told of edits through
 * emitChanges and are kept out of both JSON and the parcel. writeToParcel and CREATOR must write
 * and read fields in the same order.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.entities.GoodAction
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleData
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers

/**
 * The default saleData is built from the uid parameter, so a sale created without arguments gets a
 * new uid that its document data also receives; paymentData is marked Transient and so stays out
 * of JSON.
 */
@JsonClass(generateAdapter = true)
open class Sale(
    @Json(name = "cash") var cash: Float? = null,
    @Json(name = "price") var priceId: Long? = null,
    //дата создания
    @Json(name = "created_date") var createDate: String? = null,
    //uuid
    @Json(name = "uid") var uid: String = UIDHelpers.getUid(),
    //данные документа
    @Json(name = "outcome") var saleData: SaleData = SaleData(uid),
    //покупка розничная
    @Json(name = "is_retail") val isRetail: Boolean = true,
    //список товаров
    @Json(name = "goods") open val positions: MutableList<SalePosition> = ArrayList(),
    @Transient var paymentData: SalePaymentData? = null): Parcelable {

    interface OnChangeDocumentListener {
        fun onSaleDocumentChanged()
    }

    /**
     * Neither written to JSON nor to the parcel, so a sale restored from either starts with an
     * empty list.
     */
    @Transient
    private var subscribers: MutableList<OnChangeDocumentListener> = ArrayList()

    /**
     * Always shares saleData and paymentData with the source by reference. With copySubscribers
     * the subscriber list object itself is shared, so subscribe calls on either sale affect both.
     * With deepCopyPositions the copy gets its own list holding the same SalePosition objects;
     * otherwise the positions list is shared too.
     */
    constructor(sale: Sale,
                copySubscribers: Boolean = true,
                deepCopyPositions: Boolean = false): this(
        cash = sale.cash,
        priceId = sale.priceId,
        createDate = sale.createDate,
        uid = sale.uid,
        saleData = sale.saleData,
        isRetail = sale.isRetail,
        positions = if (deepCopyPositions) ArrayList() else sale.positions,
        paymentData = sale.paymentData
    ) {
        if (copySubscribers) {
            subscribers = sale.subscribers
        }

        if (deepCopyPositions) {
            positions.addAll(sale.positions)
        }
    }

    /**
     * Sums each position's own totalPrice; an empty sale yields Money.ZERO.
     */
    val totalPrice: Money
        get() {
            var money = Money.ZERO
            positions.forEach { position ->
                money = position.totalPrice.add(money)
            }
            return money
        }

    /**
     * Adds initPrice times count for each position, turning count into a BigDecimal through its
     * string form, e.g. count 3 and initPrice 10 add 30.
     */
    val totalInitPrice: Money
        get() {
            var money = Money.ZERO
            positions.forEach { position ->
                money = money.add(position.initPrice.multiply(position.count.toString().toBigDecimal()))
            }
            return money
        }

    val totalMinPrice: Money
        get() {
            var money = Money.ZERO
            positions.forEach { position ->
                money = money.add(position.minPrice.multiply(position.count.toString().toBigDecimal()))
            }
            return money
        }

    val countPositions: Int
        get() {
            return positions.size
        }

    /**
     * Total price minus what saleData already records as paid.
     */
    val needPaymentSum: Money
        get() = totalPrice.minus(saleData.totalPaymentSum)

    /**
     * Zero when no payment intent is attached.
     */
    val paymentIntentSum: Money
        get() = paymentData?.totalPaymentSum() ?: Money.ZERO

    open val discount: SaleDiscount
        get() = saleData.discount

    open val bonusProgram: BonusProgram
        get() = saleData.bonusProgram

    /**
     * Gathers the actions of every position's good and passes each, in position order, to
     * collectGifts, which fills one shared map keyed by a Long; each read builds a new HashMap.
     */
    val activeActions: Map<Long, GoodAction>
        get() {
            val goodActions = positions
                    .flatMap { position ->
                        position.good.actions
                    }

            val gifts: MutableMap<Long, GoodAction> = HashMap()
            goodActions.forEach { goodAction ->
                collectGifts(goodAction, gifts)
            }

            return gifts
        }

    /**
     * The new subscriber is notified at once so it can sync with the current state; adding the
     * same listener twice makes it receive each change twice, and one unsubscribe removes only one
     * entry.
     */
    fun subscribe(subscriber: OnChangeDocumentListener) {
        subscribers.add(subscriber)
        subscriber.onSaleDocumentChanged()
    }

    fun unsubscribe(subscriber: OnChangeDocumentListener) {
        subscribers.remove(subscriber)
    }

    /**
     * The listener that caused the change, compared by equals, is left out so it does not react to
     * its own edit; with null every subscriber is notified. filter iterates a new list, so a
     * listener may unsubscribe during notification without breaking the loop.
     */
    internal fun emitChanges(notifier: OnChangeDocumentListener? = null) {
        subscribers
            .filter { it != notifier }
            .forEach { it.onSaleDocumentChanged() }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // Each nullable field is preceded by a flag, 0 for null and 1 for a value, which
        // createFromParcel reads before deciding whether to read the value.
        if (cash == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeFloat(cash!!)
        }

        if (priceId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(priceId!!)
        }

        writeString(createDate)
        writeString(uid)
        // saleData is written inline without a class name, so it must be read back through
        // SaleData.CREATOR at exactly this point.
        saleData.writeToParcel(this, flags)
        writeInt(if (isRetail) 1 else 0)
        // The count comes first so the reader knows how many positions follow.
        writeInt(positions.size)
        positions.forEach {
            writeParcelable(it, flags)
        }
        if (paymentData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            paymentData!!.writeToParcel(this, flags)
        }
    }

    companion object CREATOR: Parcelable.Creator<Sale> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Named arguments are evaluated in the order written, which matches the write order in
            // writeToParcel; moving one would misread every later field. A null uid in the parcel
            // fails at the non-null assertion.
            Sale(
                cash = if (readInt() != 0) readFloat() else null,
                priceId = if (readInt() != 0) readLong() else null,
                createDate = readString(),
                uid = readString()!!,
                saleData = SaleData.CREATOR.createFromParcel(this),
                isRetail = readInt() != 0,
                positions = with(readInt()) {
                    val list = ArrayList<SalePosition>(this)
                    for (i in 0 until this) {
                        // Sale's class loader is used to resolve the SalePosition class when
                        // unparcelling.
                        list.add(readParcelable(Sale::class.java.classLoader)!!)
                    }
                    list
                },
                paymentData = if(readInt() !=0) SalePaymentData.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Sale>(size)
    }
}
