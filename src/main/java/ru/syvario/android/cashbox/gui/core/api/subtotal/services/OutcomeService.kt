/*
 * Declares the Retrofit HTTP endpoints for outcomes: lists, single fetches, saving, paying,
 * comments, returns, and the autoprint queue with its printed marker. Retrofit puts @Path values
 * into the relative URL and appends @Query values, so callers pass only ids and filters. Some
 * paths take a caller-built owner_prefix string, and others take a numeric owner id written after
 * "id". Call methods need execute or enqueue, while suspend methods return the parsed body and
 * throw on a non-2xx status.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.OutcomeCommentRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.OutcomePayRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.AutoprintTasksResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.MarkOutcomePrintedResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeEditResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeListResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse

interface OutcomeService {

    /**
     * The fixed by_goods=1 stays in the URL and Retrofit appends the ten filters after it.
     * page_num and page_size are plain Ints, so each call sends both.
     */
    @GET("{owner_prefix}/store/outcomelist.php?by_goods=1")
    fun getListOutcomes(
        @Path("owner_prefix") ownerPrefix: String,
        @Query("search") search: String,
        @Query("page_num") pageNum: Int,
        @Query("page_size") pageSize: Int,
        @Query("pay_status") payStatus: Int,
        @Query("pos_id") posID: String,
        @Query("client_type") clientType: String,
        @Query("legal_id") legalId: String,
        @Query("date_from") dateFrom: String,
        @Query("date_to") dateTo: String
    ): Call<OutcomeListResponse>

    /**
     * It differs from getListOutcomes by filtering with not_pay_status instead of pay_status.
     * Because notPayStatus is a non-null Int, that parameter is sent on every call.
     */
    @GET("{owner_prefix}/store/outcomelist.php?by_goods=1&legal_id=&")
    fun getListOrders(
        @Path("owner_prefix") ownerPrefix: String,
        @Query("search") search: String,
        @Query("page_num") pageNum: Int,
        @Query("page_size") pageSize: Int,
        @Query("pos_id") posID: String,
        @Query("client_type") clientType: String,
        @Query("legal_id") legalId: String,
        @Query("date_from") dateFrom: String,
        @Query("date_to") dateTo: String,
        @Query("not_pay_status") notPayStatus: Int
    ): Call<OutcomeListResponse>


    /**
     * Only the owner id and ch_from are required, because the defaults send is_payed=1,
     * printed_on_fr=0 and view_mode=full_view. With ownerId 42 the path becomes
     * id42/store/outcomelist.php.
     */
    @GET("id{owner_id}/store/outcomelist.php")
    suspend fun getAutoprintTasks(
        @Path("owner_id") ownerId: Long,
        @Query("ch_from") serverTime: Long,
        @Query("is_payed") isPayed: Int = 1,
        @Query("printed_on_fr") printedOnFr: Int = 0,
        @Query("view_mode") viewMode: String = "full_view",
    ): AutoprintTasksResponse

    /**
     * Both ids are spliced into the path, with no separator before the outcome id, so ownerId 42
     * and outcomeId 7 yield id42/store/outcomeedit7/printed_on_fr.
     */
    @POST("id{owner_id}/store/outcomeedit{outcome_id}/printed_on_fr")
    suspend fun markOutcomePrinted(
        @Path("owner_id") ownerId: Long,
        @Path("outcome_id") outcomeId: Long,
    ): MarkOutcomePrintedResponse

    /**
     * The owner_id slot takes the Long ownerPrefix. outcomeId is a String placed as-is between
     * outcomeedit and .php, so "15" gives outcomeedit15.php.
     */
    @POST("id{owner_id}/store/outcomeedit{outcome_id}.php")
    fun save(
        @Path("owner_id") ownerPrefix: Long,
        @Path("outcome_id") outcomeId: String,
        @Body request: Sale
    ): Call<OutcomeEditResponse>

    @GET("{owner_prefix}/webapi/stock/outcomes/{outcome_id}")
    fun getOnline(
        @Path("owner_prefix") ownerPrefix: String,
        @Path("outcome_id") outcomeID: Long
    ): Call<OutcomeResponse>

    @GET("{owner_prefix}/store/outcomeedit{outcome_id}.php")
    fun get(
        @Path("owner_prefix") ownerPrefix: String,
        @Path("outcome_id") outcomeID: Long
    ): Call<OutcomeResponse>

    @POST("{owner_prefix}/store/returnineditnull.php")
    fun makeReturn(
        @Path("owner_prefix") ownerPrefix: String,
        @Body body: ReturnCreateRequest
    ): Call<ResponseBody>

    @POST("id{owner_prefix}/store/outcomepay{outcome_id}.php")
    fun outcomePay(
        @Path("owner_prefix") ownerPrefix: Long,
        @Path("outcome_id") outcomeId: String, @Body body: OutcomePayRequest
    ): Call<ResponseBody>

    @POST("id{owner_id}/store/outcomecomment{outcome_id}.php")
    fun comment(
        @Path("owner_id") ownerId: Long,
        @Path("outcome_id") outcomeId: Long, @Body body: OutcomeCommentRequest
    ): Call<ResponseBody?>
}
