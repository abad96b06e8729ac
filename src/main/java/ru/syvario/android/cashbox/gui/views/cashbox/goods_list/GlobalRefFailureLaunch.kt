package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

/**
 * Обрабатывает ошибку при загрузке [Good] из глобального справочника.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее
 * за отображение элементов GUI.
 */
internal fun showGoodUploadErrorLaunch(view: CoroutineContract.View) {
    (view as GoodsListFragment).apply {
        showNote(R.string.error_uploading_good, isError = true)
        // Hides the goods-loading indicator that showGoodsLoadingLaunch shows, so it does not stay
        // up after a failed lookup.
        hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
    }
}
