package ru.syvario.android.cashbox.gui.views.clients

import ru.syvario.android.cashbox.gui.core.entities.Client

/**
 * Ties the client list screen, its presenter and the data source together; interactor results
 * arrive through listener callbacks, not return values.
 */
interface ClientsContract {

    interface View {

        fun showPreloader()

        fun hidePreloader()

        fun setClientList(clients: List<Client>)

        fun showError()

        fun sendClientToResult(client: Client?)
    }

    interface Presenter {

        /**
         * выполняет запрос для получения списка клиентов
         *
         * @param query - строка поиска для запроса
         */
        fun getClients(query: String = "")

        /**
         * передает вызвавшему экрану клиента
         *
         * @param client - выбранный клиент
         */
        fun selectClient(client: Client)

        /**
         * передает вызвавшему экрану сигнал об удалении клиента
         */
        fun deleteClient()
    }

    interface Interactor {

        /**
         * запрашивает список клиентов
         */
        fun getClients(
            query: String,
            ownerId: String,
            listener: OnGetClientsListener
        )
    }

    interface OnGetClientsListener {

        fun onGetClientsSuccess(clients: List<Client>)

        fun onGetClientsFailure()
    }

    /**
     * Reports the outcome to the screen that opened the list: either a chosen client or a signal
     * to drop the current one.
     */
    interface OnSelectClientListener {

        fun onClientSelected(client: Client)

        fun onClientRemoved()
    }
}
