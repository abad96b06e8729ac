/*
 * Drives the whole checkout to its result screen through the real UI under Robolectric, against
 * the fake cloud and register that the AppRun rule sets up. Each test signs in, builds a sale
 * through the app.pay or cart helpers, presses pay, and then waits for FinishPaymentFragment to
 * show either its result container or its error layout. The assertions read both the screen and
 * the fake cloud's store, such as sales, outcomes, bonus locks and shifts. The test-mode
 * preference and the register settings choose which payment path the fragment takes, so they must
 * be set before launch.
 */
package ru.syvario.android.cashbox.gui.views.finish_payment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.dialogs.BonusBottomSheet
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import ru.syvario.android.cashbox.gui.views.payment.PaymentFragment
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.views.OutcomeCommentFragment
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog
import ru.syvario.android.cashbox.gui.views.bread
import ru.syvario.android.cashbox.gui.views.launchWithAtol
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.obvonex.drivers10.fptr.Fptr
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.views.registerShiftOpenedHoursAgo
import ru.syvario.android.cashbox.gui.views.release
import ru.syvario.android.cashbox.gui.views.milk
import ru.syvario.android.cashbox.gui.views.pay
import ru.syvario.android.cashbox.gui.views.shownFragment
import ru.syvario.android.cashbox.gui.views.chooseClientWithBonuses

@RunWith(RobolectricTestRunner::class)
class FinishPaymentFragmentTest {
    /**
     * A new AppRun rule is made for each test, so every test starts from a fresh store and a fresh
     * app state.
     */
    @get:Rule val app = AppRun()

    /**
     * Without a register and out of test mode the sale (not carried out, by the switch) is saved in
     * the cloud, in the open shift; the result shows sum, received and change; "new sale" starts a clean one.
     */
    @Test
    fun withoutARegisterTheSaleIsSavedAndTheResultShown() {
        app.signIn()
        // Turning test mode off is what lets a sale through without a register; the refusal test
        // below leaves this at its default and gets the print error instead.
        SharedPreferencesHelper.getInstance().setCheckTestCRM(false)
        val main = app.launch() as FragmentActivity
        val payment = app.pay(main, bread to 1f, milk to 1f).requireView()
        // One click flips the carry-out switch, so the sale is saved with carryOut false, as
        // checked below.
        payment.requireViewById<SwitchCompat>(R.id.switch_is_carry_out).performClick()
        // The cash is 200 against a sum of 144.80 (bread 54.90 plus milk 89.90), so the change
        // shown must be 200 - 144.80 = 55.20.
        payment.requireViewById<TextView>(R.id.edittext_cash_input).text = "200"
        payment.requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        // The result appears only after the cloud save finishes, so the test polls until the
        // container is visible before it reads any sums.
        app.waitFor("the result") { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        assertEquals("144.80", finish.requireViewById<TextView>(R.id.receipt_sum).text.toString())
        assertEquals("55.20", finish.requireViewById<TextView>(R.id.finish_payment_odd_sum).text.toString())
        val sale = app.cloud.store().sales.single()
        // The sale must land in the shift that is already open in the fake store, because no shift
        // change happens on this path.
        assertEquals(501L, sale.shiftId)
        assertEquals("144.80", sale.cash.setScale(2).toPlainString())
        // Both goods are kept on the document, and the switch click above is what makes carryOut
        // false.
        assertEquals(listOf<Any?>(2, false), app.cloud.store().outcomes.single().let { listOf(it.goods.size(), it.carryOut) })

        finish.requireViewById<Button>(R.id.start_new_outcome_btn).performClick()
        // Pressing new sale starts a new MainActivity, and the next screen is read from that
        // activity, not from main.
        val next = app.next(main) as MainActivity
        app.shownFragment(next, GoodsListFragment::class.java)
        val newSale = ViewModelProvider(next)[BaseViewModel::class.java].sale.value!!
        // The new sale must be empty and must have a uid other than the saved outcome's, so no
        // state from the paid sale carries over.
        assertTrue(newSale.positions.isEmpty() && newSale.uid != app.cloud.store().outcomes.single().uid)
    }

    /** Paying partly by a client's bonuses: the points are locked in the cloud first, then the sale is saved with the bonus payment. */
    @Test
    fun bonusesAreLockedBeforeTheSaleIsSaved() {
        app.signIn()
        SharedPreferencesHelper.getInstance().setCheckTestCRM(false)
        val main = app.launch() as FragmentActivity
        app.cart(main, bread, milk)
        // Looks the cart fragment up again on each call, instead of keeping a view from before the
        // client was chosen.
        fun cartButton(id: Int) = app.shown(main, CartFragment::class.java).requireView().requireViewById<View>(id)
        app.chooseClientWithBonuses(main, "Смирнова Мария")
        cartButton(R.id.payment_button).performClick()
        val sheet = app.shown(main, BonusBottomSheet::class.java).requireView()
        sheet.requireViewById<EditText>(R.id.use_bonuses).setText("30")
        sheet.requireViewById<View>(R.id.use_bonus_button).performClick()
        val payment = app.shownFragment(main, PaymentFragment::class.java).requireView()
        // The 30 points chosen in the bottom sheet reach the payment screen as its bonus input,
        // formatted to two decimals.
        assertEquals("30.00", payment.requireViewById<EditText>(R.id.edittext_bonus_input).text.toString())
        payment.requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the result") { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        val lock = app.cloud.store().owner(101).bonusLocks.single()
        val sale = app.cloud.store().sales.single()
        // The locked points and the sale's bonus part must both be 30.
        assertEquals(listOf(30, 30), listOf(lock.points.toInt(), sale.bonus.toInt()))
        // Order is checked only through the store's ids, so the bonus lock must have the lower id
        // than the sale.
        assertTrue(lock.id < sale.id)
    }

    /** In test mode without a register the payment is refused. */
    @Test
    fun inTestModeWithoutARegisterThePaymentIsRefused() {
        app.signIn()
        val main = app.launch() as FragmentActivity
        // Test mode is still on here (setCheckTestCRM is not called) and there is no register,
        // which is the case the fragment refuses.
        app.pay(main, bread to 1f).requireView().requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the error") { finish.requireViewById<View>(R.id.error_layout).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.print_error), finish.requireViewById<TextView>(R.id.error_text).text.toString())
        // The refusal must leave the cloud with no saved sale.
        assertEquals(0, app.cloud.store().sales.size)
    }

    /** The comment on a paid sale is saved in the cloud; an empty one is refused. */
    @Test
    fun theCommentOnTheSaleIsSavedAndAnEmptyOneRefused() {
        app.signIn()
        SharedPreferencesHelper.getInstance().setCheckTestCRM(false)
        val main = app.launch() as FragmentActivity
        app.pay(main, bread to 1f).requireView().requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the result") { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        finish.requireViewById<Button>(R.id.comment_button).performClick()
        val sheet = app.shownFragment(main, OutcomeCommentFragment::class.java).requireView()
        val field = sheet.requireViewById<EditText>(R.id.comment_field)
        // Pressing the action button with the field still empty must set the field's error, not
        // save anything.
        release(sheet.requireViewById(R.id.bottomActionButton))
        assertEquals("Заполните поле с комментарием", field.error.toString())
        field.setText("Доставить к 18:00")
        release(sheet.requireViewById(R.id.bottomActionButton))
        // The comment button's label becomes the saved comment, which shows the save has finished.
        app.waitFor("the comment") { finish.requireViewById<Button>(R.id.comment_button).text == "Доставить к 18:00" }
        assertEquals("Доставить к 18:00", app.cloud.store().outcomes.single().description)
    }

    /** With a register, a register shift over 24 hours is closed first (Z report, cloud, new env); then the receipt is printed and the sale saved in the new shift. */
    @Test
    fun withARegisterAnExpiredShiftIsClosedThenTheReceiptPrintedAndTheSaleSaved() {
        app.signIn()
        // Turning register status on makes the payment go through the register instead of the
        // cloud-only path.
        SharedPreferencesHelper.getInstance().setCRMStatusEnabled(true)
        val main = app.launchWithRegister(CRMType.ATOL_10, "{\"Model\":\"67\",\"Port\":\"2\",\"IPAddress\":\"192.168.1.10\"}") as FragmentActivity
        // 25 hours is past the 24-hour limit, so the payment first brings up ShiftExpiredDialog.
        registerShiftOpenedHoursAgo(25)
        app.pay(main, bread to 1f).requireView().requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.shownFragment(main, ShiftExpiredDialog::class.java).requireView().requireViewById<Button>(R.id.button_close_shift).performClick()
        // This uses a longer 20-second wait, because closing the shift and printing come before
        // the result.
        app.waitFor("the result", 20_000) { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        val store = app.cloud.store()
        assertNotNull(store.shift(501).closedDate)
        assertTrue(store.outcomes.single().printed)
        // The sale must be saved in the shift opened after the close, not in shift 501.
        assertNotEquals(501L, store.sales.single().shiftId)
    }

    /**
     * With a register, a sale of goods of two taxation systems (the legal entity's USN and, for the
     * service, its patent) is printed as two receipts, each paid half in cash and half by card as the
     * whole sale is; the sale is saved once.
     */
    @Test
    fun aSaleOfTwoTaxationSystemsIsPrintedAsTwoReceiptsAndSavedOnce() {
        app.signIn()
        val main = app.launchWithAtol()
        // Clears the driver's recorded receipts, so the list checked below holds only this sale's
        // two receipts.
        Fptr.receipts().clear()
        val payment = app.pay(main, bread to 1f, Good(id = 709, name = "Заточка ножей", price = Money("250.00"), taxationSrcRaw = 2) to 1f).requireView()
        payment.requireViewById<EditText>(R.id.edittext_cash_input).setText("152.45")
        // Clicking the card field fills in the rest: the total is 54.90 + 250.00 = 304.90, so the
        // card part is 304.90 - 152.45 = 152.45.
        payment.requireViewById<View>(R.id.edittext_card_input).performClick()
        payment.requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the result", 20_000) { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        // Each receipt is split in the same half-and-half ratio as the whole sale: 54.90 becomes
        // 27.45 + 27.45, and 250.00 becomes 125.00 + 125.00.
        assertEquals(listOf("СНО 2: 54.90, наличные 27.45, безналичные 27.45", "СНО 32: 250.00, наличные 125.00, безналичные 125.00"), Fptr.receipts())
        val sale = app.cloud.store().sales.single()
        // The cloud keeps a single sale with the whole cash and card parts, not one sale per
        // receipt.
        assertEquals(listOf("152.45", "152.45"), listOf(sale.cash, sale.card).map { it.setScale(2).toPlainString() })
        assertEquals(2, app.cloud.store().outcomes.single().goods.size())
    }
}
