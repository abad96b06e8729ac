package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Скрытие прогресс бара загрузки товаров и отображение пустого списка при ошибке получения товаров.
 */
class FailureHideProgressShowEmpty(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        // A view that is not a GoodsListFragment throws ClassCastException here, before any UI
        // change.
        view as GoodsListFragment
        view.hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
        view.showEmptyList()
    }
}
