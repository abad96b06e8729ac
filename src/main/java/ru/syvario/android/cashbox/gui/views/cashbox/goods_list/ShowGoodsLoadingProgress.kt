/*
 * Shows the goods-loading progress bar; hideGoodsLoadingProgress and setGoodsListOnSuccess later
 * hide this same target.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

fun GoodsListPresenter.showGoodsLoadingProgress(view: CoroutineContract.View) {
    (view as GoodsListFragment).showProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
}
