/*
 * Drives the payment step of a sale against two remote APIs: it saves or pays an outcome through
 * the subtotal service and runs card acquiring through the app service. The outcome calls use
 * Retrofit's enqueue and report back through OnSaveOutcomeListener, with either the sale, its cash
 * and card payments, the change to hand back and a sum, or a server error text or a string
 * resource ID. The acquiring calls are suspend functions that go through makeRequest and branch on
 * NetworkResult Success or Failure. The transactionID that paycard reports is what
 * cancelPaymentCard needs to reverse that payment.
 */
package ru.syvario.android.cashbox.gui.views.finish_payment

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.ErrorMessageJsonAdapter
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentCancelRequest
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.OutcomePayRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.finalize
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.setPayments
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeEditResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository
import ru.syvario.android.cashbox.gui.views.status.StatusContract
import ru.syvario.android.cashbox.gui.views.status.StatusInteractor

class PaymentInteractor {
    /**
     * Both API handles are looked up through getInstance on every access instead of being stored
     * in a field.
     */
    private val subtotalAPI: SubtotalAPI
        get() = SubtotalAPI.getInstance()

    private val appAPI: AppAPI
        get() = AppAPI.getInstance()

    interface OnSaveOutcomeListener {
        fun onSaveOutcomeSuccess(sale: Sale, cashPayment: SalePayment, cardPayment: SalePayment, withdrawalSum: Money, receiptSum: Money)
        fun onSaveOutcomeFailure(errorText: String)
        // Used when there is no server text to show, such as an empty body or an error body that
        // cannot be parsed.
        fun onSaveOutcomeFailure(stringResourceID: Int?)
    }

    fun saveOutcome(ownerId: Long, sale: Sale, listener: OnSaveOutcomeListener) {

        // Finalizing comes first, so needPaymentSum is read from the finalized sale.
        sale.finalize()

        val needPaymentSum = sale.needPaymentSum
        var withdrawalSum: Money

        // Both paymentData and its bonus payment must be set before saving, because the !! casts
        // throw on null before any request is sent.
        val paymentData = sale.paymentData!!
        val cashPayment: SalePayment = paymentData.cashPayment
        val cardPayment: SalePayment = paymentData.cardPayment
        val bonusPayment: SalePayment = paymentData.bonusPayment!!

        // setPayments returns the withdrawal sum, which is reported to the listener on success.
        withdrawalSum = sale.setPayments(cashPayment, cardPayment, bonusPayment)

        subtotalAPI.outcome.save(ownerId, sale.saleData.stringId, sale).enqueue(object : Callback<OutcomeEditResponse> {
            override fun onResponse(call: Call<OutcomeEditResponse>, response: Response<OutcomeEditResponse>) {
                if (response.isSuccessful) {
                    // A successful status with an empty body is treated as a failure.
                    if (response.body() != null) {
                        sale.saleData.id = response.body()!!.id
                        sale.saleData.id = response.body()!!.id
                        // The sum passed as receiptSum is the needPaymentSum captured before the
                        // request, not a total of the payments.
                        listener.onSaveOutcomeSuccess(sale, paymentData.cashPayment, paymentData.cardPayment, withdrawalSum, needPaymentSum)
                    } else {
                        listener.onSaveOutcomeFailure(R.string.unknown_error_save_outcome)
                    }
                } else {
                    // The first message in the server's JSON error list is shown; a missing body,
                    // a parse failure or an empty list all fall back to the generic unknown_error
                    // resource.
                    try {
                        val error = response.errorBody()!!.string()
                        val errorMessage = JsonHelpers.moshiCleanInstance.adapter(ErrorMessageJsonAdapter::class.java).fromJson(error)!!
                        listener.onSaveOutcomeFailure(errorMessage.errors[0])
                    } catch (e: Exception) {
                        listener.onSaveOutcomeFailure(R.string.unknown_error)
                    }
                }
            }

            // Transport failures such as no connection or a timeout end up here and report the
            // generic unknown_error resource.
            override fun onFailure(call: Call<OutcomeEditResponse>, t: Throwable) {
                t.printStackTrace()
                listener.onSaveOutcomeFailure(R.string.unknown_error)
            }
        })
    }

    /**
     * Printer status checks are handed to a StatusInteractor that this instance creates once and
     * keeps.
     */
    private val statusInteractor = StatusInteractor()
    suspend fun getPrinterStatus(listener: StatusContract.OnGetCRMListener) {
        statusInteractor.getCRMStatusSuspend(listener)
    }

    interface OnPaymentCardListener {
        fun onPaymentCardSuccess(transactionID: String)
        fun onPaymentCardFailure(error: String)
    }

    /**
     * A successful card payment yields the transactionID that cancelPaymentCard later needs to
     * reverse it.
     */
    suspend fun paycard(amount: Money, listener: OnPaymentCardListener) {
        val request = AcquiringPaymentRequest(amountSum = amount)
        when (val result = makeRequest { appAPI.acquiring.makePayment(request) }) {
            is NetworkResult.Failure -> listener.onPaymentCardFailure(result.errorMessage)
            is NetworkResult.Success -> listener.onPaymentCardSuccess(result.value.transactionID)
        }
    }

    /**
     * The result tells only whether the cancel succeeded; on failure the cause is printed and not
     * returned.
     */
    suspend fun cancelPaymentCard(amount: Money, transactionID: String): Boolean {
        val request = AcquiringPaymentCancelRequest(amount = amount, transactionID = transactionID)

        return when (val result = makeRequest { appAPI.acquiring.cancelTransaction(request) }) {
            is NetworkResult.Failure -> {
                result.t.printStackTrace()
                return false
            }
            is NetworkResult.Success -> true
        }
    }

    interface OnGetPaycardStatusListener {
        suspend fun acquiringEnabled()
        suspend fun acquiringDisabled(error: String? = null)
    }

    suspend fun getPaycardStatus(listener: OnGetPaycardStatusListener) {
        // Stored settings are checked before any network call, so acquiring that is switched off
        // locally never reaches the service and is reported with a null error.
        val acquiringSettings = AcquiringSettingsRepository.loadModel()

        if (!acquiringSettings.acquiringEnabled) {
            listener.acquiringDisabled()
            return
        }

        // A failed status request reports the request's error message, while a reply with enabled
        // false reports a fixed message.
        return when (val result = makeRequest { appAPI.acquiring.getStatus() }) {
            is NetworkResult.Failure -> {
                listener.acquiringDisabled(result.errorMessage)
            }
            is NetworkResult.Success -> {
                if (result.value.enabled) {
                    listener.acquiringEnabled()
                } else {
                    listener.acquiringDisabled("Эквайринг доступен, но ответил, что он неактивен")
                }
            }
        }
    }

    /**
     * returnPayment is sent as isReturn.
     */
    fun outcomePay(ownerId: Long, sale: Sale, posId: Long, listener: OnSaveOutcomeListener, returnPayment: Boolean = false) {
        // Unlike saveOutcome, the bonus payment may be null here and is counted only when it is
        // enabled.
        val paymentData = sale.paymentData!!
        val cashPayment: SalePayment = paymentData.cashPayment
        val cardPayment: SalePayment = paymentData.cardPayment
        val bonusPayment: SalePayment? = paymentData.bonusPayment
        // For example, cash 1000, card 0 and a disabled bonus give payed 1000.
        val payed = sale.paymentData!!.cashPayment.paySum
            .plus(sale.paymentData!!.cardPayment.paySum)
            .plus(bonusPayment?.takeIf { it.isEnabled }?.paySum ?: Money.ZERO)
        // Only an enabled bonus payment is sent, so the array holds either two or three payments.
        val payments: Array<SalePayment> = when {
            bonusPayment != null && bonusPayment.isEnabled -> arrayOf(cashPayment, cardPayment, bonusPayment)
            else -> arrayOf(cashPayment, cardPayment)
        }
        var withdrawalSum: Money = Money.ZERO

        // Overpayment is taken off the cash payment and returned as change
        if (payed > sale.needPaymentSum) {
            // With payed 1000 and needPaymentSum 900, withdrawalSum becomes 100 and the cash
            // paySum drops to 900.
            withdrawalSum = payed.minus(sale.needPaymentSum)
            cashPayment.paySum -= withdrawalSum
        }

        // returnPayment is sent as the isReturn flag along with the payments, the carry-out flag,
        // the sale uid and the POS id.
        val request = OutcomePayRequest(
                payments,
                sale.saleData.carryOut,
                returnPayment,
                sale.uid,
                posId,
                sale)

        subtotalAPI.outcome.outcomePay(ownerId, sale.saleData.stringId, request).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // The last argument is cash plus card after the change was deducted, 900 in
                    // the example above, and it leaves out any bonus payment.
                    listener.onSaveOutcomeSuccess(sale, cashPayment, cardPayment, withdrawalSum, (cashPayment.paySum + cardPayment.paySum))
                } else {
                    // Error handling works as in saveOutcome: the first server message, or
                    // unknown_error if that cannot be read.
                    try {
                        val error = response.errorBody()!!.string()
                        val errorMessage = JsonHelpers.moshiCleanInstance.adapter(ErrorMessageJsonAdapter::class.java).fromJson(error)!!
                        listener.onSaveOutcomeFailure(errorMessage.errors[0])
                    } catch (e: Exception) {
                        listener.onSaveOutcomeFailure(R.string.unknown_error)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                listener.onSaveOutcomeFailure(R.string.unknown_error)
            }
        })
    }
}
