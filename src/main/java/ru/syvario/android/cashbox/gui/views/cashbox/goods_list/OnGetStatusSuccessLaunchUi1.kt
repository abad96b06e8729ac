package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListContract.View.ProgressBarTarget.FOR_UPDATE_REFERENCE

class OnGetStatusSuccessLaunchUi1(private val view: CoroutineContract.View) {

    /**
     * Hides only the reference-update bar; goods loading uses its own target.
     */
    fun execute() = (view as GoodsListFragment).hideProgressBar(FOR_UPDATE_REFERENCE)
}
