/*
 * Handles a failed status request by hiding the reference-update progress bar, not the
 * goods-loading one, and showing the list with null goods.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract.View.ProgressBarTarget.FOR_UPDATE_REFERENCE

class OnGetStatusFailureHideReferenceProgressShowNoGoods(private val view: CoroutineContract.View) {

    fun execute() = (view as GoodsListFragment).run {
        hideProgressBar(FOR_UPDATE_REFERENCE)
        showGoodsWithoutAttrs(null)
    }
}
