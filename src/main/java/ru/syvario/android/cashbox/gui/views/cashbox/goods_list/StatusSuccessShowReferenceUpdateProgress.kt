package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Отображение хода обновления справочника при успешном получении статуса.
 */
class StatusSuccessShowReferenceUpdateProgress(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        // A view of another type throws ClassCastException here, so no progress is shown.
        view as GoodsListFragment
        view.showReferenceUpdateProgress()
    }
}
