/*
 * Loads one page of an owner's clients from the Subtotal API without blocking and reports the
 * outcome to a listener. Retrofit calls exactly one of onResponse or onFailure per request. A 2xx
 * response with a body gives onGetClientsSuccess with its partners. A non-2xx status, a missing
 * body or a transport error all give onGetClientsFailure, so the listener always hears back once.
 */
package ru.syvario.android.cashbox.gui.views.clients

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ClientsResponse

class ClientsInteractor(context: Context) : ClientsContract.Interactor {

    /**
     * Shared API instance taken from the singleton, not built per interactor.
     */
    private val subtotalAPI: SubtotalAPI = SubtotalAPI.getInstance()

    override fun getClients(query: String, ownerId: String, listener: ClientsContract.OnGetClientsListener) {
        subtotalAPI.clients.list(ownerId, 1, 100, 5, query).enqueue(object : Callback<ClientsResponse> {
            override fun onResponse(call: Call<ClientsResponse>, response: Response<ClientsResponse>) {
                if (response.isSuccessful) {
                    val clientsResponse = response.body()

                    if (clientsResponse != null) {
                        listener.onGetClientsSuccess(clientsResponse.partners)
                    } else {
                        listener.onGetClientsFailure()
                    }
                } else {
                    listener.onGetClientsFailure()
                }
            }

            override fun onFailure(call: Call<ClientsResponse>, t: Throwable) {
                t.printStackTrace()
                listener.onGetClientsFailure()
            }
        })
    }

}
