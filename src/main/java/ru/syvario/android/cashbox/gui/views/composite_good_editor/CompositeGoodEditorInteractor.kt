/*
 * Sends composite good creation and template-save requests to the subtotal API with Retrofit's
 * asynchronous enqueue, and turns each HTTP outcome into a listener callback. Owner, POS and store
 * identifiers are read from the SharedPreferencesHelper singleton when each request is built. A
 * creation failure carries the server's error text when the error body parses into
 * ErrorMessageJsonAdapter, and uses the text-less overload otherwise. A template save reports any
 * non-2xx response or transport failure through the same single failure callback.
 */
package ru.syvario.android.cashbox.gui.views.composite_good_editor

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.ErrorMessageJsonAdapter
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.CreateCompositeGoodsRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SaveCompositeTemplateRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.CreateCompositeGoodResponse
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

class CompositeGoodEditorInteractor(context: Context): CompositeGoodEditorContract.Interactor {
    private val subtotalAPI: SubtotalAPI = SubtotalAPI.getInstance()
    private val sharedPreferencesHelper: SharedPreferencesHelper =
        SharedPreferencesHelper.getInstance()

    override fun createCompositeGood(
        baseGood: Good,
        name: String,
        price: Money,
        count: Float,
        components: List<SalePosition>,
        listener: CompositeGoodEditorContract.OnCreateCompositeGoodListener
    ) {
        // Преобразуем SalePosition к нужному для отсылки на сервер формату.
        val requestComponents = components.map {
            CreateCompositeGoodsRequest.Component(it.good.name, it.good.id, it.count)
        }
        // This mutates the caller's Good before the request is sent, so the Good returned in
        // either failure callback already carries the new name.
        baseGood.name = name
        val request = CreateCompositeGoodsRequest(
            baseGood.id, name, price, count,
            sharedPreferencesHelper.currentPosId,
            sharedPreferencesHelper.currentStoreID
        )
        request.setComponents(requestComponents)
        // The call is made under the current owner ID, and enqueue returns immediately. By default
        // on Android, Retrofit delivers the callbacks on the main thread, which is where the
        // presenter touches the view.
        subtotalAPI.goods.createCompositeGood(
            sharedPreferencesHelper.ownerID,
            request
        ).enqueue(object : Callback<CreateCompositeGoodResponse> {
            override fun onResponse(
                call: Call<CreateCompositeGoodResponse>,
                response: Response<CreateCompositeGoodResponse>
            ) {
                if (response.isSuccessful){
                    // If a 2xx response has no body, neither listener method is called.
                    response.body()?.let {
                        listener.onCreateCompositeGoodSuccess(it)
                    }
                } else {
                    // Each of these cases reaches the catch and falls back to the text-less
                    // failure: a missing error body (the !! throws), malformed JSON, or a null
                    // parse result.
                    try {
                        val errorJson = response.errorBody()?.string()!!
                        val errorResponse = JsonHelpers.moshiCleanInstance
                            .adapter(ErrorMessageJsonAdapter::class.java)
                            .fromJson(errorJson)!!
                        listener.onCreateCompositeGoodFailure(baseGood, errorResponse.error)
                    }
                    catch (e: Exception) {
                        listener.onCreateCompositeGoodFailure(baseGood)
                    }
                }
            }

            // Network or IO errors, and errors from converting a successful body, arrive here with
            // no server text.
            override fun onFailure(call: Call<CreateCompositeGoodResponse>, t: Throwable) {
                listener.onCreateCompositeGoodFailure(baseGood)
            }
        })
    }

    override fun saveGoodAsTemplate(
        templateId: Long,
        price: Money,
        details: List<SalePosition>,
        listener: CompositeGoodEditorContract.OnSaveAsTemplateListener
    ) {
        // Unlike creation, the SalePosition list is passed to the request as it is rather than
        // mapped to components. The price is sent as a BigDecimal.
        val request = SaveCompositeTemplateRequest(details, price.toBigDecimal())
        subtotalAPI.goods.saveAsTemplate(
            sharedPreferencesHelper.ownerID, templateId, request
        ).enqueue(object : Callback<CreateCompositeGoodResponse> {
            override fun onResponse(
                call: Call<CreateCompositeGoodResponse>,
                response: Response<CreateCompositeGoodResponse>
            ) {
                if (response.isSuccessful){
                    // The body is forwarded even when null; the listener must accept that.
                    listener.onSaveAsTemplateSuccess(response.body())
                } else {
                    listener.onSaveAsTemplateFailure()
                }
            }

            override fun onFailure(call: Call<CreateCompositeGoodResponse>, t: Throwable) {
                listener.onSaveAsTemplateFailure()
            }
        })
    }
}
