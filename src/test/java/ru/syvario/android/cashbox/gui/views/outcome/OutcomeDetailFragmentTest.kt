/*
 * Checks the sale detail screen opened from the orders list, working against documents placed
 * directly in the fake cloud's store. The tests open a document through the navigation helpers and
 * press one of its actions. Depending on the action, they follow it into the payment and finish
 * screens or into the cart. They then check the document, the sales recorded against it, or the
 * sale in the shared BaseViewModel.
 */
package ru.syvario.android.cashbox.gui.views.outcome

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.bread
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.detailOfFirst
import ru.syvario.android.cashbox.gui.views.launchWithAtol
import ru.syvario.android.cashbox.gui.views.document
import ru.syvario.android.cashbox.gui.views.finish_payment.FinishPaymentFragment
import ru.syvario.android.cashbox.gui.views.openSection
import ru.syvario.android.cashbox.gui.views.outcomes.OutcomeListFragment
import ru.syvario.android.cashbox.gui.views.payment.PaymentFragment
import ru.syvario.android.cashbox.gui.views.shownFragment
import ru.syvario.android.cashbox.gui.views.tapRow

@RunWith(RobolectricTestRunner::class)
class OutcomeDetailFragmentTest {
    /**
     * A fresh AppRun rule is made for each test, so the store holds only the document that each
     * test creates.
     */
    @get:Rule val app = AppRun()

    /** A sale with a debt, opened from the orders list, shows its sums; "accept money" pays what is still due (outcomePay). */
    @Test
    fun acceptMoneyPaysTheDebtOfASale() {
        // Two breads at 54.90 make 109.80, and 50.00 is paid, which leaves a debt of 109.80 -
        // 50.00 = 59.80.
        val doc = app.cloud.store().document(bread to 2f, cash = "50.00")
        app.signIn()
        SharedPreferencesHelper.getInstance().setCheckTestCRM(false)
        val main = app.launch() as MainActivity
        openSection(main, R.id.nav_order)
        val list = app.shownFragment(main, OutcomeListFragment::class.java).requireView().requireViewById<RecyclerView>(R.id.recycler_view)
        // The list loads asynchronously, so the test waits for its single row before tapping it.
        app.waitFor("the orders") { list.adapter?.itemCount == 1 }
        tapRow(list, 0)
        val detail = app.shownFragment(main, OutcomeDetailFragment::class.java).requireView()
        // The progress block turning GONE is the sign that the sale has finished loading.
        app.waitFor("the sale") { detail.requireViewById<View>(R.id.progress_bar_block).visibility == View.GONE }
        assertEquals("109.80", detail.requireViewById<TextView>(R.id.receipt_sum).text.toString())
        assertEquals("59.80", detail.requireViewById<TextView>(R.id.debt_label).text.toString())
        assertEquals(View.VISIBLE, detail.requireViewById<View>(R.id.open_return_activity_button).visibility)

        detail.requireViewById<Button>(R.id.apply_money_button).performClick()
        val payment = app.shownFragment(main, PaymentFragment::class.java).requireView()
        val cash = payment.requireViewById<EditText>(R.id.edittext_cash_input)
        // The cash field is filled in advance with exactly the debt still owed.
        assertEquals("59.80", cash.text.toString())
        cash.setText("5,9")
        // Typing "5,9" does not change the field, which keeps showing 59.80.
        assertEquals("59.80", cash.text.toString())
        payment.requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the result") { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        // The payments recorded against this document add up to 50.00 + 59.80 = 109.80, the full
        // sum.
        val paid = app.cloud.store().sales.filter { it.outcomeId == doc.id }.sumOf { it.cash }
        assertEquals("109.80", paid.setScale(2).toPlainString())
    }

    /** "Carry out" on a paid sale not carried out prints its receipt on the register and carries it out in the cloud (outcomePay). */
    @Test
    fun carryOutPrintsTheReceiptAndCarriesTheSaleOut() {
        // One bread is paid in full at 54.90 but not yet carried out, which is the state that
        // shows the carry-out button.
        val doc = app.cloud.store().document(bread to 1f, cash = "54.90", carryOut = false)
        app.signIn()
        val main = app.launchWithAtol()
        app.detailOfFirst(main).requireViewById<Button>(R.id.carry_out_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        // This uses a longer wait, because printing on the register comes before the result
        // appears.
        app.waitFor("the result", 20_000) { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        // The test checks the same document object it put in the store, so the cloud must have
        // updated it in place.
        assertTrue(doc.carryOut)
        assertTrue(doc.printed)
    }

    /** "Edit order" opens the order's goods in the cart, as an update of the same document. */
    @Test
    fun editOrderOpensItsGoodsInTheCart() {
        // An order that is not carried out shows the edit action on its detail screen.
        app.cloud.store().document(bread to 2f, carryOut = false)
        app.signIn()
        val main = app.launch() as MainActivity
        app.detailOfFirst(main, R.id.nav_order).requireViewById<Button>(R.id.start_edit_order).performClick()
        app.shownFragment(main, CartFragment::class.java)
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value!!
        // The cart gets the order's own count of 2, not a new sale with one item.
        assertEquals(listOf(2f), sale.positions.map { it.count })
        // The "update" action makes saving this sale change the existing document instead of
        // creating a new one.
        assertEquals("update", sale.saleData.action)
    }
}
