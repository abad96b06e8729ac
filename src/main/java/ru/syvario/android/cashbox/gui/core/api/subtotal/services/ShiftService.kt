/*
 * Declares Retrofit calls for cash shifts: opening, closing, status, the finance list, cash-in,
 * the user_shifts list and pay-type changes. Most take a caller-built owner_prefix string.
 * closeSuspend alone uses the numeric id form and suspends instead of returning a Call.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CashInRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CloseShiftRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.OpenShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse

interface ShiftService {

    @FormUrlEncoded
    @POST("{owner_prefix}/retail/shift_open.php")
    fun open(
        @Path("owner_prefix") ownerPrefix: String,
        @Field("id") posID: Long?
    ): Call<ResponseBody>

    @Deprecated("Use suspend function [closeSuspend] instead")
    @POST("{owner_prefix}/addons/retail_tablet/close.php")
    fun close(
        @Path("owner_prefix") ownerPrefix: String,
        @Body closeShiftRequest: CloseShiftRequest
    ): Call<ResponseBody>

    /**
     * With no return type, the response body is discarded. Only a failed status surfaces, as an
     * exception.
     */
    @POST("id{owner_id}/addons/retail_tablet/close.php")
    suspend fun closeSuspend(
        @Path("owner_id") ownerId: Long,
        @Body closeShiftRequest: CloseShiftRequest
    )

    @GET("{owner_prefix}/retail/shift_status.php")
    fun status(
        @Path("owner_prefix") ownerPrefix: String,
        @Query("id") shiftID: Long?
    ): Call<ShiftStatusResponse>

    /**
     * Retrofit omits any of shiftID, pageNum, pageSize and withEncashments that is null from the
     * query, while finTypeID is always sent.
     */
    @GET("{owner_prefix}/fin/list.php")
    fun get(
        @Path("owner_prefix") ownerPrefix: String,
        @Query("shift_id") shiftID: Long?,
        @Query("fin_type_id") finTypeID: String,
        @Query("page_num") pageNum: Int?,
        @Query("page_size") pageSize: Int?,
        @Query("with_encashments") withEncashments: Boolean?
    ): Call<ShiftResponse>

    @POST("{owner_prefix}/fin/editnull.php")
    fun cashIn(
        @Path("owner_prefix") ownerPrefix: String,
        @Body cashInRequest: CashInRequest
    ): Call<ResponseBody?>

    @GET("{owner_prefix}/addons/retail_tablet/user_shifts.php")
    fun openList(
        @Path("owner_prefix") ownerPrefix: String
    ): Call<List<OpenShiftResponse>>

    /**
     * ownerId fills the owner_prefix slot. Retrofit rejects a null storeOperationID when it builds
     * the request.
     */
    @POST("{owner_prefix}/fin/change_pay_type{store_operation_id}.php")
    fun changePayType(
        @Path("owner_prefix") ownerId: String,
        @Path("store_operation_id") storeOperationID: Long?
    ): Call<ResponseBody?>

}
