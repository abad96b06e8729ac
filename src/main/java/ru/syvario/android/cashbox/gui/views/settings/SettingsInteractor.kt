/*
 * Performs the settings screen's network work against the subtotal API with Retrofit's
 * asynchronous enqueue, so results reach the caller only through listener callbacks. Selecting a
 * POS is a two-step chain: the selection request must succeed before the POS environment is
 * fetched and saved to shared preferences, and only then is success reported. Light logout stores
 * the cookie returned by the server through the authorization helper.
 */
package ru.syvario.android.cashbox.gui.views.settings

import android.content.Context

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.entities.POSEnv

/**
 * The context is only passed to AuthorizationHelper and is not kept as a field.
 */
class SettingsInteractor(context: Context) : SettingsContract.Interactor {

    private val subtotalAPI: SubtotalAPI = SubtotalAPI.getInstance()
    private val preferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper.getInstance()
    private val authorizationHelper: AuthorizationHelper = AuthorizationHelper(context)

    override fun selectPos(posID: Long?, listener: SettingsContract.OnSelectPosListener) {
        // The owner ID comes from stored preferences, not from the caller, and posID is passed on
        // as is, null included.
        val call: Call<ResponseBody> = subtotalAPI.pos.posSelect(preferencesHelper.ownerID, posID)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // The environment is fetched only after the server accepts the selection, and
                    // a failure at either step ends in the same onSelectPosFailure.
                    getEnv(posID, listener)
                } else
                    listener.onSelectPosFailure()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                listener.onSelectPosFailure()
            }
        })
    }

    override fun logoutLight(ownerId: String, listener: SettingsContract.OnLogoutLightListener) {
        subtotalAPI.account
                .lightLogout(ownerId)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            // OkHttp returns null for a missing header, and that null is handed to
                            // saveCookie unchanged.
                            val cookie = response.headers()["Set-Cookie"]
                            // Success fires only when the cookie was stored.
                            if (authorizationHelper.saveCookie(cookie))
                                listener.onLogoutLightSuccess()
                        } else
                            listener.onLogoutLightFailure()
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        listener.onLogoutLightFailure()
                    }
                })
    }

    /**
     * This is the second step of selectPos and reuses its listener, so the caller sees one outcome
     * for the whole chain.
     */
    private fun getEnv(posID: Long?, listener: SettingsContract.OnSelectPosListener) {
        val call: Call<POSEnv> = subtotalAPI.pos
                .getPOSENV(preferencesHelper.ownerID, posID)
        call.enqueue(object : Callback<POSEnv> {
            override fun onResponse(call: Call<POSEnv>, response: Response<POSEnv>) {
                if (response.isSuccessful) {
                    val env = response.body()
                    // A successful response with an empty body counts as a failure, and nothing is
                    // saved.
                    if (env != null) {
                        // The environment is written to preferences before the success callback
                        // fires.
                        savePosENV(env)
                        listener.onSelectPosSuccess()
                    } else listener.onSelectPosFailure()
                } else listener.onSelectPosFailure()
            }

            override fun onFailure(call: Call<POSEnv>, t: Throwable) {
                listener.onSelectPosFailure()
            }
        })
    }

    private fun savePosENV(env: POSEnv) {
        preferencesHelper.saveENV(env)
    }
}
