/*
 * Declares Retrofit calls that fetch a partner's bonus program, fetch a bonus program's details
 * and lock bonuses. Every path is scoped to an owner id, and every call is returned as an
 * unexecuted Call.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.BonusLockRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses.BonusLockResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses.BonusProgramInfoResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.bonuses.BonusProgramResponse

interface BonusService {
    /**
     * The owner id is appended to the literal id, so ownerId 42 yields a path starting with id42/;
     * clientId fills partner_id.
     */
    @GET("id{owner_id}/partner/bonus_points.php/{partner_id}")
    fun getBonusProgram(
        @Path("owner_id") ownerId: Long,
        @Path("partner_id") clientId: Long
    ): Call<BonusProgramResponse>

    @GET("id{owner_id}/addons/discounts/webapi/bonus/{bonus_list_id}")
    fun getBonusProgramInfo(
        @Path("owner_id") ownerId: Long,
        @Path("bonus_list_id") bonusProgramId: Long,
    ): Call<BonusProgramInfoResponse>

    /**
     * The lock request is serialized as the JSON body of the POST.
     */
    @POST("id{owner_id}/addons/discounts/webapi/bonus_lock")
    fun lockBonuses(
        @Path("owner_id") ownerId: Long,
        @Body bonusLockRequest: BonusLockRequest
    ): Call<BonusLockResponse>
}
