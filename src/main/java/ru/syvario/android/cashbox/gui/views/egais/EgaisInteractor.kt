/*
 * Fetches one page of store goods through the Subtotal API and keeps only alcohol items for the
 * listener. The request runs asynchronously through Retrofit's enqueue, and every outcome ends in
 * exactly one listener call. An unsuccessful HTTP status, a missing body or a network error all
 * become the same failure, without details.
 */
package ru.syvario.android.cashbox.gui.views.egais

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.StoreGoodsResponse

class EgaisInteractor(context: Context) : EgaisContract.Interactor {

    /**
     * The API comes from a shared instance rather than being built per interactor.
     */
    private val subtotalAPI = SubtotalAPI.getInstance()

    override fun getGoodsList(
        ownerId: Long,
        storeId: Long,
        priceId: Long,
        pageNum: Int,
        pageSize: Int,
        search: String,
        isFavorites: Boolean,
        listener: EgaisContract.OnGetGoodsListListener
    ) {
        // The three true flags and the trailing empty string are fixed for every request; only
        // favourites vary, sent as 1 or 0.
        subtotalAPI.goods.getPosGoods(
            ownerId,
            pageNum,
            pageSize,
            search,
            storeId,
            priceId,
            true,
            true,
            true,
            if (isFavorites) 1 else 0,
            ""
        ).enqueue(object : Callback<StoreGoodsResponse> {
            override fun onResponse(call: Call<StoreGoodsResponse>, response: Response<StoreGoodsResponse>) {
                if (response.isSuccessful) {
                    // A successful status with no body is reported as a failure rather than an
                    // empty list.
                    response.body()?.let { body ->
                        listener.onGetGoodSuccess(
                            body.goods
                                .mapNotNull { if (it.isAlcohol) it else null }
                                .toTypedArray()
                        )
                    } ?: listener.onGetGoodFailure()
                } else {
                    listener.onGetGoodFailure()
                }
            }

            override fun onFailure(call: Call<StoreGoodsResponse>, t: Throwable) {
                listener.onGetGoodFailure()
            }
        })
    }
}
