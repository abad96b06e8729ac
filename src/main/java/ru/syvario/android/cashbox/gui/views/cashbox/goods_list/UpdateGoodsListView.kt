/*
 * Asks the fragment to redraw its goods list; the view must be a GoodsListFragment.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

fun GoodsListPresenter.updateGoodsListView(view: CoroutineContract.View) {
    (view as GoodsListFragment).updateGoodsList()
}
