/*
 * Declares the Retrofit HTTP calls for account access: listing points of sale and shops, light
 * login and logout, account info, entry, registration, login and feedback. Methods that return
 * Call send nothing until the caller executes or enqueues them. Suspend methods run inside a
 * coroutine and return the parsed body directly, throwing on a non-2xx status.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.FeedbackRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.LightLoginRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.LoginFormRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.RegistrationFormRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.AccountResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.AuthResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.PosListResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShopListResponse

interface AccountService {
    /**
     * The owner_prefix String is URL-encoded and substituted as a whole path segment.
     */
    @POST("{owner_prefix}/dktapp/common/pos_list")
    fun getPosList(@Path("owner_prefix") ownerPrefix: String): Call<PosListResponse>

  /**
   * Fixed path with no owner segment and no request body.
   */
  @POST("subtotal_common/dktapp/shop_list")
  suspend fun getShopList(): ShopListResponse

    /**
     * ResponseBody leaves the raw reply unparsed; the caller must read it and close it.
     */
    @POST("{owner_prefix}/logout_light.php")
    fun lightLogout(@Path("owner_prefix") ownerPrefix: String): Call<ResponseBody>

    @POST("webapi/{owner_prefix}/login_light.php")
    fun lightLogin(@Path("owner_prefix") ownerPrefix: String,
        @Body body: LightLoginRequest): Call<ResponseBody>

    @GET("{client}/webapi/v1/account")
    fun getAccountInfo(@Path("client") ownerID: String): Call<AccountResponse>

    @GET("{client}/addons/retail_tablet/enter.php")
    fun enter(@Path("client") ownerID: String): Call<ResponseBody>

    @POST("addons/retail_tablet/registration")
    fun registration(@Body form: RegistrationFormRequest): Call<ResponseBody>

    /**
     * Because the result is wrapped in Response, a non-2xx status does not throw; the caller must
     * check isSuccessful before using the body.
     */
    @POST("webapi/login.php")
    suspend fun login(
      @Body form: LoginFormRequest,
    ): Response<AuthResponse>

    @POST("feedback.php")
    fun feedback(
        @Body request: FeedbackRequest,
    ): Call<ResponseBody>
}
