/*
 * On the main thread, has the goods-list fragment show its delete-position-with-mark alert for the
 * given sale position. A view of any other type makes the cast throw.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition

suspend fun reduceCountLastPositionShowDeletePosition(
    view: CoroutineContract.View,
    position: SalePosition,
) {
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment).showDeletePositionWithMarkAlert(position)
    }
}
