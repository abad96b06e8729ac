/*
 * Shows the progress bar for the reference update target on the goods list fragment.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Отображение прогресс бара загрузки справочника.
 */
class SuccessShowReferenceProgress(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        // Any view that is not a GoodsListFragment makes this cast throw ClassCastException.
        view as GoodsListFragment
        view.showProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_UPDATE_REFERENCE)
    }
}
