/*
 * Handles a successful status request by showing the goods-loading progress bar. The goods load
 * success and failure handlers hide it again.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING

class OnGetStatusSuccessShowGoodsLoadingProgress(private val view: CoroutineContract.View) {

    fun execute() = (view as GoodsListFragment).showProgressBar(FOR_GOODS_LOADING)
}
