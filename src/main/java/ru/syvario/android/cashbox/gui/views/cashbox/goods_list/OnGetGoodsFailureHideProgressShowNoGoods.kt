/*
 * Handles a failed goods load by hiding the goods-loading progress bar and then showing the list
 * with null, that is, no goods.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING

class OnGetGoodsFailureHideProgressShowNoGoods(private val view: CoroutineContract.View) {

    fun execute() = (view as GoodsListFragment).run {
        hideProgressBar(FOR_GOODS_LOADING)
        showGoodsWithoutAttrs(null)
    }
}
