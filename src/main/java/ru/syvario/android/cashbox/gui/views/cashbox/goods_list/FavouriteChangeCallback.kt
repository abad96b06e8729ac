/*
 * Sets the captured good's favourite flag to the passed value, then asks the fragment to refresh
 * its goods list.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.core.entities.Good

internal class FavouriteChangeCallback(
    private val good: Good,
    private val fragment: GoodsListFragment
) : (Boolean) -> Unit {

    override fun invoke(isFavourite: Boolean) {
        good.isFavourite = isFavourite
        fragment.updateGoodsList()
    }
}
