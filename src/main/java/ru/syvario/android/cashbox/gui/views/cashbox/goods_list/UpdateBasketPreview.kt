/*
 * Refreshes the basket preview with the showcase's last position, its position count and its total
 * price.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

fun GoodsListPresenter.updateBasketPreview(view: CoroutineContract.View) {
    ((view as GoodsListFragment).apply {
        // lastPosition must be non-null here, or !! throws NullPointerException.
        showBasketPreview(saleShowcase.lastPosition!!, saleShowcase.countPositions, saleShowcase.totalPrice)
    })
}
