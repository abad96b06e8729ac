package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good

/**
 * Открывает редактор произвольного товара.
 *
 * @param[view] Представление [GoodsListContract.View], отвечающее за
 * отображение элементов GUI.
 * @param[good] [Good], открываемый в редакторе.
 */
internal fun openCustomGoodEditorLaunch(view: CoroutineContract.View, good: Good) =
    (view as GoodsListFragment).openCustomGoodEditor(good)
