package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.utils.showNote

/**
 * Обрабатывает [Good], найденный в глобальном справочнике.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее
 * за отображение элементов GUI.
 * @param[good] [Good], найденный в глобальном справочнике.
 */
internal fun showFoundGoodLaunch(view: CoroutineContract.View, good: Good) {
    (view as GoodsListFragment).apply {
        // Only cancelling this note opens the good creator with the found good; a plain dismiss
        // does not call the listener.
        showNote(
            R.string.found_good_in_global_reference,
            onCancelListener = FoundGoodCancelListener(view, good)
        )
        // Hides the goods-loading indicator, as the failure and not-found paths also do.
        hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
    }
}
