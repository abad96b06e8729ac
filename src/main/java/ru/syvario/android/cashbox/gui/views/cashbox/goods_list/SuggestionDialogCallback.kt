/*
 * Hands a good picked in the suggestion dialog to the fragment presenter's addGood.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.core.entities.Good

internal class SuggestionDialogCallback(
    private val fragment: GoodsListFragment
) : (Good) -> Unit {

    override fun invoke(good: Good) {
        fragment.presenter.addGood(good)
    }
}
