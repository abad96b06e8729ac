/*
 * Retrofit Call endpoints for scales. Settings are read and written on the shared /api/settings
 * path, and /api/scale gives device info.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.core.api.app.responses.scales.ScaleInfoResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.scales.ScaleSettingsResponse
import ru.syvario.android.cashbox.gui.core.api.app.responses.scales.ScaleWeightResponse

interface ScalesService {

    @GET("/api/settings")
    fun getSettings(): Call<ScaleSettingsResponse>

    @POST("/api/settings")
    fun setSettings(@Body appSetting: AppSetting): Call<ResponseBody>

    /**
     * Reads the current weight reading. When decoded by ScaleWeightResponseJsonAdapter, a reply
     * missing any of stable, error, weight, price or cost fails parsing.
     */
    @GET("/api/scale/get")
    fun getScale(): Call<ScaleWeightResponse>

    @GET("/api/scale")
    fun getInfo(): Call<ScaleInfoResponse>
}
