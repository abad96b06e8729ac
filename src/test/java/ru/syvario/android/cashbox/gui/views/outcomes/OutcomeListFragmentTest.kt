package ru.syvario.android.cashbox.gui.views.outcomes

import android.widget.AutoCompleteTextView
import android.widget.Button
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

@RunWith(RobolectricTestRunner::class)
class OutcomeListFragmentTest {
    @get:Rule val app = AppRun()

    /** Today's paid sales come a page at a time as the list scrolls; search and the filter (dates, POS) narrow them. */
    @Test
    fun salesListPagesSearchAndFilter() {
        val store = app.cloud.store()
        repeat(50) { store.document(bread to 1f, cash = "54.90") }
        store.document(milk to 2f, cash = "179.80")
        store.document(milk to 1f)
        store.document(milk to 1f, cash = "89.90", daysAgo = 3)
        app.signIn()
        val main = app.launch() as MainActivity
        openSection(main, R.id.nav_returns)
        val fragment = app.shownFragment(main, OutcomeListFragment::class.java)
        val list = fragment.requireView().requireViewById<RecyclerView>(R.id.recycler_view)
        app.waitFor("the first page") { list.adapter?.itemCount == 50 }
        settle()
        list.scrollToPosition(49)
        app.waitFor("the next page") { settle(); list.adapter!!.itemCount == 51 }

        fragment.onQueryTextSubmit("молоко")
        app.waitFor("the search") { list.adapter!!.itemCount == 1 }

        repeat(2) {
            fragment.onOptionsItemSelected(RoboMenuItem(R.id.open_filter))
            val sheet = app.shownFragment(main, OutcomeFilterBottomDialogFragment::class.java)
            val legal = sheet.requireView().requireViewById<AutoCompleteTextView>(R.id.autocompleteLegalTypeTextView)
            assertEquals(listOf("Все", "ИП Иванов И. И."), legal.adapter!!.let { a -> (0 until a.count).map { a.getItem(it).toString() } })
            if (it == 0) sheet.dismiss() else {
                sheet.filter.setDateFrom(java.util.Date(System.currentTimeMillis() - 4 * 86_400_000L))
                sheet.requireView().requireViewById<Button>(R.id.apply_filter_btn).performClick()
            }
            settle()
        }
        app.waitFor("the older sale") { list.adapter!!.itemCount == 2 }
    }
}
