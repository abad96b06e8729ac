/*
 * Hides the goods-loading progress bar on the main thread after a barcode search fails to get
 * goods. No error message is shown to the user here.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract

suspend fun searchByBarcodeOnGetGoodsFailureHideProgress(view: CoroutineContract.View) {
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment)
            .hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
    }
}
