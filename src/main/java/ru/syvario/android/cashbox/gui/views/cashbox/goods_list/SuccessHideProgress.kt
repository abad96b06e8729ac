package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Скрытие прогресс бара загрузки списка товаров.
 */
class SuccessHideProgress(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        // The cast smart-casts view for the next call and throws ClassCastException for other
        // views.
        view as GoodsListFragment
        view.hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
    }
}
