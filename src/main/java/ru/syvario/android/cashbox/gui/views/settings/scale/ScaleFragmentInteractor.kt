/*
 * Turns the scale on or off by sending a set_value request with the "scale/enabled" key to the
 * local app API. The reply goes straight to the view: showAlert on an HTTP 2xx, and showErrorAlert
 * on any other code or a transport error.
 */
package ru.syvario.android.cashbox.gui.views.settings.scale

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting

class ScaleFragmentInteractor : ScaleContract.Interactor {

    private val appAPI: AppAPI = AppAPI.getInstance()

    override fun setEnabledScale(value: Boolean, view: ScaleContract.View) {
        val setting = AppSetting("set_value", hashMapOf<String, Any>("scale/enabled" to value))
        appAPI.scales.setSettings(setting).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) view.showAlert() else view.showErrorAlert()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view.showErrorAlert()
            }
        })
    }
}
