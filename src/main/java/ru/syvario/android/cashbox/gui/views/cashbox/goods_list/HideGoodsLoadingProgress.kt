/*
 * Hides the goods-loading progress bar; if the view is not a GoodsListFragment, the cast throws
 * ClassCastException.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

fun GoodsListPresenter.hideGoodsLoadingProgress(view: CoroutineContract.View) {
    (view as GoodsListFragment).hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
}
