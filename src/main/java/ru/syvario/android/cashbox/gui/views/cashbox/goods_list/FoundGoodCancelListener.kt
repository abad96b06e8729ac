package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import android.content.DialogInterface

import ru.syvario.android.cashbox.gui.core.entities.Good

/**
 * Слушатель закрытия сообщения о товаре, найденном в глобальном
 * справочнике.
 *
 * @param[fragment] [GoodsListFragment], отвечающий за отображение
 * элементов GUI.
 * @param[good] [Good], передаваемый в окно создания товара.
 */
internal class FoundGoodCancelListener(
    private val fragment: GoodsListFragment,
    private val good: Good
): DialogInterface.OnCancelListener {
    /**
     * The dialog argument may be null and is unused; each cancel opens the creator with the good
     * captured at construction.
     */
    override fun onCancel(dialog: DialogInterface?) {
        fragment.openGoodCreator(good)
    }
}
