/*
 * Models one payment of a sale as a mutable record that Moshi maps to and from JSON keys such as
 * pay_sum and pay_type, and that Android can pass inside a Parcel. Instances come from an existing
 * Payment, from a sum and payment type with a fresh uid and timestamp, or back from JSON or a
 * Parcel. The hand-written writeToParcel and CREATOR must handle the same fields in the same
 * order. isEnabled lives only in memory: JSON, parcels, equals, hashCode and toString all ignore
 * it, and of the conversions only copy() carries it over.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.parcelize.parcelableCreator
import ru.syvario.android.cashbox.gui.core.api.JsonDefaultIfNull
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPayment
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptPaymentType
import ru.syvario.android.cashbox.gui.core.entities.FinanceOperationsType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Payment
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers

/**
 * Without arguments every field is null except finType, which starts as SELLING, and paySum, which
 * starts as Money.ZERO; the generated Moshi adapter falls back to these defaults for keys absent
 * from the JSON.
 */
@JsonClass(generateAdapter = true)
@JsonDefaultIfNull
data class SalePayment(

    @Json(name = "pay_date")
    var payDate: String? = null,

    @Json(name = "pay_type")
    @JvmField
    var payType: Int? = null,

    @Json(name = "description")
    var description: String? = null,

    @Json(name = "pos")
    var pos: Long? = null,

    @Json(name = "no_shift")
    var noShift: Int? = null,

    @Json(name = "fin_type_id")
    var finType: FinanceOperationsType? = FinanceOperationsType.SELLING,

    @Json(name = "pay_sum")
    var paySum: Money = Money.ZERO,

    @Json(name = "uid")
    var uid: String? = null,

    //бонусная часть

    @Json(name = "points")
    var points: Long? = null,

    @Json(name = "goods")
    var bonusGoods: List<BonusGood>? = null,

    @Json(name = "transaction_rrn")
    var transactionRRN: Long? = null
) : Parcelable {

    /**
     * Moshi skips transient fields, and this one is also left out of equals, hashCode, toString
     * and the parcel, so a SalePayment read back from a parcel has it false.
     */
    @Transient
    @JvmField
    var isEnabled: Boolean = false

    /**
     * Carries over sum, type, date and uid; a deleted payment gives a disabled SalePayment, while
     * pos, noShift, description and the bonus fields keep their defaults.
     */
    constructor(payment: Payment) : this() {
        this.paySum = payment.docSum
        this.payType = payment.paymentTypeID
        this.payDate = payment.docDate
        this.uid = payment.uid
        this.isEnabled = !payment.isDeleted
    }

    /**
     * Builds a brand-new payment: noShift is 0, it starts disabled, gets a fresh uid and payDate
     * is set to the current moment.
     */
    constructor(paySum: Money, paymentType: Int, posID: Long?) : this() {
        this.pos = posID
        this.noShift = 0
        this.payType = paymentType
        this.paySum = paySum
        this.isEnabled = false

        this.uid = UIDHelpers.getUid()
        setCurrentTime()
    }

    // Deep copy through a JSON round trip; isEnabled is transient and copied by hand
    fun copy(): SalePayment {
        // Because the copy is parsed back from text, paySum and bonusGoods in the result are new
        // objects rather than references to this instance's ones.
        val adapter = JsonHelpers.moshiCleanInstance.adapter(SalePayment::class.java)
        val json = adapter.toJson(this)
        return try {
            adapter.fromJson(json)!!.also {
                it.isEnabled = isEnabled
            }
        } catch (e: IOException) {
            e.printStackTrace()
            SalePayment()
        }
    }

    private fun setCurrentTime() {
        // With the GMT zone the Z pattern always ends the text in +0000, so the stored time is UTC
        // whatever the device zone is.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        payDate = dateFormat.format(Date())
    }

    fun getSalePayment(): ReceiptPayment {
        return ReceiptPayment(paySum, getSalePaymentType())
    }

    /**
     * Only the CASH code maps to cash; every other code, and a null payType, maps to CARD.
     */
    fun getSalePaymentType(): ReceiptPaymentType {
        return if (payType == PaymentType.CASH.value) {
            ReceiptPaymentType.CASH
        } else {
            ReceiptPaymentType.CARD
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Every constructor field is compared and isEnabled is not, so an enabled and a disabled copy
     * of the same payment are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalePayment) return false

        if (payDate != other.payDate) return false
        if (payType != other.payType) return false
        if (description != other.description) return false
        if (pos != other.pos) return false
        if (noShift != other.noShift) return false
        if (finType != other.finType) return false
        if (paySum != other.paySum) return false
        if (uid != other.uid) return false
        if (points != other.points) return false
        if (bonusGoods != other.bonusGoods) return false
        if (transactionRRN != other.transactionRRN) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, keeping the two consistent; a null payType or
     * noShift adds 0, the same as a value of 0.
     */
    override fun hashCode(): Int {
        var result = payDate?.hashCode() ?: 0
        result = 31 * result + (payType ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (pos?.hashCode() ?: 0)
        result = 31 * result + (noShift ?: 0)
        result = 31 * result + (finType?.hashCode() ?: 0)
        result = 31 * result + paySum.hashCode()
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (points?.hashCode() ?: 0)
        result = 31 * result + (bonusGoods?.hashCode() ?: 0)
        result = 31 * result + (transactionRRN?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SalePayment(payDate=$payDate, payType=$payType, description=$description, pos=$pos, noShift=$noShift, finType=$finType, paySum=$paySum, uid=$uid, points=$points, bonusGoods=$bonusGoods, transactionRRN=$transactionRRN)"
    }

    // Nullable values are written with a leading 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each write has a matching read at the same position in createFromParcel; adding,
        // removing or reordering a field on one side only shifts every later read.
        parcel.writeString(payDate)
        payType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(description)
        pos?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        noShift?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        finType?.let {
            parcel.writeInt(1)
            // The enum is stored by name, so renaming a FinanceOperationsType constant makes
            // valueOf fail on parcels written before the rename.
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        parcel.writeParcelable(paySum, flags)
        parcel.writeString(uid)
        points?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        bonusGoods?.let {
            parcel.writeInt(1)
            // The count goes first so the reader knows how many entries follow; an empty list
            // writes flag 1 and count 0, unlike null, which writes only flag 0.
            parcel.writeInt(it.size)
            for (good in it) {
                good.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        transactionRRN?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SalePayment> = object : Parcelable.Creator<SalePayment> {
            override fun createFromParcel(parcel: Parcel): SalePayment {
                // Kotlin evaluates named arguments in the order written, so this order is the read
                // order and must match writeToParcel; each readInt before a nullable value
                // consumes its presence flag.
                return SalePayment(
                    payDate = parcel.readString(),
                    payType = if (parcel.readInt() == 0) null else parcel.readInt(),
                    description = parcel.readString(),
                    pos = if (parcel.readInt() == 0) null else parcel.readLong(),
                    noShift = if (parcel.readInt() == 0) null else parcel.readInt(),
                    finType = if (parcel.readInt() == 0) null else FinanceOperationsType.valueOf(parcel.readString()!!),
                    paySum = parcel.readParcelable<Money>(SalePayment::class.java.classLoader)!!,
                    uid = parcel.readString(),
                    points = if (parcel.readInt() == 0) null else parcel.readLong(),
                    bonusGoods = if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        ArrayList<BonusGood>(size).apply {
                            for (i in 0 until size) {
                                // Each item is read with BonusGood's own creator, so it must
                                // consume exactly what BonusGood.writeToParcel wrote.
                                add(parcelableCreator<BonusGood>().createFromParcel(parcel))
                            }
                        }
                    },
                    transactionRRN = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<SalePayment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
