/*
 * Seeds the cloud store with today's paid sales, one unpaid sale and one older sale, opens the
 * returns section and drives OutcomeListFragment through paging, search and the filter sheet. Each
 * step waits on the RecyclerView's item count, so every expected number is the count of seeded
 * sales that pass everything set so far. The search stays in force through the filter rounds. The
 * local filter helper opens OutcomeFilterBottomDialogFragment from the menu, lets a block change
 * it, applies it and waits, while pick taps a dropdown row as a user would.
 */
package ru.syvario.android.cashbox.gui.views.outcomes

import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.dialogs.outcome_list_filter.OutcomeFilterBottomDialogFragment
import ru.syvario.android.cashbox.gui.views.bread
import ru.syvario.android.cashbox.gui.views.document
import ru.syvario.android.cashbox.gui.views.milk
import ru.syvario.android.cashbox.gui.views.openSection
import ru.syvario.android.cashbox.gui.views.settle
import ru.syvario.android.cashbox.gui.views.shownFragment
import standin.cloud.CloudStore

@RunWith(RobolectricTestRunner::class)
class OutcomeListFragmentTest {
    @get:Rule val app = AppRun()

    /**
     * Today's paid sales come a page at a time as the list scrolls; search and the filter's choices
     * (dates, client type, legal entity, POS) narrow them.
     */
    @Test
    fun salesListPagesSearchAndFilter() {
        val store = app.cloud.store()
        repeat(50) { store.document(bread to 1f, cash = "54.90") }
        store.document(milk to 2f, cash = "179.80")
        // Unpaid, this sale stays out of the list, as does the one from three days ago, leaving 50
        // bread plus three milk sales, the 53 awaited below.
        store.document(milk to 1f)
        store.document(milk to 1f, cash = "89.90", daysAgo = 3)
        store.document(milk to 1f, cash = "89.90").partnerId = 803
        store.document(milk to 1f, cash = "89.90").posId = 401
        // Entity 202 joins owner 101 and POS 401 is tied to it, so only the sale made at POS 401
        // belongs to "ООО «Дом»".
        store.owner(101).legalEntities.add(CloudStore.Legal().apply { id = 202; name = "ООО «Дом»" })
        store.owner(101).poses.first { it.id == 401L }.legalId = 202
        app.signIn()
        val main = app.launch() as MainActivity
        openSection(main, R.id.nav_returns)
        val fragment = app.shownFragment(main, OutcomeListFragment::class.java)
        val list = fragment.requireView().requireViewById<RecyclerView>(R.id.recycler_view)
        app.waitFor("the first page") { list.adapter?.itemCount == 50 }
        settle()
        list.scrollToPosition(49)
        // settle sits inside the condition, so it is repeated on every poll until the second page
        // takes the count from 50 to 53.
        app.waitFor("the next page") { settle(); list.adapter!!.itemCount == 53 }

        // Of the 53, only today's three paid milk sales match.
        fragment.onQueryTextSubmit("молоко")
        app.waitFor("the search") { list.adapter!!.itemCount == 3 }

        fun filter(count: Int, choose: OutcomeFilterBottomDialogFragment.() -> Unit) {
            fragment.onOptionsItemSelected(RoboMenuItem(R.id.open_filter))
            val sheet = app.shownFragment(main, OutcomeFilterBottomDialogFragment::class.java)
            val legal = sheet.requireView().requireViewById<AutoCompleteTextView>(R.id.autocompleteLegalTypeTextView)
            // The legal dropdown lists "Все" and then the owner's two entities, so position 1 is
            // "ИП Иванов И. И.".
            assertEquals(listOf("Все", "ИП Иванов И. И.", "ООО «Дом»"), legal.adapter!!.let { a -> (0 until a.count).map { a.getItem(it).toString() } })
            sheet.choose()
            sheet.requireView().requireViewById<Button>(R.id.apply_filter_btn).performClick()
            settle()
            app.waitFor("$count sales") { list.adapter!!.itemCount == count }
        }
        // A choice from a field's dropdown, tapped as the dropdown shows it
        fun OutcomeFilterBottomDialogFragment.pick(field: Int, position: Int) = requireView().requireViewById<AutoCompleteTextView>(field).run {
            performClick()
            // mPopup is the framework's private ListPopupWindow behind the dropdown, and it has a
            // list view only once performClick has shown it.
            val dropdown = (AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(this) as ListPopupWindow).listView!!
            // Passing the adapter's own row view fires the dropdown's item listener the way a tap
            // would.
            dropdown.performItemClick(dropdown.adapter.getView(position, null, dropdown), position, 0)
        }
        // 4 × 86 400 000 ms reaches four days back and lets in the milk sale from three days ago,
        // so 3 + 1 = 4.
        filter(4) { this.filter.setDateFrom(java.util.Date(System.currentTimeMillis() - 4 * 86_400_000L)) }
        filter(1) { pick(R.id.autocompleteClientTypeTextView, 1) }
        // Client type returns to position 0 and the first entity drops the sale at POS 401, so 4 −
        // 1 = 3.
        filter(3) { pick(R.id.autocompleteClientTypeTextView, 0); pick(R.id.autocompleteLegalTypeTextView, 1) }
        filter(1) {
            pick(R.id.autocompleteLegalTypeTextView, 0)
            val poses = requireView().requireViewById<LinearLayout>(R.id.pos_list)
            (0 until poses.childCount).map { poses.getChildAt(it) as SwitchCompat }.first { it.text == "Касса 1" }.performClick()
        }

        // Turned while it shows, the filter sheet closes: its filter and listener went with the turn
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.open_filter))
        // The sheet is awaited before the turn, so that a shown sheet exists for turnClosing.
        app.shownFragment(main, OutcomeFilterBottomDialogFragment::class.java)
        app.turnClosing(main, OutcomeFilterBottomDialogFragment::class.java)
    }
}
