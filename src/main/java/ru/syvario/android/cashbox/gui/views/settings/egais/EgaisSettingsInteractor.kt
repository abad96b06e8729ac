/*
 * Reads and writes the EGAIS settings through Retrofit calls enqueued on the local app API, and
 * registers the same settings for one POS on the Subtotal server. Each method returns at once and
 * its listener is called later from a Retrofit callback. Both save paths share saveCallback, so on
 * either one an HTTP 2xx means success, while any other code or a transport error means failure.
 */
package ru.syvario.android.cashbox.gui.views.settings.egais

import android.content.Context
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.core.api.app.responses.EgaisSettingsResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisSettingsRequest
import ru.syvario.android.cashbox.gui.views.settings.SettingsContract

/**
 * EGAIS settings: kept by the local service (the UTM address as "protocol://host:port") and
 * set up for the POS on the server.
 */
class EgaisSettingsInteractor(context: Context) : SettingsContract.AppSettingsEgaisInteractor {

    private val appAPI: AppAPI = AppAPI.getInstance()

    override fun saveEgaisSettings(enabled: Boolean, protocol: String, address: String, fsrarId: String, listener: SettingsContract.AppSettingsSaveListener) {
        val values = hashMapOf<String, Any>(
            "egais/enabled" to enabled,
            "egais/fsrar" to fsrarId,
            "egais/utm_address" to "$protocol://$address"
        )
        appAPI.app.saveSettings(AppSetting("set_value", values)).enqueue(saveCallback(listener))
    }

    override fun getEgaisSettings(listener: EgaisContract.GetSettingsListener) {
        appAPI.app.getSettings().enqueue(object : Callback<EgaisSettingsResponse> {
            override fun onResponse(call: Call<EgaisSettingsResponse>, response: Response<EgaisSettingsResponse>) {
                val settings = response.body()
                // A 2xx with an empty body is treated as a failure too, so
                // onGetEgaisSettingsSuccess never receives null.
                if (response.isSuccessful && settings != null) {
                    listener.onGetEgaisSettingsSuccess(settings)
                } else {
                    listener.onGetEgaisSettingsFailure()
                }
            }

            override fun onFailure(call: Call<EgaisSettingsResponse>, t: Throwable) {
                listener.onGetEgaisSettingsFailure()
            }
        })
    }

    override fun setupEgaisOnServer(ownerId: Long, posId: Long, enabled: Boolean, protocol: String, address: String, fsrarId: String, listener: SettingsContract.AppSettingsSaveListener) {
        // The URL is joined the same way as in saveEgaisSettings, but it goes out as a typed
        // request for the given owner and POS instead of a key-value map.
        val request = EgaisSettingsRequest(enabled, fsrarId, "$protocol://$address")
        SubtotalAPI.getInstance().egais.setupEgaisOnServer(ownerId, posId, request).enqueue(saveCallback(listener))
    }

    /**
     * A new callback is made for each call and bound to its listener. The response body is never
     * read.
     */
    private fun saveCallback(listener: SettingsContract.AppSettingsSaveListener) = object : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) listener.saveSettingsSuccess() else listener.saveSettingsFailure()
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            listener.saveSettingsFailure()
        }
    }
}
