package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

suspend fun reducePositionShowNote(view: CoroutineContract.View) {
    // No onCancelListener is passed, unlike the weighing-error note, which reopens the
    // add-position dialog on cancel.
    withContext(Dispatchers.Main) {
        (view as GoodsListFragment).showNote(
            R.string.diff_mark_del_alert,
        )
    }
}
