/*
 * Shows a list of suggested goods in a bottom sheet and passes each tapped good to a callback from
 * the caller. getInstance sets the list and wraps the lambda in an OnSelectSuggestionListener, and
 * onCreateView builds the RecyclerView from that list. Each tap removes the chosen good, notifies
 * the listener, and then either dismisses the sheet when nothing is left or rebuilds the list with
 * the goods that remain. Long clicks do nothing.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.list_adapters.GoodsListAdapter
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract

class BottomSheetSuggestionSelector : BottomSheetDialogFragment() {

    /**
     * Must be set through getInstance before the view is created; onCreateView reads it. A sheet
     * the system makes again (a rotation) has neither it nor the listener and closes.
     */
    lateinit var goods: List<Good>
    lateinit var listener: OnSelectSuggestionListener

    companion object {
        fun getInstance(goods: List<Good>, onSelectSuggestion: (good: Good) -> Unit): BottomSheetSuggestionSelector {
            val fragment = BottomSheetSuggestionSelector()
            fragment.goods = goods
            fragment.listener = object : OnSelectSuggestionListener {
                override fun onSelectSuggestion(good: Good) {
                    onSelectSuggestion.invoke(good)
                }
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The listener is missing only when the system made the sheet again, so the sheet closes
        // at once. dismissAllowingStateLoss still works if the state has already been saved.
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return null
        }
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.bottom_sheet_suggestion_selector,
                                    container, false)

        initRecyclerView(view, goods)
        return view
    }

    private fun initRecyclerView(v: View, goods: List<Good>) {
        // The !! throws if the layout has no recycler_view.
        with(v.findViewById<RecyclerView>(R.id.recycler_view)!!) {
            layoutManager = LinearLayoutManager(v.context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(v.context, DividerItemDecoration.VERTICAL))
            adapter = GoodsListAdapter(goods, object : GoodsListContract.OnClickGoodListener {
                override fun OnClickGood(good: Good) {
                    // Removes every good that has the tapped id, including duplicates. For
                    // example, ids [1, 2, 2, 3] with 2 tapped leave [1, 3].
                    this@BottomSheetSuggestionSelector.goods =
                        goods.filter { it.id != good.id }.toMutableList()
                    // The listener runs before the dismiss or rebuild, so the caller also gets the
                    // last good.
                    listener.onSelectSuggestion(good)
                    // The list is rebuilt with a new adapter each time rather than by updating the
                    // old one.
                    if (this@BottomSheetSuggestionSelector.goods.isEmpty())
                        this@BottomSheetSuggestionSelector.dismiss()
                    else initRecyclerView(v, this@BottomSheetSuggestionSelector.goods)
                }

                override fun OnLongClickGood(good: Good) {

                }
            })
        }
    }

    interface OnSelectSuggestionListener {
        fun onSelectSuggestion(good: Good)
    }
}
