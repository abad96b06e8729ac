/*
 * Shows a bottom sheet where the user searches goods on the server and picks one, which is handed
 * to a listener. When the view is made it loads the list with an empty search. After that, each
 * text edit schedules a search on the main handler 500 ms later. Requests run in an IO coroutine
 * scope, and each new request cancels the previous one. A successful result is shown through
 * lifecycleScope. Clicking a good reports it and dismisses the sheet, and destroying the view
 * drops the pending search and running requests.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.helpers.network.NetworkResult
import ru.syvario.android.cashbox.gui.core.helpers.network.makeRequest
import ru.syvario.android.cashbox.gui.list_adapters.GoodsListAdapter
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract

class GoodLongSelectBottomSheetDialogFragment : BottomSheetDialogFragment(),
    GoodsListContract.OnClickGoodListener, TextWatcher {
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBarLayout: FrameLayout
    private lateinit var notFoundTextView: TextView
    private lateinit var searchInputLayout: TextInputLayout
    /**
     * Set only by the getInstance factories, so a sheet built any other way has none; onCreateView
     * checks this before using it.
     */
    private lateinit var listener: OnGoodSelectListener
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    private lateinit var handler: Handler

    /**
     * Any value set from outside is replaced in onCreateView by SubtotalAPI.getInstance().
     */
    lateinit var subtotalAPI: SubtotalAPI

    /**
     * A supervisor job means one failed or cancelled request does not cancel the scope, and
     * cancelChildren in onDestroyView leaves it usable afterwards.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + supervisorJob)
    /**
     * The latest request, kept so getGoods can cancel it and a slower older answer cannot
     * overwrite a newer list.
     */
    private var goodsJob: Job? = null

    /**
     * Reads the search text when it runs, not when it is posted, so it uses whatever is typed when
     * the delay ends.
     */
    private val searchGoodsRunnable = Runnable {
        val search = searchInputLayout.editText!!.text.toString()
        getGoods(
            sharedPreferencesHelper.longOwnerId,
            sharedPreferencesHelper.currentStoreID,
            sharedPreferencesHelper.currentPriceID,
            search
        )
    }

    interface OnGoodSelectListener {
        fun onGoodSelect(good: Good)
    }

    companion object {
        /**
         * Wraps the lambda in an OnGoodSelectListener so both factories leave the sheet in the
         * same state.
         */
        fun getInstance(listener: (Good) -> Unit): GoodLongSelectBottomSheetDialogFragment {
            return GoodLongSelectBottomSheetDialogFragment().apply {
                this.listener = object : OnGoodSelectListener {
                    override fun onGoodSelect(good: Good) {
                        listener(good)
                    }
                }
            }
        }

        fun getInstance(listener: OnGoodSelectListener): GoodLongSelectBottomSheetDialogFragment {
            return GoodLongSelectBottomSheetDialogFragment().apply {
                this.listener = listener
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(
                R.layout.bottom_sheet_dialog_fragment_good_selector,
                container,
                false
            )
        handler = Handler(Looper.getMainLooper())
        // A sheet the system makes again (a rotation) has lost the listener getInstance gave it.
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return null
        }

        initViews(view)
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance()
        subtotalAPI = SubtotalAPI.getInstance()
        getGoods(
            sharedPreferencesHelper.longOwnerId,
            sharedPreferencesHelper.currentStoreID,
            sharedPreferencesHelper.currentPriceID,
            ""
        )
        // The listener is never removed, so every layout pass finds the sheet container again and
        // forces it expanded.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val bottomSheet =
                (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return view
    }

    private fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.recycler_view)!!
        progressBarLayout = v.findViewById(R.id.progress_bar_layout)!!
        notFoundTextView = v.findViewById(R.id.not_found_textview)!!
        searchInputLayout = v.findViewById(R.id.seach_input_layout)!!
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        searchInputLayout.editText!!.addTextChangedListener(this)
    }

    /**
     * Builds a new adapter on every call. An empty list shows the not-found text in place of the
     * list, and the progress overlay is hidden either way.
     */
    internal fun setGoodsList(goods: List<Good>) {
        val adapter = GoodsListAdapter(goods, this)
        recyclerView.adapter = adapter
        if (goods.isNotEmpty()) {
            notFoundTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            progressBarLayout.visibility = View.GONE
        } else {
            notFoundTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            progressBarLayout.visibility = View.GONE
        }
    }

    /**
     * The good is reported before dismiss, so the listener receives it while the sheet still
     * exists.
     */
    override fun OnClickGood(good: Good) {
        listener.onGoodSelect(good)
        dismiss()
    }

    override fun OnLongClickGood(good: Good) {
        // do nothing
    }

    private fun getGoods(
        ownerId: Long,
        storeId: Long,
        priceId: Long,
        search: String
    ): Job {
        // Cancelling first keeps at most one request running from this method.
        goodsJob?.cancel()
        val job = scope.launch {
            val result =
                makeRequest { subtotalAPI.goods.getPosGoods(ownerId, 1, 100, search, storeId, priceId, false, 0, "") }
            // The isActive check stops a request that was cancelled during the call from showing
            // its result. A failed request changes nothing on screen.
            if (result is NetworkResult.Success && isActive) {
                // Views must be touched on the main thread, so the list update is moved from the
                // IO dispatcher to lifecycleScope.
                lifecycleScope.launch {
                    setGoodsList(result.value.goods)
                }
            }
        }
        goodsJob = job
        return job
    }

    override fun onDestroyView() {
        // Removes a search that is still waiting, so it cannot run against views that no longer
        // exist.
        handler.removeCallbacks(searchGoodsRunnable)
        supervisorJob.cancelChildren()
        super.onDestroyView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Debounces typing: after typing "a" then "b" within 500 ms, the post for "a" is removed and
     * one search for "ab" runs 500 ms after the last key.
     */
    override fun afterTextChanged(s: Editable?) {
        handler.removeCallbacks(searchGoodsRunnable)
        handler.postDelayed(searchGoodsRunnable, 500)
    }
}
