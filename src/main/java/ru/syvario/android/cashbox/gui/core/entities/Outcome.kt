/*
 * Holds one outcome document, parsed from JSON through a Moshi-generated adapter and passed
 * between Android components as a Parcelable. Serialization is hand-written: writeToParcel and
 * CREATOR.createFromParcel must read and write the same fields in the same order, with each
 * nullable value prefixed by an int flag (0 means null, 1 means a value follows). Derived
 * properties give the total of the attached return documents and a formatted change date. An
 * extension copies a subset of the fields into a Sale request.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.parcelize.parcelableCreator
import ru.syvario.android.cashbox.gui.core.entities.outcome.Attributes
import ru.syvario.android.cashbox.gui.core.entities.outcome.DocumentPositionReturn
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale

@JsonClass(generateAdapter = true)
data class Outcome(
    @Json(name = "id")
    var id: Long? = null,
    @Json(name = "doc_date")
    val docDate: String? = null,
    @Json(name = "doc_num")
    val docNum: String? = null,
    @Json(name = "is_reserved")
    val isReserved: Boolean? = null,
    @Json(name = "is_carry_out")
    var isCarryOut: Boolean = false,
    @Json(name = "discount")
    var discount: SaleDiscount = SaleDiscount.createStub(),
    @Json(name = "co_date")
    val coDate: String? = null,
    @Json(name = "ch_date")
    val chDate: Long? = null,
    @Json(name = "partner_id")
    val partnerID: Long? = null,
    @Json(name = "pay_status_id")
    val payStatusID: Int? = null,
    @Json(name = "pay_status_name")
    val payStatusName: String? = null,
    @Json(name = "pos_id")
    val posID: Long? = null,
    @Json(name = "pos_name")
    val posName: String? = null,
    @Json(name = "store_name")
    val storeName: String? = null,
    @Json(name = "store_id")
    val storeID: Long? = null,
    @Json(name = "user")
    var seller: User = User(),
    @Json(name = "uid")
    val uid: String = "-1",
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "return_list")
    val returns: List<DocumentPositionReturn> = listOf(),
    @Json(name = "attributes")
    var attributes: Attributes? = null
) : Parcelable {
    /**
     * Declared outside the constructor, so it is not written to the parcel, is left out of
     * equals/hashCode/copy, and is false again on any object rebuilt by CREATOR.
     */
    @Transient
    var notSynced: Boolean = false
    /**
     * Sums docSum over every return document; an empty list yields Money.ZERO.
     */
    val returnsSum: Money
        get() {
            var sum = Money.ZERO
            returns.forEach {
                sum = sum.plus(it.docSum)
            }
            return sum
        }

    val date: String
        get() {
            // Requires chDate to be non-null, otherwise the !! throws. The value is divided by
            // 1000 before Timestamp takes it as milliseconds, e.g. 1700000000000000 becomes
            // 1700000000000.
            val stamp = Timestamp(chDate!! / 1000)
            // Uses the device's default time zone, since none is set on the formatter.
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
            return simpleDateFormat.format(stamp)
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is written even when the value is null, so the reader can always read one int
        // first.
        id.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        dest.writeString(docDate)
        dest.writeString(docNum)
        // Written as two ints: the presence flag, then 1 or 0 for the value.
        isReserved.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            }
        }
        dest.writeInt(if (isCarryOut) 1 else 0)
        // Nested objects write their own fields inline, so their layout is part of this parcel's
        // order.
        discount.writeToParcel(dest, flags)
        dest.writeString(coDate)
        chDate.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        partnerID.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        payStatusID.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
        dest.writeString(payStatusName)
        posID.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        dest.writeString(posName)
        dest.writeString(storeName)
        storeID.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(it)
            }
        }
        seller.writeToParcel(dest, flags)
        dest.writeString(uid)
        dest.writeString(description)
        // The count goes first so the reader knows how many items to read back.
        dest.writeInt(returns.size)
        returns.forEach { dest.writeParcelable(it, flags) }
        // Written through the object's own writeToParcel, which must stay compatible with the
        // parcelize creator used when reading.
        attributes.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Outcome> = object : Parcelable.Creator<Outcome> {
            // The arguments are positional and must follow the write order above; adding or moving
            // a field means changing both sides.
            override fun createFromParcel(source: Parcel): Outcome = Outcome(
                source.readInt().let { if (it == 0) null else source.readLong() },
                source.readString(),
                source.readString(),
                source.readInt().let { if (it == 0) null else source.readInt() != 0 },
                source.readInt().let { it != 0 },
                SaleDiscount.CREATOR.createFromParcel(source),
                source.readString(),
                source.readInt().let { if (it == 0) null else source.readLong() },
                source.readInt().let { if (it == 0) null else source.readLong() },
                source.readInt().let { if (it == 0) null else source.readInt() },
                source.readString(),
                source.readInt().let { if (it == 0) null else source.readLong() },
                source.readString(),
                source.readString(),
                source.readInt().let { if (it == 0) null else source.readLong() },
                User.CREATOR.createFromParcel(source),
                source.readString()!!,
                source.readString(),
                mutableListOf<DocumentPositionReturn>().apply {
                    // Each item is rebuilt with Outcome's class loader, and the !! fails if an
                    // item reads back as null.
                    repeat(source.readInt()) {
                        add(source.readParcelable(Outcome::class.java.classLoader)!!)
                    }
                },
                source.readInt().let { if (it == 0) null else parcelableCreator<Attributes>().createFromParcel(source) }
            )

            override fun newArray(size: Int): Array<Outcome?> = arrayOfNulls(size)
        }
    }
}

/**
 * Copies only the identity, carry-out, discount, point, store and partner fields. Returns, seller,
 * dates and attributes do not reach the Sale.
 */
fun Outcome.toSaleDocument() = Sale().apply {
    // uid is set both on the Sale and on its saleData.
    uid = this@toSaleDocument.uid
    saleData.apply {
        id = this@toSaleDocument.id
        docNum = this@toSaleDocument.docNum
        carryOut = this@toSaleDocument.isCarryOut
        uid = this@toSaleDocument.uid
        discount = this@toSaleDocument.discount
        posID = this@toSaleDocument.posID
        storeID = this@toSaleDocument.storeID
        partnerId = this@toSaleDocument.partnerID
    }
}
