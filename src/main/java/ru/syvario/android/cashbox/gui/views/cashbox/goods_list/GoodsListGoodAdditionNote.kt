/*
 * Shows a taxation-check note when a good is added, and runs the caller's pending work from the
 * note's cancel listener.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import android.content.DialogInterface

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

/**
 * The view given must be a GoodsListFragment, because show casts it to that type and the cast
 * fails otherwise.
 */
class GoodsListGoodAdditionNote(
    private val view: CoroutineContract.View,
    private val workAfterNotification: () -> Unit
) {

    // the pending work is run once the note is dismissed
    fun show() = (view as GoodsListFragment).showNote(
        R.string.note_adding_good_check_taxation,
        onCancelListener = DialogInterface.OnCancelListener { workAfterNotification() }
    )
}
