/*
 * Passes the read weight to the goods-list fragment on the main thread. Converting the BigDecimal
 * to Float drops any digits beyond Float precision.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract

suspend fun onGetWeightSuccessSetWeight(view: CoroutineContract.View, absWeight: BigDecimal) {
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment).setGoodWeightToViews(absWeight.toFloat())
    }
}
