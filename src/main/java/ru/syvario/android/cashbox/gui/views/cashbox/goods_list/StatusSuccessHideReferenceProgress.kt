package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Скрытие прогресс бара обновления справочника при успешном получении статуса.
 */
class StatusSuccessHideReferenceProgress(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        view as GoodsListFragment
        // Hides only the reference-update bar shown by SuccessShowReferenceProgress; the
        // goods-loading bar is untouched.
        view.hideProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_UPDATE_REFERENCE)
    }
}
