/*
 * Fills a RecyclerView with one row per client from a fixed list, showing each client's name, debt
 * and contacts. onBindViewHolder passes the client at the row's position to the holder's bind,
 * which fills the labels and sets the click handler. A click hands that row's client to the given
 * OnClientClickListener.
 */
package ru.syvario.android.cashbox.gui.views.clients

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Money

class ClientListAdapter(
    private val clients: List<Client>,
    private val listener: OnClientClickListener
) : RecyclerView.Adapter<ClientListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        val v: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_client_recycle_view, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) =
        viewHolder.bind(clients[i], listener)

    override fun getItemCount() = clients.size

    inner class ViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        var context: Context = view.context

        var clientNameLabel: TextView = view.findViewById(R.id.client_name)!!
        var debtLabel: TextView = view.findViewById(R.id.debt)!!
        private var contactsLabel: TextView = view.findViewById(R.id.contacts)!!

        private fun setDebt(client: Client) {
            when {
                // A debt equal to Money.ZERO hides the label, and GONE also frees its space, so
                // rows without debt show no empty line.
                client.debt != Money.ZERO -> {
                    debtLabel.text = context.getString(R.string.debt_label, client.debt.toString())
                    debtLabel.visibility = View.VISIBLE
                }
                else -> debtLabel.visibility = View.GONE
            }
        }

        private fun setContacts(client: Client) {
            // Code, phone and email are joined in that order, and null or blank ones are skipped.
            // For example, a blank code, phone "123" and email "a@b" give "123, a@b".
            val contacts = mutableListOf<String?>().apply {
                if (!client.code.isNullOrBlank()) add(client.code)
                if (!client.phone.isNullOrBlank()) add(client.phone)
                if (!client.email.isNullOrBlank()) add(client.email)
            }.joinToString(", ")
            contactsLabel.text = contacts
            when {
                // If all three contacts are missing, the joined string is empty and the label is
                // hidden.
                contacts.isNotEmpty() -> contactsLabel.visibility = View.VISIBLE
                else -> contactsLabel.visibility = View.GONE
            }
        }

        fun bind(client: Client, listener: OnClientClickListener) {
            clientNameLabel.text = client.name

            setDebt(client)
            setContacts(client)

            // The handler is set again on every bind because a holder is reused for other clients,
            // so each click goes to the client shown now.
            view.setOnClickListener { listener.onClientClick(client) }
        }
    }

    interface OnClientClickListener {
        fun onClientClick(client: Client)
    }
}
