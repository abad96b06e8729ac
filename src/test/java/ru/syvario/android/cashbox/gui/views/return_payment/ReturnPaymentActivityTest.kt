/*
 * Covers ReturnPaymentActivity, where a return is paid back in cash, by card or both. Each test
 * seeds sales in the cloud store, signs in and opens the first sale's return with
 * app.returnOfFirstSale. It then picks goods on OutcomeReturnActivity and follows app.next to the
 * refund screen. A finished return shows its total in return_progress_return_sum and appears as a
 * sale of type "return" in the store, and card tests also watch a simulated terminal's batch.
 * returnAllOfFirstSale bundles the pick-all and comment steps that several tests share.
 */
package ru.syvario.android.cashbox.gui.views.return_payment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import android.widget.Button
import com.elnodex.smartskyposlib.TransactionParams
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog
import ru.syvario.android.cashbox.gui.views.payment
import ru.syvario.android.cashbox.gui.views.registerShiftOpenedHoursAgo
import ru.syvario.android.cashbox.gui.views.shownFragment
import standin.devices.SmartSkyPos
import org.junit.Rule
import org.robolectric.annotation.Config
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.views.launchWithAtol
import ru.syvario.android.cashbox.gui.views.row
import ru.syvario.android.cashbox.gui.views.bread
import ru.syvario.android.cashbox.gui.views.document
import ru.syvario.android.cashbox.gui.views.milk
import ru.syvario.android.cashbox.gui.views.outcome_return.OutcomeReturnActivity
import ru.syvario.android.cashbox.gui.views.release
import ru.syvario.android.cashbox.gui.views.returnOfFirstSale

@RunWith(RobolectricTestRunner::class)
class ReturnPaymentActivityTest {
    @get:Rule val app = AppRun()

    /** A cash refund of the whole sale needs a comment; "make return" records it in the cloud's open shift and marks the goods returned; Back then starts a new sale. */
    @Test
    fun aCashRefundWithACommentIsRecorded() {
        // Two breads at 54.90 and a milk at 89.90 make 199.70, all paid in cash.
        val doc = app.cloud.store().document(bread to 2f, milk to 1f, cash = "199.70")
        app.signIn()
        SharedPreferencesHelper.getInstance().setCheckTestCRM(false)
        val pick = app.returnOfFirstSale(app.launch() as MainActivity) as OutcomeReturnActivity
        pick.onOptionsItemSelected(RoboMenuItem(R.id.add_all_goods))
        release(pick.requireViewById(R.id.bottomActionButton))
        val screen = app.next(pick) as ReturnPaymentActivity
        // With all goods picked, cash is preset to the whole 199.70.
        assertEquals("199.70", screen.requireViewById<EditText>(R.id.edittext_cash_input).text.toString())

        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val message = screen.getString(R.string.empty_comment_return)
        // The empty-comment refusal is an AlertDialog, and the wait reads its message view.
        app.waitFor("the comment error") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == message
        }
        // The refusal is dismissed so the screen can take the second attempt.
        ShadowDialog.getLatestDialog().dismiss()
        screen.requireViewById<EditText>(R.id.comment_text).setText("Покупатель передумал")
        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val sum = screen.requireViewById<TextView>(R.id.return_progress_return_sum)
        app.waitFor("the success sheet") { sum.text.toString() == "199.70" }
        val refund = app.cloud.store().sales.single { it.type == "return" }
        // 501 is the store's open shift, the one the refund is filed in.
        assertEquals(501L, refund.shiftId)
        assertEquals("199.70", refund.cash.setScale(2).toPlainString())
        // Each good's return_cnt now equals what was sold, 2 and 1.
        assertEquals(listOf(2f, 1f), doc.goods.map { it.asJsonObject["return_cnt"].asFloat })
        screen.onBackPressed()
        // Back starts MainActivity, read off the shadow's next started activity.
        assertEquals(MainActivity::class.java.name, org.robolectric.Shadows.shadowOf(screen).nextStartedActivity.component!!.className)
    }

    /**
     * With acquiring on, a card refund must equal the sale's card payments: a part of them is refused
     * and the refund falls back to cash, made in cash alone with the card payment left in the batch.
     */
    @Test
    fun aCardRefundThroughAcquiringMustEqualTheCardPayments() {
        val terminal = SmartSkyPos()
        val store = app.cloud.store()
        store.document(bread to 2f, milk to 1f, card = "199.70")
        // The RRN comes from a payment made on this terminal, so the sale's card payment sits in
        // its batch of one.
        store.sales.last().cardRrn = terminal.payment(TransactionParams(BigDecimal("199.70"))).rrn.toLong()
        app.signIn()
        app.useMspos(pos = terminal)
        val main = app.launch() as MainActivity
        runBlocking { AppAPI.getInstance().crm.cashIn(CRMCashInCashOutBody(Money("54.90"))) }   // the refund's cash, in the register's drawer
        val pick = app.returnOfFirstSale(main) as OutcomeReturnActivity
        // Plus on row 0 picks one bread, 54.90, which is only part of the 199.70 paid by card.
        row(pick.requireViewById(R.id.goods_list_recycler_view), 0).requireViewById<View>(R.id.plusCountButton).performClick()
        release(pick.requireViewById(R.id.bottomActionButton))
        val screen = app.next(pick) as ReturnPaymentActivity
        // The refusal names the refund, 54.90, and the card total, 199.70, twice.
        val message = screen.getString(R.string.alert_message_not_available_card_return, Money("54.90"), Money("199.70"), Money("199.70"))
        app.waitFor("the refusal") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == message
        }
        // The refund falls back to cash at 54.90, and the warning says the sale was paid by card.
        assertEquals("54.90", screen.requireViewById<EditText>(R.id.edittext_cash_input).text.toString())
        assertEquals(screen.getString(R.string.different_payment_alert, "ПО КАРТЕ"), screen.requireViewById<TextView>(R.id.different_payment_warning).text.toString())

        ShadowDialog.getLatestDialog().dismiss()
        screen.requireViewById<EditText>(R.id.comment_text).setText("Возврат хлеба")
        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val sum = screen.requireViewById<TextView>(R.id.return_progress_return_sum)
        // The wait also ends if the batch empties, so an unwanted reversal fails the next
        // assertion instead of timing out.
        app.waitFor("the success sheet or a reversal") { sum.text.toString() == "54.90" || terminal.batchSize() == 0 }
        assertEquals(1, terminal.batchSize())   // no reversal (cancel) through acquiring
        val refund = store.sales.single { it.type == "return" }
        // All 54.90 goes out as cash and none as card.
        assertEquals(listOf("54.90", "0.00"), listOf(refund.cash, refund.card).map { it.setScale(2).toPlainString() })
    }

    /** A sale not carried out skips the choice of goods: its refund receipt is printed and the refund recorded through outcomePay. */
    @Test
    fun theRefundOfASaleNotCarriedOutIsPrintedAndRecorded() {
        // 109.80 is two breads paid by card, on a sale marked with carryOut = false.
        val doc = app.cloud.store().document(bread to 2f, card = "109.80", carryOut = false)
        app.signIn()
        val pick = app.returnOfFirstSale(app.launchWithAtol())
        // No goods are picked, and the refund screen follows the return's opening at once.
        val screen = app.next(pick) as ReturnPaymentActivity
        assertEquals("109.80", screen.requireViewById<EditText>(R.id.edittext_card_input).text.toString())
        screen.requireViewById<EditText>(R.id.comment_text).setText("Отказ от заказа")
        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val sum = screen.requireViewById<TextView>(R.id.return_progress_return_sum)
        // Twenty seconds leave time for the refund receipt to print.
        app.waitFor("the success sheet", 20_000) { sum.text.toString() == "109.80" }
        val refund = app.cloud.store().sales.single { it.type == "return" }
        // outcomeId links the refund to the sale it pays back.
        assertEquals(doc.id, refund.outcomeId)
        assertEquals("109.80", refund.card.setScale(2).toPlainString())
    }

    /** Picks all goods of the first sale for return, types the comment and makes the return: the refund screen. */
    private fun returnAllOfFirstSale(main: MainActivity): ReturnPaymentActivity {
        val pick = app.returnOfFirstSale(main) as OutcomeReturnActivity
        pick.onOptionsItemSelected(RoboMenuItem(R.id.add_all_goods))
        release(pick.requireViewById(R.id.bottomActionButton))
        // The comment is typed before returning, so callers only need make_return_button.
        return (app.next(pick) as ReturnPaymentActivity).also {
            it.requireViewById<EditText>(R.id.comment_text).setText("Возврат товара")
        }
    }

    /** A sale paid with bonuses first, then cash, is refunded in cash (not left at zero for the bonus payment); here in landscape. */
    @Test
    @Config(qualifiers = "land")
    fun aSalePaidWithBonusesFirstIsRefundedInCash() {
        val store = app.cloud.store()
        val doc = store.document(bread to 2f)
        store.payment(doc, bonus = "50.00")
        // 50.00 in bonuses plus 59.80 in cash make the 109.80 of two breads, and the whole sum is
        // offered in cash with card left blank.
        store.payment(doc, cash = "59.80")
        app.signIn()
        val screen = returnAllOfFirstSale(app.launch() as MainActivity)
        assertEquals("109.80", screen.requireViewById<EditText>(R.id.edittext_cash_input).text.toString())
        assertEquals("", screen.requireViewById<EditText>(R.id.edittext_card_input).text.toString())
    }

    /**
     * A sale paid in cash and by two cards is refunded mixed; the card parts are cancelled through
     * acquiring, the one the terminal refuses is reported, and the return goes on.
     */
    @Test
    fun aMixedRefundReportsTheCardPartThatFailedAndGoesOn() {
        val terminal = SmartSkyPos()
        val store = app.cloud.store()
        val doc = store.document(bread to 2f, milk to 1f, cash = "99.70")
        store.payment(doc, card = "40.00", rrn = terminal.payment(TransactionParams(BigDecimal("40.00"))).rrn.toLong())
        // Cash 99.70 plus cards of 40.00 and 60.00 make 199.70, and only the 40.00 payment is in
        // this terminal's batch.
        store.payment(doc, card = "60.00", rrn = 100000000999L)   // of a batch already closed
        app.signIn()
        app.useMspos(pos = terminal)
        val main = app.launch() as MainActivity
        runBlocking { AppAPI.getInstance().crm.cashIn(CRMCashInCashOutBody(Money("99.70"))) }   // the sale's cash, in the register's drawer
        val screen = returnAllOfFirstSale(main)
        assertEquals("99.70", screen.requireViewById<EditText>(R.id.edittext_cash_input).text.toString())
        // Card is preset to both card parts, 40.00 + 60.00 = 100.00.
        assertEquals("100.00", screen.requireViewById<EditText>(R.id.edittext_card_input).text.toString())
        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val failed = screen.getString(R.string.acquiring_card_return_part_failure)
        app.waitFor("the card part that failed") { failed in app.dialog() }
        // The report names the 60.00 part and its RRN.
        assertTrue(app.dialog().let { "Не удалось вернуть: 60.00" in it && "100000000999" in it })
        // The 40.00 part was cancelled, which empties the batch.
        assertEquals(0, terminal.batchSize())
        // Confirming the report lets the return go on.
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        val sum = screen.requireViewById<TextView>(R.id.return_progress_return_sum)
        app.waitFor("the success sheet") { sum.text.toString() == "199.70" }
        val refund = store.sales.single { it.type == "return" }
        // The refund still records 100.00 on card, the failed part included.
        assertEquals(listOf("99.70", "100.00"), listOf(refund.cash, refund.card).map { it.setScale(2).toPlainString() })
    }

    /** A register shift over 24 hours found while making the return is closed from ShiftExpiredDialog; the return then goes on in the new shift. */
    @Test
    fun anExpiredShiftIsClosedThenTheReturnGoesOn() {
        val store = app.cloud.store()
        store.document(bread to 2f, card = "109.80")
        app.signIn()
        val main = app.launchWithAtol()
        // 25 hours is past the 24-hour limit, so making the return finds the shift expired.
        registerShiftOpenedHoursAgo(25)
        val screen = returnAllOfFirstSale(main)
        screen.requireViewById<View>(R.id.make_return_button).performClick()
        app.shownFragment(screen, ShiftExpiredDialog::class.java).requireView().requireViewById<Button>(R.id.button_close_shift).performClick()
        val sum = screen.requireViewById<TextView>(R.id.return_progress_return_sum)
        app.waitFor("the success sheet", 20_000) { sum.text.toString() == "109.80" }
        // Shift 501 is closed, and the return lands in another shift.
        assertNotNull(store.shift(501).closedDate)
        assertNotEquals(501L, store.sales.single { it.type == "return" }.shiftId)
    }
}
