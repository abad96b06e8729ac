package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract

/**
 * Показывает индикатор получения веса с весов.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее за
 * отображение элементов GUI.
 */
internal fun showWeightProgressLaunch(view: CoroutineContract.View) =
    (view as GoodsListFragment).showProgressBar(GoodsListContract.View.ProgressBarTarget.FOR_GET_WEIGHT_FROM_SCALES)
