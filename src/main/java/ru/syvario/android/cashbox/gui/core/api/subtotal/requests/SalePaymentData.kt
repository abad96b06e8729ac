/*
 * Holds cash, card, optional bonus payments and a mode string, and carries them through Android
 * Parcels. The annotation has Moshi generate its JSON adapter. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, with an int flag marking
 * whether bonusPayment follows.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.requests

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment

@JsonClass(generateAdapter = true)
data class SalePaymentData (
    val cashPayment: SalePayment,
    val cardPayment: SalePayment,
    val bonusPayment: SalePayment? = null,
    val modePayment: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        cashPayment.writeToParcel(out, flags)
        cardPayment.writeToParcel(out, flags)
        if (bonusPayment == null) {
            // 0 means no bonus fields follow and 1 means they do; createFromParcel reads this flag
            // at the same position.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bonusPayment.writeToParcel(out, flags)
        }
        out.writeString(modePayment)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SalePaymentData> {
            override fun createFromParcel(parcel: Parcel): SalePaymentData {
                // Arguments are evaluated left to right, so the reads match the write order: cash,
                // card, the flag with an optional bonus, then mode.
                return SalePaymentData(
                    SalePayment.CREATOR.createFromParcel(parcel),
                    SalePayment.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null
                    else SalePayment.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<SalePaymentData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
