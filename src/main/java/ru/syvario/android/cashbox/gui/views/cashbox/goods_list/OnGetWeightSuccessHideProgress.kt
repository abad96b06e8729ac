/*
 * Hides the scales-weighing progress bar on the main thread. The view must be a GoodsListFragment,
 * or the cast throws ClassCastException.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract

suspend fun onGetWeightSuccessHideProgress(view: CoroutineContract.View) {
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment)
            .hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GET_WEIGHT_FROM_SCALES)
    }
}
