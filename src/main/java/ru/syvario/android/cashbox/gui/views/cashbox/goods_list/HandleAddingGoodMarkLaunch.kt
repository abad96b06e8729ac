package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodMark

/**
 * Показывает диалоговое окно сканирования кода маркировки.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее за
 * отображение элементов GUI.
 * @param[good] [Good], для которого следует отсканировать маркировку.
 * @param[goodMark] [GoodMark], передаваемая в диалоговое окно.
 */
internal fun showScanGoodsMarkAlertLaunch(
    view: CoroutineContract.View,
    good: Good,
    goodMark: GoodMark
) = (view as GoodsListFragment).showScanGoodsMarkAlert(good, goodMark)
