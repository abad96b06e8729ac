/*
 * Asks the server to reserve customer bonuses through an asynchronous Retrofit call and reports
 * the result to a listener. lockBonuses enqueues the request and returns at once. The callback
 * later calls one listener method: success with the reserved id when the response succeeded and
 * has a body, and failure in every other case.
 */
package ru.syvario.android.cashbox.gui.views.finish_payment

import android.content.Context
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.BonusLockRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses.BonusLockResponse

class BonusPaymentInteractor(context: Context) {

    private val subtotalAPI = SubtotalAPI.instance

    fun lockBonuses(ownerId: Long, bonusLockRequest: BonusLockRequest, listener: OnLockBonusesListener) {
        // The listener is called asynchronously, so callers must not expect a result before
        // lockBonuses returns.
        subtotalAPI.bonus.lockBonuses(ownerId, bonusLockRequest).enqueue(object: Callback<BonusLockResponse> {

            override fun onFailure(call: Call<BonusLockResponse>, t: Throwable) {
                listener.onLockBonusesFailure()
            }

            override fun onResponse(
                    call: Call<BonusLockResponse>,
                    response: Response<BonusLockResponse>
            ) {
                // A successful response (HTTP 2xx) with an empty body still counts as a failure.
                if (response.isSuccessful){
                    val result = response.body()
                    if (result != null) {
                        listener.onLockBonusesSuccess(result.reservedId)
                    } else {
                        listener.onLockBonusesFailure()
                    }
                } else {
                    listener.onLockBonusesFailure()
                }
            }
        })
    }

    /**
     * Failure carries no detail, so network errors, non-2xx statuses and empty bodies look the
     * same to the caller.
     */
    interface OnLockBonusesListener {

        fun onLockBonusesSuccess(reservedId: Long)

        fun onLockBonusesFailure()
    }
}
