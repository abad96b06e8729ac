/*
 * Serves the business selector with Subtotal API calls. getPosList fetches a shop's POS list, and
 * selectPos chains two requests: selecting the POS, then fetching its environment in getEnv. Each
 * request is asynchronous through Retrofit enqueue, and each outcome reaches the listener as one
 * success or one failure call. Stored preferences change only at the end of a fully successful
 * chain, so a failure leaves the previous owner and environment in place.
 */
package ru.syvario.android.cashbox.gui.views.business_selector

import android.content.Context
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.POS
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.PosListResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.Shop
import ru.syvario.android.cashbox.gui.core.entities.POSEnv

class BusinessSelectorInteractor(context: Context) : BusinessSelectorContract.Interactor {

    /**
     * Both singletons are fetched once, when the interactor is created, and shared by every
     * request it makes.
     */
    private val subtotalAPI: SubtotalAPI = SubtotalAPI.getInstance()
    private val preferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper.getInstance()

    override fun getPosList(shop: Shop, listener: BusinessSelectorContract.GetPosListener) {
        subtotalAPI.account.getPosList(shop.urlPrefix).enqueue(object : Callback<PosListResponse> {
            override fun onResponse(call: Call<PosListResponse>, response: Response<PosListResponse>) {
                val body = response.body()
                // A 2xx response with an empty body counts as a failure, the same as an error
                // status or a network error.
                if (response.isSuccessful && body != null) {
                    listener.onGetPosSuccess(shop, body.poses)
                } else {
                    listener.onGetPosFailure()
                }
            }

            override fun onFailure(call: Call<PosListResponse>, t: Throwable) {
                listener.onGetPosFailure()
            }
        })
    }

    /**
     * Selects the POS on the server, then loads its environment; the shop becomes the stored
     * owner and the environment the stored one before success is reported.
     */
    override fun selectPos(shop: Shop, pos: POS, listener: BusinessSelectorContract.SelectPosListener) {
        subtotalAPI.pos.posSelect(shop.urlPrefix, pos.id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // The second request starts only after a 2xx, so the listener hears nothing
                    // until both requests have finished or one has failed.
                    getEnv(shop, pos, listener)
                } else {
                    listener.onSelectPosFailure()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onSelectPosFailure()
            }
        })
    }

    private fun getEnv(shop: Shop, pos: POS, listener: BusinessSelectorContract.SelectPosListener) {
        subtotalAPI.pos.getPOSENV(shop.urlPrefix, pos.id).enqueue(object : Callback<POSEnv> {
            override fun onResponse(call: Call<POSEnv>, response: Response<POSEnv>) {
                val env = response.body()
                if (response.isSuccessful && env != null) {
                    // Preferences are written before the listener runs, so code reacting to
                    // onSelectPosSuccess already sees the new owner id and environment.
                    preferencesHelper.saveOwnerID(shop.urlPrefix)
                    preferencesHelper.saveENV(env)
                    listener.onSelectPosSuccess(shop, pos)
                } else {
                    // If selection succeeded on the server but loading the environment fails,
                    // failure is reported and preferences stay untouched, even though the server
                    // has already recorded the selection.
                    listener.onSelectPosFailure()
                }
            }

            override fun onFailure(call: Call<POSEnv>, t: Throwable) {
                listener.onSelectPosFailure()
            }
        })
    }
}
