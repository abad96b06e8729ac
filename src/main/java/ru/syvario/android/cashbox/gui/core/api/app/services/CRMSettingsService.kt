/*
 * Suspend variant of /api/settings: GET parses printer settings, and POST sends an AppSetting and
 * returns nothing.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.core.api.app.responses.CRMSettingsResponse

interface CRMSettingsService {

    @GET("/api/settings")
    suspend fun getSettings(): CRMSettingsResponse

    @POST("/api/settings")
    suspend fun setSettings(@Body appSetting: AppSetting)
}
