/*
 * SaleData holds one sale document. Moshi maps it to and from JSON using the names in the @Json
 * annotations, and a hand-written Parcelable carries it between Android components. The client
 * setter keeps partner, partnerId, partnerUid and receiptClient in step. Only the add_pay list
 * feeds totalPaymentSum; legacyPayments is stored and parceled but never summed. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order, so a field added to
 * one must be added at the same position in the other.
 */
package ru.syvario.android.cashbox.gui.core.entities.outcome

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.ReceiptClient
import ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity.fromClient
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Money

@JsonClass(generateAdapter = true)
data class SaleData(
    @Json(name = "action") var action: String? = null,
    @Json(name = "id") var id: Long? = null,
    @Json(name = "partner") var partner: Client? = null,
    @Json(name = "partner_id") var partnerId: Long? = null,
    @Json(name = "partner_uid") var partnerUid: String? = null,
    @Json(name = "discount") var discount: SaleDiscount = SaleDiscount.createStub(),

    @Json(name = "doc_date") var docDate: String? = null,
    @Json(name = "doc_num") var docNum: String? = null,
    @Json(name = "print_on_ccm") var isReceiptPrinted: Boolean = false,

    @Json(name = "description") var description: String? = null,
    @Json(name = "pos_id") var posID: Long? = null,
    @Json(name = "store_id") var storeID: Long? = null,
    @Json(name = "payments") var legacyPayments: MutableList<SalePayment> = mutableListOf(),
    @Json(name = "add_pay") var payments: MutableList<SalePayment> = mutableListOf(),
    @Json(name = "uid") var uid: String? = null,
    @Json(name = "is_carry_out") var carryOut: Boolean = true,
    @Json(name = "bonus") var bonusProgram: BonusProgram = BonusProgram.createStub(),
    @Json(name = "attribues") var attributes: SaleDataAttributes? = null,

    @Transient val receiptClient: ReceiptClient = ReceiptClient()
) : Parcelable {

    /**
     * Starts a new sale: all other fields keep their defaults, action becomes "create" and the
     * given uid is stored.
     */
    constructor(uid: String) : this() {
        carryOut = true
        action = "create"
        this.uid = uid
    }

    /**
     * Adds every paySum in payments, starting from Money.ZERO, so an empty list yields ZERO; for
     * example, payments of 100 and 50 give 150.
     */
    val totalPaymentSum: Money
        get() = payments.fold(Money.ZERO) { total, item: SalePayment -> total.add(item.paySum) }

    /**
     * Only a strictly positive discount value counts, so 0 or a negative value reads as no
     * discount.
     */
    val isUseDiscount get() = discount.value() > 0f

    val isUseBonuses get() = bonusProgram.isUse()

    var client: Client?
        get() = partner
        set(value) {
            // Setting null clears partner, partnerId and partnerUid, but receiptClient keeps its
            // earlier data because the let block is skipped.
            partner = value
            partnerId = value?.id
            partnerUid = value?.uid
            value?.let { receiptClient.fromClient(value) }
        }

    /**
     * A sale with no partner reports no client discount.
     */
    fun hasClientDiscount(): Boolean = partner?.hasDiscount() ?: false

    fun setSaleClientPhone(phone: String?) {
        receiptClient.phone = phone
    }

    fun setSaleClientEmail(email: String?) {
        receiptClient.email = email
    }

    /**
     * Only the receipt phone and email are cleared; partner and its ids stay set.
     */
    fun clearSaleClient() {
        setSaleClientPhone(null)
        setSaleClientEmail(null)
    }

    fun clearPayments() {
        // Assigns a new list instead of emptying the old one, so a caller still holding the
        // previous list keeps its items.
        payments = mutableListOf()
    }

    fun setPartnerID(partnerID: Long?) {
        partnerId = partnerID
    }

    /**
     * Replaces all current payments with the array's items in order, keeping duplicates as given.
     */
    fun setPayments(payments: Array<SalePayment>) {
        clearPayments()
        for (payment in payments) addPayment(payment)
    }

    fun addPayment(payment: SalePayment) {
        payments.add(payment)
    }

    override fun describeContents() = 0

    /**
     * Each nullable Long or object is written as an int flag (0 for null, 1 for present) followed
     * by the value only when present; createFromParcel reads the flag to decide whether a value
     * follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }

        if (partner == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            partner?.writeToParcel(parcel, flags)
        }

        if (partnerId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(partnerId!!)
        }
        parcel.writeString(partnerUid)
        discount.writeToParcel(parcel, flags)
        parcel.writeString(docDate)
        parcel.writeString(docNum)
        parcel.writeInt((if (isReceiptPrinted) 1 else 0))
        parcel.writeString(description)

        if (posID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(posID!!)
        }

        if (storeID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(storeID!!)
        }

        // Each list is written as its size followed by its items, which the reader consumes with
        // repeat(size).
        parcel.writeInt(legacyPayments.size)
        for (item in legacyPayments) {
            item.writeToParcel(parcel, flags)
        }

        parcel.writeInt(payments.size)
        for (item in payments) {
            item.writeToParcel(parcel, flags)
        }

        parcel.writeString(uid)
        parcel.writeInt((if (carryOut) 1 else 0))

        bonusProgram.writeToParcel(parcel, flags)

        if (attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            attributes?.writeToParcel(parcel, flags)
        }

        // receiptClient is written last and without a null flag, since it always has a value.
        receiptClient.writeToParcel(parcel, flags)
    }

    /**
     * Returns the literal text "null" when id is missing, not a Kotlin null.
     */
    val stringId get(): String {
        return id?.toString() ?: "null"
    }

    companion object CREATOR : Parcelable.Creator<SaleData> {
        /**
         * Arguments are positional in primary-constructor order, which is also the order
         * writeToParcel writes them; a mismatch would shift every later read.
         */
        override fun createFromParcel(`in`: Parcel): SaleData {
            return SaleData(
                `in`.readString(),
                if (`in`.readInt() == 0) null else `in`.readLong(),
                if (`in`.readInt() == 0) null else parcelableCreator<Client>().createFromParcel(`in`),
                if (`in`.readInt() == 0) null else `in`.readLong(),
                `in`.readString(),
                SaleDiscount.CREATOR.createFromParcel(`in`),
                `in`.readString(),
                `in`.readString(),
                (`in`.readInt() != 0),
                `in`.readString(),
                if (`in`.readInt() == 0) null else `in`.readLong(),
                if (`in`.readInt() == 0) null else `in`.readLong(),
                mutableListOf<SalePayment>().apply {
                    // The first list read is legacyPayments (JSON "payments"), then payments (JSON
                    // "add_pay"), matching the write order.
                    repeat(`in`.readInt()) {
                        add(SalePayment.CREATOR.createFromParcel(`in`))
                    }
                },
                mutableListOf<SalePayment>().apply {
                    repeat(`in`.readInt()) {
                        add(SalePayment.CREATOR.createFromParcel(`in`))
                    }
                },
                `in`.readString(),
                (`in`.readInt() != 0),
                parcelableCreator<BonusProgram>().createFromParcel(`in`),
                if (`in`.readInt() == 0) null else parcelableCreator<SaleDataAttributes>().createFromParcel(`in`),
                ReceiptClient.CREATOR.createFromParcel(`in`)
            )
        }

        /**
         * Supplies an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<SaleData?> = arrayOfNulls(size)
    }
}
