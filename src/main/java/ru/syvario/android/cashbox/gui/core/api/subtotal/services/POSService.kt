/*
 * Declares Retrofit calls for a point of sale: loading its environment, selecting it through
 * home.php, and posting hardware info. The Call variants take a client string and nullable ids,
 * while the suspend variants take numeric ids written after "id" in the path. Retrofit throws when
 * building a request whose path value is null.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ServiceInfoRequest
import ru.syvario.android.cashbox.gui.core.entities.POSEnv

interface POSService {


    @GET("{client}/addons/retail_tablet/{pos_id}/env")
    fun getPOSENV(
        @Path("client") client: String?,
        @Path("pos_id") posId: Long?
    ): Call<POSEnv>

    @GET("{client}/addons/retail_tablet/{pos_id}/home.php")
    fun posSelect(
        @Path("client") client: String?,
        @Path("pos_id") posId: Long?
    ): Call<ResponseBody>

    @GET("id{owner_id}/addons/retail_tablet/{pos_id}/env")
    suspend fun getPOSENVSuspend(
        @Path("owner_id") ownerId: Long,
        @Path("pos_id") posId: Long,
    ): POSEnv

    @POST("id{owner_id}/dktapp/ccm/hw_info/{pos_id}")
    suspend fun sendServiceInfo(
        @Path("owner_id") ownerId: Long,
        @Path("pos_id") posId: Long,
        @Body body: ServiceInfoRequest
    ): ResponseBody


}
