/*
 * Holds the buyer details of a receipt: a legal-entity flag, inn, legal name, email and phone.
 * Moshi maps them to snake_case JSON keys, and Parcelable lets the object pass between Android
 * components. writeToParcel and CREATOR.createFromParcel handle the same five fields in the same
 * order.
 */
package ru.syvario.android.cashbox.gui.core.api.app.requests.receipts.entity

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceiptClient(
    @Json(name = "is_legal_entity")
    var isLegalEntity: Boolean = false,
    @Json(name = "inn")
    var inn: String? = null,
    @Json(name = "legal_name")
    var legalName: String? = null,
    @Json(name = "email")
    var email: String? = null,
    @Json(name = "phone")
    var phone: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is written as the int 1 or 0, because createFromParcel reads it back with
        // readInt() != 0. Any nonzero value therefore reads as true.
        parcel.writeInt(if (isLegalEntity) 1 else 0)
        parcel.writeString(inn)
        parcel.writeString(legalName)
        parcel.writeString(email)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReceiptClient> {
        override fun createFromParcel(parcel: Parcel): ReceiptClient {
            // Positional arguments must follow the writeToParcel order: flag, inn, legalName,
            // email, phone. Reordering either side silently swaps fields.
            return ReceiptClient(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReceiptClient?> {
            return arrayOfNulls(size)
        }
    }
}
