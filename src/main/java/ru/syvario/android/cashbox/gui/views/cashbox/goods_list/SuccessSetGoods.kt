/*
 * Hands the captured goods list to the goods list fragment, tagged with the presenter's goodTag as
 * read at the moment of invocation.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good

/**
 * Установка списка товаров.
 */
class SuccessSetGoods(private val view: CoroutineContract.View,

                      private val goods:     List<Good>,

                      private val presenter: GoodsListPresenter)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        // Throws ClassCastException if the view is any other implementation.
        view as GoodsListFragment
        view.setGoodsList(goods, presenter.goodTag)
    }
}
