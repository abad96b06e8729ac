/*
 * Shows the goods-list progress bar for the reference update on the main thread, so callers on
 * background dispatchers can invoke it directly.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract

suspend fun runUpdateReferenceShowProgress(view: CoroutineContract.View) {
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment).showProgressBar(
            GoodsListContract.View.ProgressBarTarget.FOR_UPDATE_REFERENCE
        )
    }
}
