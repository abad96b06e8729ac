/*
 * Holds one outcome record read from JSON through Moshi and turns it into a Sale document.
 * toSaleDocument starts from the nested outcome's own sale, then adds this record's goods and its
 * payments that are not deleted. Finally it picks one cash, one card and one bonus payment and
 * sets them as the sale's payment data.
 */
package ru.syvario.android.cashbox.gui.core.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

/**
 * The Json names map the snake_case keys to properties, and Moshi generates the adapter for this
 * class.
 */
@JsonClass(generateAdapter = true)
data class OutcomeListItem (
    @Json(name = "id") val id: Long,
    @Json(name = "pay_summ") val paySum: Money? = null,
    @Json(name = "summ") val sum: Money? = null,
    @Json(name = "partner_id") val partnerId: Long? = null,
    @Json(name = "is_carry_out") val carryOut: Boolean? = null,
    @Json(name = "is_payed") val isPayed: Boolean? = null,
    @Json(name = "partner") var partner: Any? = null,
    @Json(name = "discount") val discount: String? = null,
    @Json(name = "debet") val debet: Money? = null,
    @Json(name = "pos") val pos: String? = null,
    @Json(name = "status_name") val statusName: String? = null,
    @Json(name = "store") val store: String? = null,
    @Json(name = "uid") val uid: String? = null,
    @Json(name = "cr_date") var createdAt: Long? = null,
    @Json(name = "co_date") val coDate: String? = null,
    @Json(name = "doc_date") val docDate: String? = null,
    @Json(name = "doc_num") val docNum: String? = null,
    @Json(name = "payments") val payments: List<Payment>? = null,
    @Json(name = "outcome") val outcome: Outcome? = null,
    @Json(name = "goods") val positions: List<SalePosition> = listOf()
) {
    val partnerAsStr: String?
        get() {
            return partner as String?
        }

    /**
     * Returns null when outcome is null or its own conversion yields null; otherwise the sale is
     * changed in place before it is returned.
     */
    fun toSaleDocument(): Sale? {
        return outcome?.toSaleDocument()?.also { sale ->
            sale.positions.addAll(positions)
            // When payments is null, no payment is added and the lookups below fall back to new
            // SalePayment objects.
            payments?.forEach { payment ->
                if (!payment.isDeleted) {
                    sale.saleData.addPayment(SalePayment(payment))
                }
            }
            // Only the first payment with the cash type is used; if there is none, a new
            // SalePayment stands in. A payment is enabled only when its paySum is strictly greater
            // than zero.
            val cash = sale.saleData.payments.firstOrNull { it.payType == PaymentType.CASH.value } ?: SalePayment()
            cash.isEnabled = cash.paySum > Money.ZERO
            val cashless = sale.saleData.payments.firstOrNull { it.payType == PaymentType.CARD.value } ?: SalePayment()
            cashless.isEnabled = cashless.paySum > Money.ZERO
            val bonus = sale.saleData.payments.firstOrNull { it.payType == PaymentType.BONUS.value } ?: SalePayment()
            bonus.isEnabled = bonus.paySum > Money.ZERO
            // The payment data is replaced by the three payments picked above.
            sale.paymentData = SalePaymentData(cash, cashless, bonus, "")
        }
    }
}
