/*
 * Sends cart requests to the subtotal API: saving a sale, and a two-step lookup of a client's
 * bonus program. Each method adds owner data from the shared preferences helper, enqueues an
 * asynchronous Retrofit call, and reports only through its matching listener interface. An HTTP
 * error status or transport failure goes to the listener's failure method, as does an empty body
 * in the bonus calls. The bonus lookup runs in order: getBonusProgram yields a
 * BonusProgramResponse, which getBonusProgramInfo then takes to fetch rates and build a
 * BonusProgram.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.cart

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.math.BigDecimal
import java.math.RoundingMode

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses.BonusProgramInfoResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses.BonusProgramResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeEditResponse
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram

class CartInteractor(context: Context) {
    /**
     * Both helpers come from shared singletons, so every interactor uses the same API client and
     * stored settings.
     */
    private val subtotalAPI: SubtotalAPI = SubtotalAPI.getInstance()
    private val preferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper.getInstance()

    /**
     * Changes the caller's sale object in place before sending: POS and store IDs are always
     * overwritten from preferences, and the action is always set to "update".
     */
    fun saveOrder(sale: Sale, listener: OnSaveOrderListener) {
        sale.saleData.posID = preferencesHelper.getCurrentPosId()
        sale.saleData.storeID = preferencesHelper.getCurrentStoreID()
        // A client already set on the sale is kept; only a null client falls back to the
        // environment's default partner.
        if (sale.saleData.client == null) {
            sale.saleData.client = preferencesHelper.getENV().defaultPartner
        }
        sale.saleData.action = "update"
        subtotalAPI.outcome.save(preferencesHelper.longOwnerId, sale.saleData.stringId, sale).enqueue(object : Callback<OutcomeEditResponse> {
            override fun onResponse(call: Call<OutcomeEditResponse>, response: Response<OutcomeEditResponse>) {
                // The response body is not read, so any successful status counts as a saved order.
                if (response.isSuccessful()) {
                    listener.onSaveOrderListenerSuccess()
                } else {
                    listener.onSaveOrderListenerFailure()
                }
            }

            override fun onFailure(call: Call<OutcomeEditResponse>, t: Throwable) {
                listener.onSaveOrderListenerFailure()
            }
        })
    }

    fun getBonusProgram(clientId: Long, listener: OnGetBonusProgramListener) {
        // This first lookup supplies the bonus program ID, client ID and points that
        // getBonusProgramInfo needs.
        subtotalAPI.bonus.getBonusProgram(preferencesHelper.longOwnerId, clientId).enqueue(object : Callback<BonusProgramResponse> {
            override fun onResponse(call: Call<BonusProgramResponse>, response: Response<BonusProgramResponse>) {
                if (response.isSuccessful()) {
                    val data = response.body()
                    if (data != null) {
                        listener.onGetBonusProgramListenerSuccess(data)
                    } else {
                        listener.onGetBonusProgramListenerFailure()
                    }
                } else {
                    listener.onGetBonusProgramListenerFailure()
                }
            }

            override fun onFailure(call: Call<BonusProgramResponse>, t: Throwable) {
                listener.onGetBonusProgramListenerFailure()
            }
        })
    }

    fun getBonusProgramInfo(bonusProgramResponse: BonusProgramResponse, listener: OnGetBonusInfoListener) {
        // The force-unwrap throws NullPointerException right away if the response has no program
        // ID, before any request is sent and without calling the listener.
        subtotalAPI.bonus.getBonusProgramInfo(preferencesHelper.longOwnerId, bonusProgramResponse.bonusProgramId!!).enqueue(object : Callback<BonusProgramInfoResponse> {
            override fun onResponse(call: Call<BonusProgramInfoResponse>, response: Response<BonusProgramInfoResponse>) {
                if (response.isSuccessful()) {
                    val data = response.body()
                    if (data != null) {
                        // Merges both responses: client ID and points come from the first lookup,
                        // and the rate and percent limit come from this one. Points are rounded to
                        // two decimals half-up, so 12.345 becomes 12.35 and 12.344 becomes 12.34.
                        val bonusProgram = BonusProgram(bonusProgramResponse.clientId,
                                BigDecimal.valueOf(bonusProgramResponse.points).setScale(2, RoundingMode.HALF_UP),
                                data.bonus.rateOut, data.bonus.percentLimit)
                        listener.onGetBonusInfoListenerSuccess(bonusProgram)
                    } else {
                        listener.onGetBonusInfoListenerFailure()
                    }
                } else {
                    listener.onGetBonusInfoListenerFailure()
                }
            }

            override fun onFailure(call: Call<BonusProgramInfoResponse>, t: Throwable) {
                listener.onGetBonusInfoListenerFailure()
            }
        })
    }

    /**
     * Result callbacks for saveOrder; each call reaches exactly one of the two methods.
     */
    interface OnSaveOrderListener {
        fun onSaveOrderListenerSuccess()
        fun onSaveOrderListenerFailure()
    }

    /**
     * Result callbacks for getBonusProgram; the success method gets the non-null response body.
     */
    interface OnGetBonusProgramListener {
        fun onGetBonusProgramListenerSuccess(bonusProgramResponse: BonusProgramResponse)
        fun onGetBonusProgramListenerFailure()
    }

    interface OnGetBonusInfoListener {
        fun onGetBonusInfoListenerSuccess(bonusProgram: BonusProgram)
        fun onGetBonusInfoListenerFailure()
    }
}
