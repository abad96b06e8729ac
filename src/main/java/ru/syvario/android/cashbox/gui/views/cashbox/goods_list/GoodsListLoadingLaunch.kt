package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Показывает индикатор загрузки товаров.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее за
 * отображение элементов GUI.
 */
internal fun showGoodsLoadingLaunch(view: CoroutineContract.View) =
    (view as GoodsListFragment).showProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GOODS_LOADING)
