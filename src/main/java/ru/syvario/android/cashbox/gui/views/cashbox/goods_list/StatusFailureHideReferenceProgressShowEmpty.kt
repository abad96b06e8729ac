package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Скрытие прогресс бара обновления справочника и отображение пустого списка при ошибке получения статуса.
 */
class StatusFailureHideReferenceProgressShowEmpty(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        view as GoodsListFragment
        // Hides the reference-update bar, whereas FailureHideProgressShowEmpty hides the
        // goods-loading bar before showing the same empty list.
        view.hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_UPDATE_REFERENCE)
        view.showEmptyList()
    }
}
