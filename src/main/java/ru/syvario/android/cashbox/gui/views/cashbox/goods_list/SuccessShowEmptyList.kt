/*
 * Shows the empty list on the goods list fragment; any other view type makes the cast throw
 * ClassCastException.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Отображение пустого списка.
 */
class SuccessShowEmptyList(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        view as GoodsListFragment
        view.showEmptyList()
    }
}
