/*
 * Delivers barcode search results to the goods-list fragment on the main thread. It hides the
 * goods-loading progress bar, then sets the list with the optional tag and the favourites-only
 * flag.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodTag

suspend fun searchByBarcodeOnGetGoodsSuccessSetGoods(
    view: CoroutineContract.View,
    goods: List<Good>,
    goodTag: GoodTag?,
    onlyFavouriteGood: Boolean,
) {
    withContext(Dispatchers.Main) {
        val fragment = view as GoodsListFragment
        // Hiding comes first, so the bar is already gone even if setGoodsList throws.
        fragment.hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
        fragment.setGoodsList(
            goods,
            goodTag,
            onlyFavouriteGood,
        )
    }
}
