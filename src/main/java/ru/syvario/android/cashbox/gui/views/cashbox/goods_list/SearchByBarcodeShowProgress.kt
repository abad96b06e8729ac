/*
 * Shows the goods-loading progress bar for a barcode search on the main thread. The success and
 * failure handlers above hide it again.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract

suspend fun searchByBarcodeShowProgress(view: CoroutineContract.View) {
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment).showProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
    }
}
