/*
 * Shows a searchable list of alcohol goods for the current owner, store and price list, and opens
 * a preview sheet when a good is tapped. A presenter and interactor are created when the view is
 * built, and the first page is loaded right away. Reloads come from the toolbar search view and
 * from barcode broadcasts, which also fill in the search field. Loading, empty and error states
 * switch which of the list, progress indicator and empty screen is visible.
 */
package ru.syvario.android.cashbox.gui.views.egais

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.dialogs.AlcoholEgaisPreviewBottomSheet
import ru.syvario.android.cashbox.gui.list_adapters.GoodsListAdapter
import ru.syvario.android.cashbox.gui.ui.EmptyScreen
import ru.syvario.android.cashbox.gui.ui.ProgressIndicator
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract

class EgaisFragment : Fragment(), EgaisContract.View, GoodsListContract.OnClickGoodListener {

    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var presenter: EgaisPresenter

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressIndicator: ProgressIndicator
    private lateinit var emptyScreen: EmptyScreen

    /**
     * Null until the options menu is prepared, so barcode handling must cope with no search view.
     */
    private var searchView: SearchView? = null
    /**
     * Registered when the view is created and unregistered in onDestroyView, so barcodes are
     * handled only while the view exists.
     */
    private var barcodeListenerReceiver: BarcodeListenerReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called and the search
        // action appears.
        this.setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_egais, container, false)
        // Views and preferences must be ready before the presenter exists, because getGoods reads
        // preferences and the presenter calls showLoader at once.
        initViews(view)
        preferencesHelper = SharedPreferencesHelper.getInstance()
        barcodeListenerReceiver = BarcodeListenerReceiver()
        context?.registerReceiver(barcodeListenerReceiver, IntentFilter(BARCODE_LISTENER))
        presenter = EgaisPresenter(this, EgaisInteractor(requireContext()))
        getGoods()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.unregisterReceiver(barcodeListenerReceiver)
    }

    override fun showLoader() {
        // The empty screen is hidden here because a previous search may have left it visible.
        emptyScreen.visibility = View.GONE
        recyclerView.visibility = View.GONE
        progressIndicator.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        recyclerView.visibility = View.VISIBLE
        progressIndicator.visibility = View.GONE
    }

    /**
     * The list stays hidden, as showLoader left it, so only the empty screen shows.
     */
    override fun showEmptyResult() {
        progressIndicator.visibility = View.GONE
        emptyScreen.visibility = View.VISIBLE
    }

    /**
     * Always asks for page 1 with 100 items and no favourites filter; an empty query is used for
     * the first load and when the search is cleared.
     */
    private fun getGoods(query: String = "") {
        presenter.getGoodsList(
                preferencesHelper.longOwnerId,
                preferencesHelper.currentStoreID,
                preferencesHelper.currentPriceID,
                1,
                100,
                query,
                false
        )
    }

    private fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.recycler_view)!!
        progressIndicator = v.findViewById(R.id.progressIndicator)!!
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        emptyScreen = v.findViewById(R.id.empty_screen)!!
    }

    override fun setGoodsList(list: Array<Good>) {
        // Each result replaces the adapter, so the list shows only the latest query's goods.
        recyclerView.adapter = GoodsListAdapter(list.toList(), this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.egais_menu, menu)
    }

    override fun OnClickGood(good: Good) {
        AlcoholEgaisPreviewBottomSheet.getInstance(good)
                .show(requireActivity().supportFragmentManager, "show_alcho_preview")
    }

    override fun OnLongClickGood(good: Good) {}

    /**
     * The query listener is attached to the search view each time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_search)?.let {
            searchView = it.actionView as SearchView
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(s: String): Boolean {
                    // Clearing the text reloads the full list; typing without submitting does
                    // nothing and returns false so the search view handles it itself.
                    return if (s.isEmpty()) {
                        getGoods()
                        hideSoftKeyboard(activity)
                        true
                    } else {
                        false
                    }
                }
                override fun onQueryTextSubmit(s: String): Boolean {
                    getGoods(s)
                    hideSoftKeyboard(activity)
                    return true
                }
            })
        }
    }

    override fun showError() {
        context?.let {
            // Skips the dialog when the fragment is no longer attached to a context.
            AlertDialog.Builder(context)
                    .setTitle(R.string.error)
                    .setMessage(getString(R.string.good_list_load_error))
                    .create()
                    .show()
        }
    }

    /**
     * Inner so it can call getGoods and reach the search view; intents without a barcode string
     * extra are ignored.
     */
    inner class BarcodeListenerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.getStringExtra("barcode")?.let {
                getGoods(it)
                searchView?.let {sv ->
                    sv.setQuery(it, false)
                    sv.isIconified = false
                }
            }
        }
    }

    companion object {
        /**
         * The action a sender must broadcast for the screen to search by barcode.
         */
        const val BARCODE_LISTENER = "ru.syvario.cashbox.broadcasts.barcode_listener"

        /**
         * Does nothing when there is no activity or no focused view, since the keyboard is hidden
         * through the focused view's window token.
         */
        private fun hideSoftKeyboard(activity: Activity?) {
            activity ?: return
            activity.currentFocus ?: return
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                    activity.currentFocus!!.windowToken, 0
            )
        }
    }
}
