package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

class OnGetStatusSuccessLaunchUi3(private val view: CoroutineContract.View) {

    /**
     * Reports a reference-update error; the view must be a GoodsListFragment.
     */
    fun execute() = (view as GoodsListFragment).showReferenceUpdateError()
}
