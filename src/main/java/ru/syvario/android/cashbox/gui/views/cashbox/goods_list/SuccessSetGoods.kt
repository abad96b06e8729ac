package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Установка списка товаров.
 */
class SuccessSetGoods(private val view: CoroutineContract.View,

                      private val goods:     List<*>,

                      private val presenter: GoodsListPresenter)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        view as GoodsListFragment
        // goodTag is read from presenter on each invoke, not captured at construction; goods pass
        // as given.
        view.setGoodsList(goods, presenter.goodTag)
    }
}
