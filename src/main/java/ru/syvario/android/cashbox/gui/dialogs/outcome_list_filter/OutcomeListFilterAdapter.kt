/*
 * Supplies an ArrayAdapter over FilterContentItem with its own Filter, so typing into the attached
 * view never narrows the listed choices.
 */
package ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import ru.syvario.android.cashbox.gui.core.entities.FilterContentItem

/**
 * Адаптер для заполнения таких spinner, где требуется связать список List FilterContentItem с spinner
 * Не реализует фильтрацию.
 */
class OutcomeListFilterAdapter(
    context: Context,
    resource: Int,
    objects: List<FilterContentItem>
) : ArrayAdapter<FilterContentItem>(
    context, resource, objects
) {
    private val mFilter: Filter = object : Filter() {
        // Text put into the attached field when an item is picked, so it shows displayName rather
        // than the item's toString.
        override fun convertResultToString(resultValue: Any): String {
            return (resultValue as FilterContentItem).displayName
        }

        // The constraint is ignored: with three items and any typed text, the result holds all
        // three and count is 3.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            filterResults.let {filterResults ->
                val list: MutableList<FilterContentItem> = mutableListOf()
                for (item in objects){
                    list.add(item)
                }
                filterResults.values = list
                filterResults.count = list.size
            }
            return filterResults;
        }

        // Left empty, so the adapter's data is never replaced by filter results.
        override fun publishResults(constraint: CharSequence, results: FilterResults?) {
        }
    }

    override fun getFilter(): Filter {
        return mFilter;
    }
}
