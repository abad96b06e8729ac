/*
 * Declares Retrofit calls for goods: paged and filtered goods lists, relevant tags for a point of
 * sale, creating composite goods and saving them as templates, barcode lookup and marking a good
 * as favourite. Some paths take a numeric owner id after the literal id, and others take a String
 * owner_prefix segment. Callers must pass the owner identifier in the form each method expects.
 */
package ru.syvario.android.cashbox.gui.core.api.subtotal.services

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CreateCompositeGoodsRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.GetRelevantTagsRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SaveCompositeTemplateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SetFavouriteRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.CreateCompositeGoodResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.RelevantTagsResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.SearchGoodResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.StoreGoodsResponse

interface GoodsService {
  /**
   * Query arguments passed as null are left out of the URL; the rest follow the fixed
   * good_type=all. For example, pageNum 2 and pageSize 50 give
   * ?good_type=all&page_num=2&page_size=50. Booleans are sent as true or false.
   */
  @GET("id{owner_id}/data/store_goods.php?good_type=all")
  fun getPosGoods(
      @Path("owner_id") ownerId: Long,
      @Query("page_num") pageNum: Int?,
      @Query("page_size") pageSize: Int?,
      @Query("search") query: String?,
      @Query("store") storeID: Long?,
      @Query("price") priceID: Long?,
      @Query("is_alcohol") isAlcohol: Boolean?,
      @Query("is_beer") isBeer: Boolean?,
      @Query("is_alcohol_on_tap") isOnTap: Boolean?,
      @Query("favourite_goods") favouriteGoods: Int?,
      @Query("tags") tag: String?,
  ): Call<StoreGoodsResponse>

  /**
   * This suspend overload has fewer filters: it cannot send is_beer or is_alcohol_on_tap. It
   * returns the parsed body directly and throws on a non-2xx status.
   */
  @GET("id{owner_id}/data/store_goods.php?good_type=all")
  suspend fun getPosGoods(
    @Path("owner_id") ownerId: Long,
    @Query("page_num") pageNum: Int?,
    @Query("page_size") pageSize: Int?,
    @Query("search") query: String?,
    @Query("store") storeID: Long?,
    @Query("price") priceID: Long?,
    @Query("is_alcohol") isAlcohol: Boolean?,
    @Query("favourite_goods") favouriteGoods: Int?,
    @Query("tags") tag: String?,
  ): StoreGoodsResponse

    @POST("id{owner_id}/retail/{pos_id}/relevant_tags.php")
    fun getRelevantTags(
        @Path("owner_id") ownerId: Long,
        @Path("pos_id") posId: Long,
        @Body getRelevantTagsRequest: GetRelevantTagsRequest
    ): Call<RelevantTagsResponse>

  /**
   * Creation posts to the literal null segment, while saveAsTemplate uses PUT on an existing
   * template id; both parse the same response type.
   */
  @POST("{owner_prefix}/addons/production/webapi/composite/edit/null")
  fun createCompositeGood(
      @Path("owner_prefix") ownerPrefix: String,
      @Body request: CreateCompositeGoodsRequest,): Call<CreateCompositeGoodResponse>

  @PUT("{owner_prefix}/addons/production/webapi/composite/edit/{template_id}")
  fun saveAsTemplate(
    @Path("owner_prefix") ownerPrefix: String,
    @Path("template_id") templateId: Long,
    @Body body: SaveCompositeTemplateRequest
  ): Call<CreateCompositeGoodResponse>

  /**
   * The barcode String is URL-encoded into the path, and full_context=false is always sent.
   */
  @GET("id{owner_id}/good/create_by_barcode/{barcode}?full_context=false")
  fun getGoodByBarcode(
      @Path("owner_id") ownerId: Long,
      @Path("barcode") barcode: String
  ): Call<SearchGoodResponse>

  /**
   * The id is joined to the file name, so goodId 7 gives good7_set_favourite.php.
   */
  @POST("{owner_prefix}/good{good_id}_set_favourite.php")
  fun setFavorite(
      @Path("owner_prefix") ownerPrefix: String,
      @Path("good_id") goodId: Long,
      @Body favouriteBody: SetFavouriteRequest,
  ): Call<ResponseBody>
}
