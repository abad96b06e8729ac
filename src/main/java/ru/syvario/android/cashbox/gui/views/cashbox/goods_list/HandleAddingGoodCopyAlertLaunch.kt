package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good

/**
 * Показывает диалоговое окно сканирования кода маркировки.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее за
 * отображение элементов GUI.
 * @param[goodCopy] [Good], требующий отсканировать маркировку.
 */
internal fun showScanGoodsMarkAlertDefaultLaunch(view: CoroutineContract.View, goodCopy: Good) =
    (view as GoodsListFragment).showScanGoodsMarkAlert(goodCopy)
