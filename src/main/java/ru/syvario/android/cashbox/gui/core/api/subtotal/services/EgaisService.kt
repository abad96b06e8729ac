/*
 * Declares Retrofit calls for EGAIS: fetching a good's tare data for a point of sale, sending
 * EGAIS settings for a point of sale, and opening tare. The first two return Call objects that run
 * only when executed; openTare suspends.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisOpenTareRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.EgaisSettingsRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.EgaisGoodResponse

interface EgaisService {
    /**
     * postId is sent as the pos query parameter, so postId 5 appends ?pos=5; this lookup is a POST
     * with no body.
     */
    @POST("id{owner_id}/egais/opening_tare/good/{good_id}")
    fun getGood(
        @Path("owner_id") ownerId: Long,
        @Path("good_id") goodId: Long,
        @Query("pos") postId: Long
    ): Call<EgaisGoodResponse>

    @POST("id{owner_id}/dktapp/ccm/pos/{pos_id}")
    fun setupEgaisOnServer(
        @Path("owner_id") ownerId: Long,
        @Path("pos_id")   posId: Long,
        @Body body: EgaisSettingsRequest
    ): Call<ResponseBody>

    /**
     * The reply is parsed into the same type as the request body.
     */
    @POST("id{owner_id}/egais/opening_tare/null")
    suspend fun openTare(
        @Path("owner_id") ownerId: Long,
        @Body body: EgaisOpenTareRequest,
    ): EgaisOpenTareRequest
}
