/*
 * Shows good tags as colored cards and keeps at most one card marked by showing its icon.
 * nextSelected holds the chosen tag and lastSelected the holder now showing the mark. Binding
 * marks or unmarks rows as they are recycled, a tap or select() changes the choice, and deselect()
 * clears both.
 */
package ru.syvario.android.cashbox.gui.list_adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.GoodTag

class GroupsListAdapter(
    private val groupsList: List<GoodTag>,
    private val listener: OnTouchGroupListener,
) : RecyclerView.Adapter<GroupsListAdapter.ViewHolder>() {

    /**
     * Holder currently showing the icon; markSelected hides it before marking another, so only one
     * icon is visible.
     */
    private var lastSelected: ViewHolder? = null

    /**
     * Selected tag, marked whenever its row is bound. It is cleared by deselect.
     */
    private var nextSelected: GoodTag? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_good_tag, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return groupsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(groupsList[position], position)
    }

    /**
     * Matches by uid, so another instance of the same tag works. An unknown tag sets nextSelected
     * to null and does not scroll. The matching row is marked when it is next bound.
     */
    fun select(parent: RecyclerView, goodTag: GoodTag) {
        val selected = findSameElem(goodTag)
        nextSelected = selected
        selected?.let {
            parent.scrollToPosition(findPosition(it))
        }
    }

    fun deselect() {
        // Clearing the choice first keeps later binds from marking the tag again.
        nextSelected = null
        markDeselected()
    }

    private fun markSelected(v: ViewHolder) {
        markDeselected()
        v.iconView.visibility = View.VISIBLE
        lastSelected = v
    }

    private fun markDeselected() {
        lastSelected?.let {
            it.iconView.visibility = View.GONE
        }
        lastSelected = null
    }

    private fun findSameElem(goodTag: GoodTag) = groupsList.find { it.uid == goodTag.uid }

    private fun findPosition(goodTag: GoodTag): Int {
        val selected = findSameElem(goodTag) ?: return -1
        return groupsList.indexOf(selected)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val groupName: TextView = itemView.findViewById(R.id.groupName)!!
        private val cardView: CardView = itemView.findViewById(R.id.cardView)!!
        val iconView: ImageView = cardView.findViewById(R.id.iconView)!!

        // Picks a stable background color from the tag name
        private fun getColor(name: String): Int {
            val colorList = listOf(
                "#E57373",
                "#BA68C8",
                "#9575CD",
                "#7986CB",
                "#64B5F6",
                "#4DB6AC",
                "#81C784",
                "#A1887F",
                "#90A4AE"
            )
            // abs keeps the index from going negative; for example, a hash of -20 gives 20, and 20
            // % 9 = 2 picks the third color.
            return Color.parseColor(colorList[abs(name.hashCode()) % colorList.size])
        }

        fun bind(tag: GoodTag, position: Int) {
            groupName.text = tag.name
            cardView.setCardBackgroundColor(getColor(tag.name))
            // Marks the selected tag's row; a recycled row that showed the mark loses it.
            if (nextSelected == tag)
                markSelected(this)
            else if (lastSelected == this)
                markDeselected()
            // A tap marks this row at once and passes the listener the position captured at bind
            // time.
            cardView.setOnClickListener {
                nextSelected = tag
                markSelected(this)
                listener.onTouchGroup(tag, position)
            }
        }
    }

    interface OnTouchGroupListener {
        fun onTouchGroup(tag: GoodTag, position: Int)
    }

}
