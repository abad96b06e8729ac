/*
 * Shows the fragment's empty-basket preview; the cast throws for any other view type.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

fun GoodsListPresenter.showEmptyBasketPreview(view: CoroutineContract.View) {
    (view as GoodsListFragment).showEmptyBasketPreview()
}
