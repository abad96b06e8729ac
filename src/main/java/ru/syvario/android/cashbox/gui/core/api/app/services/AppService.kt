/*
 * Retrofit access to /api/settings through Call objects, so the caller chooses between execute and
 * enqueue. GET parses EGAIS settings, and POST sends an AppSetting and returns the raw body
 * unparsed.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.core.api.app.responses.EgaisSettingsResponse

interface AppService {

    @GET("/api/settings")
    fun getSettings(): Call<EgaisSettingsResponse>

    @POST("/api/settings")
    fun saveSettings(@Body appSetting: AppSetting): Call<ResponseBody>
}
