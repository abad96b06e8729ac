/*
 * Shows the gift goods that can be chosen under one action, with each row giving the good's name
 * and how many are still available. Tapping a row takes one unit off that good's `_maxCountGifts`
 * on the `Good` object itself, hides the row once fewer than one remain, and then passes the good
 * to the listener.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.dialogs.actions_selector.ActionsSelectorBottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.utils.NumberHelper

class ActionGoodListAdapter(
    private val goods: List<Good>,
    private val listener: ActionsSelectorBottomSheetDialogFragment.OnSelectGiftListener
) : RecyclerView.Adapter<ActionGoodListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_adapter_action_good, parent, false)
        )
    override fun getItemCount(): Int = goods.size
    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        holder.bind(goods[pos])
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val goodName: TextView = view.findViewById(R.id.good_name)!!
        private val availableCountTextView: TextView = view.findViewById(R.id.available_count)!!

        fun bind(good: Good) {

            goodName.text = good.name
            // Holders are recycled, so visibility is set on every bind. A good with 0.5 left is
            // bound but stays hidden.
            view.visibility = if (good._maxCountGifts < 1F) View.GONE else View.VISIBLE
            availableCountTextView.text = NumberHelper.formatCountAvailable(good._maxCountGifts, good.unit.shortName)
            view.setOnClickListener {
                // This decrements the shared `Good`, so any other list holding the same object
                // sees the new count. For example, 2 becomes 1 and the row stays; 1 becomes 0 and
                // the row is hidden.
                good._maxCountGifts--
                if (good._maxCountGifts < 1F) {
                    view.visibility = View.GONE
                }
                listener.onGiftSelected(good)
            }
        }
    }
}
