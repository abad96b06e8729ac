/*
 * Shows the loaded goods on the fragment after a successful load, passing the nullable tag and the
 * favourites-only flag through unchanged.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodTag

fun GoodsListPresenter.setGoodsListOnSuccess(view: CoroutineContract.View, goods: List<Good>, goodTag: GoodTag?, onlyFavouriteGood: Boolean) {
    (view as GoodsListFragment).apply {
        // The spinner is hidden on every success, even when goods is empty.
        hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
        setGoodsList(goods, goodTag, onlyFavouriteGood)
    }
}
