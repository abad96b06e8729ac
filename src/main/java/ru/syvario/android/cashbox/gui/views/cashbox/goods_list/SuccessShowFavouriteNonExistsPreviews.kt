package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Отображение превью отсутствия избранных товаров.
 */
class SuccessShowFavouriteNonExistsPreviews(private val view: CoroutineContract.View)
{
    /**
     * Выполнить метод класса.
     */
    operator fun invoke()
    {
        // Fails with ClassCastException when view is any other CoroutineContract.View
        // implementation.
        view as GoodsListFragment
        view.showFavouriteNonExistsPreviews()
    }
}
