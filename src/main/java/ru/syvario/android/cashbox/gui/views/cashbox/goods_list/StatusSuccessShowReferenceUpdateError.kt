package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Отображение ошибки обновления справочника при успешном получении статуса.
 */
class StatusSuccessShowReferenceUpdateError(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        view as GoodsListFragment
        // Progress bars are left unchanged here; only the update error is shown.
        view.showReferenceUpdateError()
    }
}
