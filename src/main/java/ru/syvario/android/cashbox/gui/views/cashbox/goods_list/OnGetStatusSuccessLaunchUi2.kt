package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

class OnGetStatusSuccessLaunchUi2(private val view: CoroutineContract.View) {

    /**
     * Shows reference-update progress; the cast fails for any other view type.
     */
    fun execute() = (view as GoodsListFragment).showReferenceUpdateProgress()
}
