/*
 * On the main thread, has the goods-list fragment show its prompt for deleting the EGAIS scan mark
 * of the given sale position. The view must be a GoodsListFragment.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

suspend fun reduceCountLastPositionShowDeleteEgaisMark(
    view: CoroutineContract.View,
    position: SalePosition,
) {
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment).showDeleteGoodEgaisScanMark(position)
    }
}
