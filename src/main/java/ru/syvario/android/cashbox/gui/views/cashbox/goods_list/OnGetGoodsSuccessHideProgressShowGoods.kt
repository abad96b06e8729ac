/*
 * Handles a successful goods load by hiding the goods-loading progress bar, then showing the
 * received goods.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING

class OnGetGoodsSuccessHideProgressShowGoods(private val view: CoroutineContract.View, private val goods: List<Good>) {

    fun execute() = (view as GoodsListFragment).run {
        hideProgressBar(FOR_GOODS_LOADING)
        showGoodsWithoutAttrs(goods)
        // Tag loading with true comes last, after the goods list is filled.
        loadGroupTags(true)
    }
}
