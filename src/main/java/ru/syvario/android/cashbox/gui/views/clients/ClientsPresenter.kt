/*
 * Connects the clients view to its interactor. A fetch shows the preloader, loads clients for the
 * stored owner ID and always hides the preloader again once the list or an error has been passed
 * on. Selection and removal go straight back to the view as a client or as null.
 */
package ru.syvario.android.cashbox.gui.views.clients

import android.content.Context

import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Client

class ClientsPresenter(
    private val view: ClientsContract.View,
    private val context: Context,
    private val interactor: ClientsContract.Interactor,
    private val preferencesHelper: SharedPreferencesHelper
) : ClientsContract.Presenter, ClientsContract.OnGetClientsListener {

    override fun getClients(query: String) {
        view.showPreloader()
        val ownerID = preferencesHelper.ownerID
        // The !! throws if no owner ID is stored in preferences.
        interactor.getClients(query, ownerID!!, this)
    }

    override fun selectClient(client: Client) {
        view.sendClientToResult(client)
    }

    override fun deleteClient() {
        view.sendClientToResult(null)
    }

    override fun onGetClientsSuccess(clients: List<Client>) {
        view.setClientList(clients)
        // The list is set before the preloader hides, so the list reappears already holding the
        // new contents.
        view.hidePreloader()
    }

    override fun onGetClientsFailure() {
        view.showError()
        view.hidePreloader()
    }

}
