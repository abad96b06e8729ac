/*
 * Shows the can_add_block string resource as an error-styled note on the goods list fragment.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.utils.showNote

/**
 * The view must be a GoodsListFragment, or the cast throws ClassCastException.
 */
internal fun showCanAddBlockNoteLaunch(view: CoroutineContract.View) =
    (view as GoodsListFragment).showNote(R.string.can_add_block, isError = true)
