/*
 * Carries out a refund. makeReturn attaches the enabled payments to the caller's return request,
 * posts it asynchronously and reports the result through the listener. On any failure it detaches
 * those payments again, so the same request object can be sent again. Acquiring refunds run as a
 * suspend call whose result is wrapped in a NetworkResult, and CRM status is delegated to a
 * StatusInteractor. Mixed cash and card refunds are split in proportion to the original sale's
 * amounts.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import java.math.BigDecimal

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AcquiringPaymentCancelRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.views.status.StatusContract
import ru.syvario.android.cashbox.gui.views.status.StatusInteractor

class ReturnPaymentInteractor(private val preferencesHelper: SharedPreferencesHelper) :
    ReturnPaymentContract.Interactor {

    private val appAPI = AppAPI.instance
    private val subtotalAPI = SubtotalAPI.instance
    private val statusInteractor: StatusInteractor = StatusInteractor()

    override fun makeReturn(
        returnCreateRequest: ReturnCreateRequest,
        payments: Array<SalePayment>,
        listener: ReturnPaymentContract.OnMakeReturnListener
    ) {
        // Only the first two payments are checked, so the array must hold at least two entries;
        // each enabled one is added to the request before it is sent.
        if (payments[0].isEnabled) returnCreateRequest.addPayment(payments[0])
        if (payments[1].isEnabled) returnCreateRequest.addPayment(payments[1])
        subtotalAPI.outcome
            .makeReturn(preferencesHelper.ownerID, returnCreateRequest)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        listener.onMakeReturnSuccess()
                    } else {
                        // Removing the payments that were added above keeps the request free of
                        // duplicates if the caller retries with it; the same rollback runs on a
                        // transport failure below.
                        if (payments[0].isEnabled) returnCreateRequest.delPayment(payments[0])
                        if (payments[1].isEnabled) returnCreateRequest.delPayment(payments[1])
                        listener.onMakeReturnFailure()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (payments[0].isEnabled) returnCreateRequest.delPayment(payments[0])
                    if (payments[1].isEnabled) returnCreateRequest.delPayment(payments[1])
                    listener.onMakeReturnFailure()
                }
            })
    }

    override suspend fun makeAcquiringReturn(amount: Money, transactionId: String): NetworkResult<Unit> {
        val acquiringPaymentCancelRequest = AcquiringPaymentCancelRequest(amount, transactionId)
        return makeRequest { appAPI.acquiring.cancelTransaction(acquiringPaymentCancelRequest) }
    }

    override fun getStatusCRM(listener: StatusContract.OnGetCRMListener) {
        statusInteractor.getCRMStatus(listener)
    }

    override fun calculateReturnMixedSum(totalSum: Money, cashSum: Money, returnSum: Money): Pair<Money, Money> {
        // Cash share of the total, cut down to 12 decimal places; a zero total makes divide throw.
        // Example: a total of 1000, cash of 300 and a return of 500 give a ratio of 0.3, a cash
        // part of 150 and a card part of 350. The card part is the remainder, so any rounding in
        // the cash part shifts onto the card side.
        val cashRatio = cashSum.toBigDecimal().divide(totalSum.toBigDecimal(), 12, BigDecimal.ROUND_DOWN)
        val cashPart = returnSum.multiply(cashRatio)
        val cardPart = returnSum.minus(cashPart)
        return Pair(cashPart, cardPart)
    }
}
