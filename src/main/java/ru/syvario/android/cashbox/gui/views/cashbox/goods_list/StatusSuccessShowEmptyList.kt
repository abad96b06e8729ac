package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Отображение пустого списка при успешном получении статуса.
 */
class StatusSuccessShowEmptyList(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        view as GoodsListFragment
        // Unlike StatusFailureHideReferenceProgressShowEmpty, this leaves the reference-update bar
        // as it is.
        view.showEmptyList()
    }
}
