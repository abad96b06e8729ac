/*
 * Shows or hides the suggestions floating button based on the given goods list.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good

fun GoodsListPresenter.updateFabActionsButton(view: CoroutineContract.View, likeFavouredPositions: List<Good>) {
    (view as GoodsListFragment).apply {
        // A non-empty list shows the button with those goods, and an empty list hides it instead.
        if (likeFavouredPositions.isNotEmpty())
            showSuggestionsFabButton(likeFavouredPositions)
        else
            hideSuggestionsFabButton()
    }
}
