/*
 * Loads data for the goods list screen. The coroutine methods run on one IO scope and return their
 * Job so the caller can cancel them; their listeners are called on an IO thread.
 * getGoodFromGlobalReference and getWeight use Retrofit enqueue instead. getGoodsList walks the
 * goods endpoint page by page, collecting results until the server's list ends, then reports
 * everything in one call.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.responses.scales.ScaleWeightResponse
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.SearchGoodResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest

class GoodsListInteractor : GoodsListContract.Interactor {

    private val subtotalAPI = SubtotalAPI.getInstance()
    private val appAPI = AppAPI.instance
    private val preferencesHelper = SharedPreferencesHelper.getInstance()
    /**
     * SupervisorJob keeps a failure in one launched request from cancelling the scope and the
     * other requests.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun getCashboxStatus(listener: GoodsListContract.OnGetCashboxStatusListener): Job = scope.launch {
        when (val result = makeRequest { appAPI.status.get() }) {
            is NetworkResult.Success -> listener.onGetStatusSuccess(result.value)
            is NetworkResult.Failure -> listener.onGetStatusFailure()
        }
    }

    /**
     * Загружает товары склада и цены кассы постранично, пока не получен весь список.
     * Список без поиска, группы и избранного считается выдачей всего справочника.
     */
    override fun getGoodsList(
        ownerId: Long,
        posId: Long,
        query: String?,
        goodTag: String?,
        onlyFavouriteGoods: Boolean,
        listener: GoodsListContract.OnGetGoodsListListener
    ): Job = scope.launch {
        // Pages are numbered from 1, and goods from every page build up in this one list.
        val goods = ArrayList<Good>()
        var page = 1
        while (true) {
            val result = makeRequest {
                // Store and price ids are read from preferences for each page, and the favourites
                // filter is sent as 1 or 0.
                subtotalAPI.goods.getPosGoods(
                    ownerId, page, PAGE_SIZE, query,
                    preferencesHelper.currentStoreID, preferencesHelper.currentPriceID,
                    null, if (onlyFavouriteGoods) 1 else 0, goodTag
                )
            }
            // A failed page throws away the pages already collected and reports only failure. The
            // listener call returns Unit, so return@launch ends the coroutine.
            if (result !is NetworkResult.Success) return@launch listener.OnGetGoodsFailure()
            // A null goods list counts as an empty page, which ends the loop below.
            val pageGoods = result.value.goods ?: emptyList()
            goods.addAll(pageGoods)
            // Example with PAGE_SIZE 100 and length 230: pages 1 and 2 bring 200, and page 3
            // brings 30, a short page, so the loop stops. With length 200 it stops after page 2
            // without asking for page 3. A missing length becomes 0, so the loop stops after the
            // first page.
            if (pageGoods.size < PAGE_SIZE || goods.size >= (result.value.length ?: 0)) break
            page++
        }
        // The second argument is true only with no query, no tag and no favourites filter; an
        // empty string counts the same as null.
        listener.OnGetGoodsSuccess(goods, query.isNullOrEmpty() && goodTag.isNullOrEmpty() && !onlyFavouriteGoods)
    }

    override fun runUpdateReference() {
        // The result is ignored and no listener is told; the call only starts the update.
        scope.launch { makeRequest { appAPI.status.forceUpdateReferencesSuspend() } }
    }

    override fun getGoodFromGlobalReference(
        ownerID: Long,
        barcode: String,
        listener: GoodsListContract.OnGetGoodsFromGlobalListener
    ) {
        subtotalAPI.goods.getGoodByBarcode(ownerID, barcode).enqueue(object : Callback<SearchGoodResponse> {
            override fun onResponse(call: Call<SearchGoodResponse>, response: Response<SearchGoodResponse>) {
                // A 2xx response whose body is null also ends in onNotFoundGoods, not in a
                // failure.
                if (response.isSuccessful) {
                    // Ответ без названия товара означает, что штрих-код в справочнике не найден.
                    response.body()?.getGood()?.let { listener.onGetGoodSuccess(it) }
                        ?: listener.onNotFoundGoods(barcode)
                } else {
                    // An HTTP error status gets onGetGoodFailure, which is distinct from the
                    // not-found case.
                    listener.onGetGoodFailure()
                }
            }

            override fun onFailure(call: Call<SearchGoodResponse>, t: Throwable) {
                listener.onGetGoodFailure()
            }
        })
    }

    override fun getWeight(good: Good, listener: GoodsListContract.OnGetWeightListener) {
        appAPI.scales.getScale().enqueue(object : Callback<ScaleWeightResponse> {
            override fun onResponse(call: Call<ScaleWeightResponse>, response: Response<ScaleWeightResponse>) {
                // Вес переводится в единицу измерения товара; ошибка весов считается неудачей.
                val weight = response.body()
                // All three checks must pass; a reply with a non-zero error field is treated like
                // an HTTP error. The good is passed back in both outcomes so the caller knows
                // which good was weighed.
                if (response.isSuccessful && weight != null && weight.error == 0) {
                    listener.onGetWeightSuccess(good, weight.getConvertedWeight(good.unit.type))
                } else {
                    listener.onGetWeightFailure(good)
                }
            }

            override fun onFailure(call: Call<ScaleWeightResponse>, t: Throwable) {
                listener.onGetWeightFailure(good)
            }
        })
    }

    companion object {
        /**
         * Also the threshold for a short page: a page with fewer goods than this ends the loading
         * in getGoodsList.
         */
        private const val PAGE_SIZE = 100
    }
}
