/*
 * Reacts to cancellation of the weighing-error note by asking the presenter to show the
 * add-position dialog again for the stored good.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import android.content.DialogInterface

import ru.syvario.android.cashbox.gui.core.entities.Good

internal class OnGetWeightFailureCancelListener(
    private val presenter: GoodsListPresenter,
    private val good: Good,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        presenter.showAddPositionDialog(good)
    }
}
