/*
 * Lists actions, each row holding the action's name and a nested vertical list of its gifts, drawn
 * by `ActionGoodListAdapter`. Taps in any nested list are forwarded to this adapter's listener.
 * Each bind builds a fresh nested adapter, so a recycled holder shows only the gifts of the action
 * it is now bound to.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodAction
import ru.syvario.android.cashbox.gui.dialogs.actions_selector.ActionsSelectorBottomSheetDialogFragment

class ActionsListAdapter(
    private val goodActions: Array<GoodAction>,
    private val listener: ActionsSelectorBottomSheetDialogFragment.OnSelectGiftListener
) : RecyclerView.Adapter<ActionsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_adatper_action, parent, false)
        )
    override fun getItemCount(): Int = goodActions.size
    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        holder.bind(goodActions[pos])
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val goodName: TextView = view.findViewById(R.id.action_name)!!
        private val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)!!

        init {
            // One divider for the holder's nested list, whichever actions it is bound to later.
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL))
        }

        fun bind(goodAction: GoodAction) {

            goodName.text = goodAction.name
            // A new layout manager is created on every bind, alongside the new adapter.
            recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            // Only gifts with a count above zero get a row. The inner adapter also hides rows
            // below one, so a gift with 0.5 left is passed through here but never shown.
            recyclerView.adapter = ActionGoodListAdapter(goodAction.gifts.filter { it._maxCountGifts > 0F }, object: ActionsSelectorBottomSheetDialogFragment.OnSelectGiftListener {
                override fun onGiftSelected(gift: Good) {
                    listener.onGiftSelected(gift)
                }
            })
        }
    }
}
