/*
 * Handles a failed weight read from the scales on the main thread. It first hides the scales
 * progress bar, then shows the error note. Cancelling that note reopens the add-position dialog
 * for the same good.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.utils.showNote

suspend fun GoodsListPresenter.onGetWeightFailureLaunchUi(view: CoroutineContract.View, good: Good) {
    // Switching to Dispatchers.Main lets background coroutines call this. The view must be a
    // GoodsListFragment, or the cast throws ClassCastException.
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment)
            .hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GET_WEIGHT_FROM_SCALES)

        (view as GoodsListFragment).showNote(
            R.string.error_get_weight,
            onCancelListener = OnGetWeightFailureCancelListener(
                presenter = this@onGetWeightFailureLaunchUi,
                good = good,
            )
        )
    }
}
