/*
 * Decides how a chosen good enters the sale when the object is called as a plain function. Marked
 * goods and non-beer alcohol open a scan prompt on the goods list fragment, launched in the view's
 * coroutine scope. Any other good goes straight to the presenter's addGood.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.goods_list

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.syvario.android.cashbox.gui.CoroutineContract
import ru.syvario.android.cashbox.gui.core.entities.Good

class HandleAddingGoodAction(
    private val good: Good,
    private val presenter: GoodsListPresenter
) : () -> Unit {

    override fun invoke() {
        // The copy, not the stored good, is passed to every branch below.
        val newGood = good.copy()
        // Marked and strong alcohol goods need a scanned mark before they can be added
        when {
            // isMarked is checked first, so a marked alcohol good gets the mark alert rather than
            // the EGAIS one. If the presenter has no view, nothing happens.
            newGood.isMarked() -> presenter.view?.let { view: CoroutineContract.View ->
                (view as CoroutineScope).launch {
                    (view as GoodsListFragment).showScanGoodsMarkAlert(newGood)
                }
            }
            // Beer is excluded and falls through to direct adding.
            newGood.isAlcohol && !newGood.isBeer -> presenter.view?.let { view: CoroutineContract.View ->
                (view as CoroutineScope).launch {
                    (view as GoodsListFragment).showAddGoodEgaisScanMark(newGood)
                }
            }
            else -> presenter.addGood(newGood)
        }
    }
}
