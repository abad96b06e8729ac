/*
 * Opens the fragment's good add dialog for one good, and sends the dialog's user actions to the
 * given listener, such as GoodsListPresenterAddPositionListener.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.dialogs.GoodSelectTopSheetDialog

/**
 * actualCount is passed on unchanged and is not checked here.
 */
fun GoodsListPresenter.showGoodAddDialog(
        view: CoroutineContract.View, good: Good, actualCount: Float, goodsListPresenterAddPositionListener: GoodSelectTopSheetDialog.OnUserActionListener
) {
    (view as GoodsListFragment)
            .showGoodAddDialog(good, actualCount, goodsListPresenterAddPositionListener)
}
