/*
 * Shows the goods list screen's mark-scan alert for the good of one sale position, by casting the
 * view to GoodsListFragment and handing it the position's good.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

class IncrementCountLastPositionShowScanMark(
    private val view: CoroutineContract.View,
    private val position: SalePosition
) {

    /**
     * Any view other than GoodsListFragment throws ClassCastException here.
     */
    fun execute() = (view as GoodsListFragment).showScanGoodsMarkAlert(position.good)
}
