/*
 * Represents a payment record that Moshi builds from JSON and that Android passes between
 * components as a Parcelable. writeToParcel and CREATOR must handle the same fields in the same
 * order. Each nullable number is preceded by an int flag, 0 for absent and 1 for present, and
 * booleans are stored as ints.
 */
package ru.syvario.android.cashbox.gui.core.entities

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With the generated adapter, parameters that have defaults may be missing from the JSON, while
 * docSum, isCash and isDeleted must be present.
 */
@JsonClass(generateAdapter = true)
data class Payment(
        @Json(name = "id") val id: Long? = null,
        @Json(name = "ch_date") val chDate: String? = null,
        @Json(name = "ch_date_unix") val chDateUnix: Long? = null,
        @Json(name = "description") val description: String? = null,
        @Json(name = "doc_date") val docDate: String? = null,
        @Json(name = "doc_num") val docNum: String? = null,
        @Json(name = "doc_sum") val docSum: Money,
        @Json(name = "is_cash") val isCash: Boolean,
        @Json(name = "is_deleted") val isDeleted: Boolean,
        @Json(name = "pay_type_name") val payTypeName: String? = null,
        @Json(name = "payment_type_id") val paymentTypeID: Int? = null,
        @Json(name = "uid") val uid: String? = null,
        @Json(name = "transaction_rrn") var transactionRRN: Long? = null
) : Parcelable {
    /**
     * Builds a payment that is not deleted and leaves every other field null; Payment(sum, true,
     * 1) has a null id and uid.
     */
    constructor(sum: Money, isCash: Boolean, paymentType: Int) :
        this(docSum = sum, isCash = isCash, isDeleted = false, paymentTypeID = paymentType)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // When id is 42, this writes 1 and then 42L; when id is null, it writes only 0, so the
            // reader skips the value.
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(id)
            }
            writeString(chDate)
            if (chDateUnix == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(chDateUnix)
            }
            writeString(description)
            writeString(docDate)
            writeString(docNum)
            // The reader expects a non-null Money here and fails on null through the !!.
            writeParcelable(docSum, flags)
            writeInt(if (isCash) 1 else 0)
            writeInt(if (isDeleted) 1 else 0)
            writeString(payTypeName)
            if (paymentTypeID == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(paymentTypeID)
            }
            writeString(uid)
            if (transactionRRN == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // transactionRRN is a var, so no smart cast applies and the null check has to be
                // asserted again.
                writeLong(transactionRRN!!)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = object : Parcelable.Creator<Payment> {
            override fun createFromParcel(parcel: Parcel): Payment {
                return parcel.run {
                    // The positional arguments follow the write order exactly, and a mismatch
                    // would shift every later field.
                    Payment(
                            if (readInt() == 0) null else readLong(),
                            readString(),
                            if (readInt() == 0) null else readLong(),
                            readString(),
                            readString(),
                            readString(),
                            readParcelable<Money>(Payment::class.java.classLoader)!!,
                            readInt() != 0,
                            readInt() != 0,
                            readString(),
                            if (readInt() == 0) null else readInt(),
                            readString(),
                            if (readInt() == 0) null else readLong()
                    )
                }
            }

            override fun newArray(size: Int): Array<Payment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
