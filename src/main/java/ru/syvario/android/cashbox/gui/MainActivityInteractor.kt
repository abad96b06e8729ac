/*
 * Runs the main screen's server calls and hands results back through listener interfaces, except
 * the seller-name call, which only logs. Scale lookups and the POS environment fetch use Retrofit
 * callbacks. The seller name is sent from a coroutine that this class launches, and service info
 * is sent from the caller's coroutine. The only state kept between calls is the counter and
 * listener that limit repeated environment requests.
 */
package ru.syvario.android.cashbox.gui

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMOptions
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.PrinterStatusResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.scales.ScaleInfoResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.scales.ScaleSettingsResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ServiceInfoRequest
import ru.syvario.android.cashbox.gui.core.entities.POSEnv
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

class MainActivityInteractor {

    val appAPI = AppAPI.instance
    private val subtotalAPI = SubtotalAPI.instance

    /**
     * Reports exactly one boolean per call: the body's enabled flag on a successful response with
     * a body, otherwise false for a network failure, an unsuccessful status or an empty body.
     */
    fun getScaleSettings(listener: MainActivityContract.GetScaleSettingsListener) {
        appAPI.scales.getSettings().enqueue(object : Callback<ScaleSettingsResponse> {
            override fun onFailure(call: Call<ScaleSettingsResponse>, t: Throwable) {
                listener.onGetScaleEnabled(false)
            }

            override fun onResponse(
                call: Call<ScaleSettingsResponse>,
                response: Response<ScaleSettingsResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        listener.onGetScaleEnabled(it.enabled)
                        // Leaving here stops the fallback below from sending a second, false
                        // report after the real value was delivered.
                        return
                    }
                }
                listener.onGetScaleEnabled(false)
            }

        })
    }

    /**
     * Same shape as the scale settings lookup, but the body's enabled flag is passed on as whether
     * the scale is online.
     */
    fun getScaleInfo(listener: MainActivityContract.GetScaleInfoListener) {
        appAPI.scales.getInfo().enqueue(object : Callback<ScaleInfoResponse> {
            override fun onFailure(call: Call<ScaleInfoResponse>, t: Throwable) {
                listener.onGetScaleOnline(false)
            }

            override fun onResponse(
                call: Call<ScaleInfoResponse>,
                response: Response<ScaleInfoResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        listener.onGetScaleOnline(it.enabled)
                        return
                    }
                }
                listener.onGetScaleOnline(false)
            }
        })
    }

    /**
     * Does not wait for the result and reports nothing back; transport failures and server error
     * codes are only written to the log.
     */
    fun setSellerName(name: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val crmOptionsRequest = CRMOptions(name)
            val crmOptionsResponse =
                makeRequest { appAPI.crm.setSeller(crmOptionsRequest) }
            when (crmOptionsResponse) {
                is NetworkResult.Failure -> {
                    Log.e("set_crm_options", "response failed")
                }

                is NetworkResult.Success -> {
                    // An error code of 0 counts as success; any other value is logged with its
                    // number.
                    if (crmOptionsResponse.value.error != 0) {
                        Log.e("set_crm_options", "response error: ${crmOptionsResponse.value.error}")
                    }
                }
            }
        }
    }

    // After 10 consecutive requests the counter is reset and the listener is told the limit was hit
    private var getNewEnvCounter = 0
    private var getNewEnvListener: MainActivityContract.OnGetNewEnvListener? = null
    fun getNewEnv(ownerID: String, posID: Long?, listener: MainActivityContract.OnGetNewEnvListener) {
        // A new listener starts a new refresh, whose repeats pass the same listener. So the ten
        // calls of one refresh each send a request, and the eleventh sends none, reports the limit
        // and starts the count again.
        if (listener !== getNewEnvListener) {
            // Compared by identity, so a different listener object restarts the count even if it
            // equals the stored one.
            getNewEnvListener = listener
            getNewEnvCounter = 0
        }
        if (getNewEnvCounter == 10) {
            getNewEnvCounter = 0
            listener.onGetNewEnvExceeded()
            return
        }
        // The count goes up before the request is queued, so each sent request counts toward the
        // limit whether it succeeds or fails.
        getNewEnvCounter++

        subtotalAPI.pos.getPOSENV(ownerID, posID)
            .enqueue(object : Callback<POSEnv> {
                override fun onResponse(call: Call<POSEnv>, response: Response<POSEnv>) {
                    if (response.isSuccessful) {
                        // A successful status with no body is reported as a failure, the same as
                        // an unsuccessful status.
                        response.body()?.let {
                            listener.onGetNewEnvSuccess(it)
                        } ?: listener.onGetNewEnvFailure()
                    } else {
                        listener.onGetNewEnvFailure()
                    }
                }

                override fun onFailure(call: Call<POSEnv>, t: Throwable) {
                    listener.onGetNewEnvFailure()
                }
            })
    }

    /**
     * Runs in the caller's coroutine and returns only after the upload completes or fails. Either
     * status may be null and is passed into the request as it is.
     */
    suspend fun sendServiceInfo(ownerID: Long, posID: Long, appVersion: String,
                                appStatus: AppStatusResponse?, printerStatus: PrinterStatusResponse?)
    {
        // The app version is added to the request before it is sent, and the returned request is
        // the one that gets uploaded.
        val request = ServiceInfoRequest(appStatus, printerStatus, posID)
            .appendCurrentAppVersion(appVersion)

        val result = makeRequest { subtotalAPI.pos.sendServiceInfo(ownerID, posID, request) }
        // Success needs no action, and a failure is only logged with the exception message, so
        // callers cannot tell whether the upload worked.
        when (result) {
            is NetworkResult.Success -> {}

            is NetworkResult.Failure -> {
                Log.w("", "Failed to upload application and printer states to server: ${result.t.message}")
            }
        }
    }

}
