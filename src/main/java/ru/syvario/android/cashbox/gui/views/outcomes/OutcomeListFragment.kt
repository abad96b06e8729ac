/*
 * Lists sales, or orders in any other mode, through a presenter, loading pages of 50 as the user
 * scrolls to the end. Every load gets the current search query and filter, which starts as today's
 * date range. A filter chosen in the dialog goes through the view model's LiveData and is loaded
 * when observed. Search runs one second after the last edit. The presenter answers with
 * setOutcomeList for a fresh list, addOutcomesToList for a further page and disableInfinityScroll
 * once no more pages exist.
 */
package ru.syvario.android.cashbox.gui.views.outcomes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.OutcomeListItem
import ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter.OutcomeFilterBottomDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter.OutcomesListFilter
import ru.syvario.android.cashbox.gui.views.outcome.OutcomeDetailFragment

class OutcomeListFragment : Fragment(), OutcomeListContract.View,
        OutcomeListContract.OnOutcomeItemListClick, SearchView.OnQueryTextListener {

    private lateinit var fragmentRouter: FragmentRouter
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var progressBar: ProgressBar? = null
    private var presenter: OutcomeListContract.Presenter? = null
    /**
     * Set by disableInfinityScroll to stop paging; cleared whenever a fresh list arrives.
     */
    private var isGetAllOutcomes = false
    /** The list's size when its next page was asked for */
    private var nextPageAt = 0
    private var viewModel: OutcomeListViewModel? = null
    private var notFoundTextView: TextView? = null
    private var emptyLayout: LinearLayout? = null
    /**
     * The mode argument; anything other than the sales mode takes the orders branches below.
     */
    private var mode: String? = null
    private var filter: OutcomesListFilter? = null
    /**
     * Starts empty, so the first loads are unfiltered by text.
     */
    private var searchQuery: String = ""
    /**
     * Bound to the main looper, so searchRunnable runs on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())


    override fun onCreateView(
        inflater:LayoutInflater,
        container:ViewGroup?,
        savedInstanceState:Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_outcome_list, container, false)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        progressBar = rootView.findViewById<ProgressBar?>(R.id.progressBar)
        notFoundTextView = rootView.findViewById<TextView?>(R.id.not_found_text)
        emptyLayout = rootView.findViewById(R.id.empty_layout)
        // Assumes the host activity is a MainActivity; any other host throws here.
        fragmentRouter= FragmentRouter(activity as MainActivity)
        this.presenter = OutcomeListPresenter(
            this,
                OutcomeListInteractor(
                        SharedPreferencesHelper.getInstance()
                )
        )

        // Both bounds of the default filter are the same moment, now.
        val date = Date()
        filter = OutcomesListFilter(
                date,
                date,
                null,
                null,
                arrayListOf()
        )
        setHasOptionsMenu(true)

        // Falls back to the sales mode when no arguments or no mode argument are given.
        mode = if (arguments != null)
            requireArguments().getString(ARGUMENT_MODE, ARGUMENT_MODE_OUTCOMES)
        else
            ARGUMENT_MODE_OUTCOMES

        // Scoped to this fragment, so its filter outlives a recreated view.
        viewModel = ViewModelProvider(this).get(OutcomeListViewModel::class.java)
        // The first load runs here while the view model's LiveData is empty. A filter the view
        // model already holds is loaded by observing it, as is a filter applied from the dialog.
        if (viewModel!!.filter.value == null) {
            if (mode == ARGUMENT_MODE_OUTCOMES)
                presenter!!.getOutcomes(searchQuery, filter)
            else
                presenter!!.getOrders(searchQuery, filter)
        }

        // Создание вертикального разделителя между элементами списка
        layoutManager = LinearLayoutManager(context)
        this.recyclerView!!.apply {
            addItemDecoration(
                DividerItemDecoration(
                    this.context,
                    DividerItemDecoration.VERTICAL
                )
            )

            layoutManager = this@OutcomeListFragment.layoutManager
            // The next page loads when the last item of a list of whole pages shows
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // With PAGE_SIZE 50, after the first page the count is 50 and nextPageAt is 0;
                    // once item 49 is visible, the next page is asked for and nextPageAt becomes
                    // 50, so further scrolling sends no duplicate request. If that page brings 30
                    // items, the count is 80, which is not a multiple of 50, so no more loads
                    // happen.
                    val count = recyclerView.adapter?.itemCount ?: 0
                    if (!isGetAllOutcomes && count > nextPageAt && count % PAGE_SIZE == 0
                        && this@OutcomeListFragment.layoutManager!!.findLastVisibleItemPosition() == count - 1) {
                        nextPageAt = count
                        if (mode == ARGUMENT_MODE_OUTCOMES) presenter!!.getNextPageOutcomes(searchQuery, filter)
                        else presenter!!.getNextPageOrders(searchQuery, filter)
                    }
                }
            })
        }

        // Observing delivers the value already held, which is why the first load above is skipped
        // in that case; it!! assumes that no null value is ever set.
        viewModel!!.filter.observe(viewLifecycleOwner) { onFilterChanged(it!!) }

        return rootView
    }

    private fun onFilterChanged(filter: OutcomesListFilter) {
        // Stored so that later pages and searches use the same filter.
        this.filter = filter

        if (mode == ARGUMENT_MODE_OUTCOMES)
            presenter!!.getOutcomes(searchQuery, filter)
        else
            presenter!!.getOrders(searchQuery, filter)
    }

    override fun setOutcomeList(outcomes: List<OutcomeListItem>) {
        // Posted to the UI thread, so the presenter may call it from any thread. A fresh adapter
        // replaces the old one, and paging state is reset to match.
        activity?.runOnUiThread {
            emptyLayout!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE

            // Создание и подключение адаптера для отображения списка продаж
            val adapter = OutcomeListAdapter(outcomes, mode, this)
            isGetAllOutcomes = false
            nextPageAt = 0
            recyclerView!!.adapter = adapter
        }

    }

    /**
     * Appends to the current adapter; it does nothing if no adapter has been set yet.
     */
    override fun addOutcomesToList(outcomes: List<OutcomeListItem>) {
        (recyclerView!!.adapter as OutcomeListAdapter?)?.addAll(outcomes)
    }

    override fun showLoader() {
        progressBar!!.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        progressBar!!.visibility = View.GONE
    }

    override fun showError() {
        // A page that failed is asked for again at the next scroll to the end.
        nextPageAt = 0
        emptyLayout!!.visibility = View.VISIBLE
        notFoundTextView!!.text = "Ошибка загрузки списка продаж"
    }

    override fun onCreateOptionsMenu(menu:Menu,
                                     inflater:MenuInflater) {
        // Clearing first keeps the menu's items from being added twice.
        menu.clear()
        inflater.inflate(R.menu.outcome_list_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun openListFilter() {
        OutcomeFilterBottomDialogFragment.getInstance(this.filter!!,
                object : OutcomeFilterBottomDialogFragment.OnApplyFilterListener {
                    override fun onApply(filter: OutcomesListFilter) {
                        viewModel?.setFilter(filter)
                    }
                })
                .show(parentFragmentManager, "outcome_list_filter")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId==R.id.open_filter->{
                openListFilter()
                return true
            }
            item.itemId==R.id.search_outcomes->{
                (item.actionView as SearchView).setOnQueryTextListener(this)
                // Returning false lets the default handling expand the search view; the listener
                // is attached only once this item is chosen.
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showEmptyList() {
        recyclerView!!.visibility = View.GONE
        emptyLayout!!.visibility = View.VISIBLE
    }

    override fun getPageSize(): Int? {
        return PAGE_SIZE
    }

    override fun disableInfinityScroll() {
        isGetAllOutcomes = true
    }

    override fun onOutcomeClick(outcome: OutcomeListItem) {
        val bundle = Bundle()
        // The detail screen gets the item's id under the key "outcome_id".
        bundle.putLong("outcome_id", outcome.id)
        fragmentRouter.push(OutcomeDetailFragment(), bundle)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Because onQueryTextChange already stores each edit, the query usually equals searchQuery
        // here, and the load then comes from the pending delayed search.
        if (query != searchQuery) {
            searchQuery = query
            if (mode == ARGUMENT_MODE_OUTCOMES)
                presenter!!.getOutcomes(searchQuery, filter)
            else
                presenter!!.getOrders(searchQuery, filter)
        }

        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Typing "a" then "b" quickly removes the first pending search, so only one load runs 1000
        // ms after "b".
        searchQuery = newText
        // Поиск запускается через секунду после последнего изменения текста
        handler.removeCallbacks(searchRunnable)
        handler.postDelayed(searchRunnable, 1000)

        return false
    }

    /**
     * Reads searchQuery and filter when it runs, not when it was posted.
     */
    private val searchRunnable = Runnable {
        if (mode == ARGUMENT_MODE_OUTCOMES) presenter!!.getOutcomes(searchQuery, filter)
        else presenter!!.getOrders(searchQuery, filter)
    }

    companion object{
        const val ARGUMENT_MODE = "mode"
        const val ARGUMENT_MODE_OUTCOMES = "outcomes"
        const val ARGUMENT_MODE_ORDERS = "orders"
        const val ARGUMENT_MODE_AUTOPRINT_LOG = "autoprint_log"

        /**
         * Also returned by getPageSize.
         */
        private const val PAGE_SIZE = 50
    }
}
