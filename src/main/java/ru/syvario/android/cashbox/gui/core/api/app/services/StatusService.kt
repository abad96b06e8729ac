/*
 * Retrofit access to the application status and to a forced reference update, in Call and suspend
 * forms.
 */
package ru.syvario.android.cashbox.gui.core.api.app.services

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST

import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse

interface StatusService {

    @GET("/subtotal_common/dktapp/off/status")
    suspend fun get(): AppStatusResponse

    @Deprecated("Use suspend function instead")
    @POST("subtotal_common/dktapp/update_references")
    fun forceUpdateReferences(): Call<ResponseBody>

    /**
     * Suspend replacement for the deprecated Call method, on the same path. These two paths lack a
     * leading slash, so Retrofit resolves them relative to the base URL's path, unlike get.
     */
    @POST("subtotal_common/dktapp/update_references")
    suspend fun forceUpdateReferencesSuspend()
}
