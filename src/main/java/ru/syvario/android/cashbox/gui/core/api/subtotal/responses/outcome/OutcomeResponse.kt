/*
 * Holds one outcome document as received from the server, together with its goods positions,
 * payments and partners. Moshi builds it from JSON, and the hand-written Parcel code lets it
 * travel between Android components. The read order in CREATOR has to mirror the write order in
 * writeToParcel. The computed properties derive cost, payment and debt totals, and toSaleDocument
 * turns the whole response into an editable Sale with cash, card and bonus payment slots.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Outcome
import ru.syvario.android.cashbox.gui.core.entities.Payment
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.toSaleDocument

/**
 * Moshi generates the adapter, so when the JSON has no "partners" key the field falls back to an
 * empty list.
 */
@JsonClass(generateAdapter = true)
data class OutcomeResponse(@Json(name = "cur_name") val curName : String,
						   @Json(name = "outcome") val document : Outcome,
						   @Json(name = "goods") var positions : List<SalePosition>,
						   @Json(name = "payments") var payments : List<Payment>,
						   @Json(name = "partners") var partners: List<Client> = emptyList()) : Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OutcomeResponse> {
            override fun createFromParcel(parcel: Parcel): OutcomeResponse {
                // Fields are read in exactly the order writeToParcel writes them: the name, the
                // document, then each list as a count followed by that many elements. Any change
                // to one side must be made on the other.
                return OutcomeResponse(parcel.readString()!!, Outcome.CREATOR.createFromParcel(parcel),
                    MutableList(parcel.readInt()) { parcel.readParcelable<SalePosition>(OutcomeResponse::class.java.classLoader)!! },
                    MutableList(parcel.readInt()){ Payment.CREATOR.createFromParcel(parcel) },
                    MutableList(parcel.readInt()) { parcelableCreator<Client>().createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<OutcomeResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Positions go through writeParcelable, which also stores class information, so they must be
     * read back with readParcelable. Payments and partners are written by their own writeToParcel
     * and read back through their creators.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(curName)
        document.writeToParcel(parcel, flags)
        parcel.writeInt(positions.size)
        positions.forEach{
            parcel.writeParcelable(it, flags) }
        parcel.writeInt(payments.size)
        payments.forEach{
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(partners.size)
        partners.forEach{
            it.writeToParcel(parcel, flags)
        }
    }

    /**
     * Adds up totalPrice over every position. An empty list gives Money.ZERO.
     */
    val totalCost: Money
        get() {
            return positions.fold(Money.ZERO, { result, position -> result + position.totalPrice})
        }

    /**
     * Only payments that are cash and not deleted are summed. Deleted payments are ignored by
     * every total here.
     */
    val totalCashCost: Money
        get() {
            return payments.fold(Money.ZERO) { result, payment ->
                if (payment.isCash && !payment.isDeleted) {
                    result + payment.docSum
                } else {
                    result
                }
            }
        }

    /**
     * Counts any non-deleted payment whose isCash is false, whatever its paymentTypeID.
     */
    val totalCardCost: Money
        get() {
            return payments.fold(Money.ZERO) { result, payment ->
                if (!payment.isCash && !payment.isDeleted) {
                    result + payment.docSum
                } else {
                    result
                }
            }
        }

    /**
     * Selects payments by type id only, so isCash plays no part in this total.
     */
    val totalBonusCost: Money
        get() {
            return payments.fold(Money.ZERO) { result, payment ->
                if (payment.paymentTypeID == PaymentType.BONUS.value && !payment.isDeleted) {
                    result + payment.docSum
                } else {
                    result
                }
            }
        }

    val totalPaymentsSum: Money
        get() = payments.fold(Money.ZERO) { result, payment ->
            if (!payment.isDeleted) {
                result + payment.docSum
            } else {
                result
            }
        }

    /**
     * Compares the cost of the positions with the non-deleted payments. For example, positions of
     * 100 and 50 with payments of 120 and a deleted 40 give 120 against 150, so the result is
     * false. Equal sums count as paid.
     */
    val isPaid: Boolean
        get() {
            val totalCost = positions.fold(Money.ZERO) {result, position ->
                result + position.totalPrice
            }
            val totalPays = payments.fold(Money.ZERO) {result, payment ->
                if (!payment.isDeleted) {
                    result + payment.docSum
                } else {
                    result
                }
            }
            return totalPays >= totalCost
        }

    /**
     * Computed the same way as isPaid. In that example the debt is 150 minus 120, which is 30.
     */
    val debt: Money
        get() {
            val totalCost = positions.fold(Money.ZERO) {result, position ->
                result + position.totalPrice
            }
            val totalPays = payments.fold(Money.ZERO) {result, payment ->
                if (!payment.isDeleted) {
                    result + payment.docSum
                } else {
                    result
                }
            }
            return totalCost.subtract(totalPays)
        }

    val isOrder:Boolean
        get() {
            // Calling all on an empty list returns true, so a response with no payments that is
            // not carry-out counts as an order.
            return (payments.all { it.isDeleted }) && !document.isCarryOut
        }

    /**
     * Copies the positions into the Sale and takes the first partner, if there is one, as the
     * client. Only non-deleted payments are converted and added.
     */
    fun toSaleDocument() : Sale {
        val doc = document.toSaleDocument()
        doc.positions.addAll(positions)
        if (partners.isNotEmpty()) {
            doc.saleData.client = partners[0]
        }
        payments.forEach {
            if (!it.isDeleted) {
                doc.saleData.addPayment(SalePayment(it))
            }
        }
        // When no payment of a type exists, a new SalePayment is used. Each slot is enabled only
        // when its sum is above zero.
        val cashPayment = doc.saleData.payments.firstOrNull { it.payType == PaymentType.CASH.value } ?: SalePayment()
        cashPayment.isEnabled = cashPayment.paySum > Money.ZERO

        val cardPayment = doc.saleData.payments.firstOrNull { it.payType == PaymentType.CARD.value } ?: SalePayment()
        cardPayment.isEnabled = cardPayment.paySum > Money.ZERO

        val bonusPayment = doc.saleData.payments.firstOrNull { it.payType == PaymentType.BONUS.value } ?: SalePayment()
        bonusPayment.isEnabled = bonusPayment.paySum > Money.ZERO

        doc.paymentData = SalePaymentData(cashPayment, cardPayment, bonusPayment, "")
        return doc
    }
}
