/*
 * Drives the cart's promo-action flow under Robolectric. A good that carries a GoodAction is put
 * in the cart twice, and the cart's actions label opens the actions selector. One of the
 * selector's rows is made and bound by hand, and tapping the gift inside that row must add the
 * gift good to the sale as a gift. The sale is read from the activity-scoped BaseViewModel, the
 * same object the screens change.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodAction
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.dialogs.actions_selector.ActionsSelectorBottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.list_adapters.ActionsListAdapter
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

@RunWith(RobolectricTestRunner::class)
class ActionsSelectorBottomSheetDialogFragmentTest {
    @get:Rule val app = AppRun()

    /**
     * Goods of a promo action in the cart show the actions label; it lists the action's gifts, and
     * a picked gift goes into the sale as a gift. A list row bound again keeps one divider.
     */
    @Test
    fun aPickedPromoGiftGoesIntoTheSale() {
        val bread = Good(id = 701, name = "Хлеб бородинский", price = Money("54.90"))
        // One of the action's lists holds milk with count 2 and the last holds bread, which the
        // row's inner list offers as the gift below.
        val action = GoodAction(1, "Хлеб к двум молокам", GoodAction.ACTION_BY_OR, null,
            listOf(Good(id = 702, name = "Молоко 3,2% 1 л", price = Money("89.90"), count = 2f)), listOf(bread))
        val milk = Good(id = 702, name = "Молоко 3,2% 1 л", price = Money("89.90"), actions = listOf(action))
        // Milk carries the action, so two of it in the cart is what makes the actions label show.
        val cart = app.openCart(milk, milk)
        val main = cart.requireActivity()
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart

        cart.requireView().requireViewById<View>(R.id.actions_label).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        val actions = app.shown(main, ActionsSelectorBottomSheetDialogFragment::class.java)
            .requireView().requireViewById<RecyclerView>(R.id.recycler_view)
        val adapter = actions.adapter as ActionsListAdapter
        // The row is bound twice on the same holder, so the divider check below fails if each bind
        // adds another decoration.
        val row = adapter.createViewHolder(actions, 0).also { adapter.bindViewHolder(it, 0); adapter.bindViewHolder(it, 0) }
        assertEquals("Хлеб к двум молокам", row.itemView.requireViewById<TextView>(R.id.action_name).text)
        val gifts = row.itemView.requireViewById<RecyclerView>(R.id.recycler_view)
        // Exactly one decoration after two binds shows that rebinding reuses the divider.
        assertEquals(1, gifts.itemDecorationCount)
        AppRun.tap(gifts, "Хлеб бородинский")

        // The result is compared as a set of id and gift flag, so the check holds whether the two
        // milks share one position or not.
        assertEquals(setOf(702L to false, 701L to true), sale.positions.map { it.good.id to it.isGift }.toSet())
    }
}
