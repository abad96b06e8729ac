/*
 * Asks the goods list screen to scan an EGAIS mark for the good of a given sale position.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

class IncrementCountLastPositionShowScanEgaisMark(
    private val view: CoroutineContract.View,
    private val position: SalePosition
) {

    /**
     * The as cast throws ClassCastException if the view is not a GoodsListFragment.
     */
    fun execute() = (view as GoodsListFragment).showAddGoodEgaisScanMark(position.good)
}
