/*
 * Connects the good selection dialog to the presenter's sale showcase, so that dialog actions
 * change the showcase positions for one bound good.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.dialogs.GoodSelectTopSheetDialog

internal class GoodsListPresenterAddPositionListener(private val presenter: GoodsListPresenter, private val good: Good) : GoodSelectTopSheetDialog.OnUserActionListener {
    /**
     * The lambda parameter shadows the constructor's good, so the good the dialog passes is
     * removed.
     */
    override val onRemoveAllGoods: (good: Good) -> Unit = { good ->
        presenter.saleShowcase.removePositions(good)
    }
    /**
     * Uses the bound constructor good with the chosen count.
     */
    override val onApplyChanges: (count: Float) -> Unit = {
        presenter.saleShowcase.addPositionOrIncrease(good, it, true)
    }
}
