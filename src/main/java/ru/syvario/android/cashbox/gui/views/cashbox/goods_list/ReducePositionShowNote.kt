package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

private suspend fun reducePositionShowNote(view: CoroutineContract.View) {
    // No onCanceledCallback is passed, unlike the weighing-error note, which reopens the
    // add-position dialog on cancel.
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment).showNote(
            messageResourceId = R.string.diff_mark_del_alert,
            cancellable = true,
        )
    }
}
