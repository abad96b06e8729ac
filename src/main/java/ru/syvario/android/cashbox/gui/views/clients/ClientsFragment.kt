/*
 * Shows the clients of the current sale as a searchable list and lets the user pick one, remove
 * the current one or create a new one. onCreateView wires this view to a ClientsPresenter backed
 * by a ClientsInteractor and starts the first load. The presenter then drives the preloader, the
 * list and the final result through the view methods. The search box and the delete button both
 * feed requests back into the presenter. The listener given to setListener gets the outcome, after
 * which the fragment pops itself through the router.
 */
package ru.syvario.android.cashbox.gui.views.clients

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment

class ClientsFragment : Fragment(), ClientsContract.View, ClientListAdapter.OnClientClickListener {

    /**
     * Set only through setListener; while it is null, a choice still closes the fragment but
     * nobody is told.
     */
    private var selectClientListener: ClientsContract.OnSelectClientListener? = null
    /**
     * The lateinit fields are assigned in onCreateView, so touching them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var delClientButton: Button
    private lateinit var clientListRecycleView: RecyclerView
    private lateinit var presenter: ClientsContract.Presenter
    private lateinit var baseViewModel: BaseViewModel
    private lateinit var sale: Sale
    private lateinit var fragmentRouter: FragmentRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, and the search and add actions do not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_select_client, container, false)

        fragmentRouter = FragmentRouter(activity as MainActivity)
        // Scoped to the activity, so the same instance and sale are shared with the other
        // fragments of that activity.
        baseViewModel = ViewModelProvider(requireActivity())[BaseViewModel::class.java]
        // Requires the shared view model to already hold a sale; the !! throws otherwise.
        sale = baseViewModel.sale.value!!

        clientListRecycleView = view.findViewById(R.id.client_list_recycle_view)!!
        clientListRecycleView.addItemDecoration(DividerItemDecoration(clientListRecycleView.context,
            DividerItemDecoration.VERTICAL))
        progressBar = view.findViewById(R.id.progressBar4)!!
        delClientButton = view.findViewById(R.id.del_client_button)!!

        val preferencesHelper = SharedPreferencesHelper.getInstance()
        val context: Context = activity as MainActivity

        val interactor = ClientsInteractor(requireContext())

        // The !! requires SharedPreferencesHelper to be initialised before this screen opens.
        presenter = ClientsPresenter(this, context, interactor, preferencesHelper!!)

        // The first load runs with no query argument.
        presenter.getClients()

        // Removal is reported as a null result, which sendClientToResult turns into
        // onClientRemoved.
        delClientButton.setOnClickListener { presenter.deleteClient() }

        return view
    }

    fun setListener(listener: ClientsContract.OnSelectClientListener) {
        selectClientListener = listener
    }

    override fun setClientList(clients: List<Client>) {
        // Work goes through runOnUiThread, which runs at once on the main thread and posts
        // otherwise; if the fragment is detached, activity is null and the update is skipped.
        activity?.runOnUiThread {
            // A fresh adapter is built for every result, so each search fully replaces the shown
            // list.
            val layoutManager = LinearLayoutManager(context)
            val adapter = ClientListAdapter(clients, this)

            clientListRecycleView.layoutManager = layoutManager
            clientListRecycleView.adapter = adapter
        }
    }

    /**
     * Failures show nothing here; the presenter still hides the preloader afterwards.
     */
    override fun showError() {}

    override fun showPreloader() {
        activity?.runOnUiThread {
            run {
                progressBar.visibility = View.VISIBLE
                clientListRecycleView.visibility = View.GONE
            }
        }
    }

    override fun hidePreloader() {
        activity?.runOnUiThread {
            run {
                progressBar.visibility = View.GONE
                clientListRecycleView.visibility = View.VISIBLE
            }
        }
    }

    override fun onClientClick(client: Client) {
        presenter.selectClient(client)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_add_client) {
            // A newly created client is handled exactly like a tapped one, so it is selected and
            // this screen closes too.
            val createClientFragment = ClientsCreateFragment.getInstance(object : ClientsCreateFragment.OnCreatingClientListener {
                override fun onCreateClient(client: Client) {
                    onClientClick(client)
                }
            })

            val router = fragmentRouter.push(createClientFragment)
            router.setTitle(context?.getString(R.string.select_partner))

            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops items already added by the activity or other fragments, leaving
        // only client_menu.
        menu.clear()
        inflater.inflate(R.menu.client_menu, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem?.actionView as SearchView?

        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A single debounce handler shared by both callbacks, bound to the main looper because
            // the menu is built on the main thread.
            private val handler = Handler()

            override fun onQueryTextSubmit(query: String): Boolean {
                // Cancels any pending typed search so the submitted query is not loaded twice.
                handler.removeCallbacksAndMessages(null)

                presenter.getClients(query)

                GoodsListFragment.hideSoftKeyboard(activity)

                // Returning true marks the submit as handled, so the SearchView skips its default
                // action.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke cancels the earlier pending search. For example, typing "ab" and
                // then "abc" within 700 ms drops the "ab" request, and "abc" is searched 700 ms
                // after the last key.
                handler.removeCallbacksAndMessages(null)

                // Shorter queries wait longer before searching
                val millis = when (newText.length) {
                    1 -> 1000L
                    2, 3 -> 700L
                    4, 5 -> 500L
                    else -> 300L
                }

                // Clearing the field gives length 0 and the else branch, so the list reloads 300
                // ms later.
                handler.postDelayed({ presenter.getClients(newText) }, millis)

                // Returning false leaves the SearchView's own text-change handling in place.
                return false
            }
        })
    }

    override fun sendClientToResult(client: Client?) {
        if (client == null) {
            selectClientListener?.onClientRemoved()
        } else {
            selectClientListener?.onClientSelected(client)
        }

        // The listener is notified before the router pops this fragment.
        fragmentRouter.back()
    }

}
