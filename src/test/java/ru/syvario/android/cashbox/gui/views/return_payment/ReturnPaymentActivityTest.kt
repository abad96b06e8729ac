package ru.syvario.android.cashbox.gui.views.return_payment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.repositories.AcquiringSettingsRepository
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

    /** A cash refund of the whole sale needs a comment; "make return" records it in the cloud's open shift and marks the goods returned. */
    @Test
    fun aCashRefundWithACommentIsRecorded() {
        val doc = app.cloud.store().document(bread to 2f, milk to 1f, cash = "199.70")
        app.signIn()
        SharedPreferencesHelper.getInstance().setCheckTestCRM(false)
        val pick = app.returnOfFirstSale(app.launch() as MainActivity) as OutcomeReturnActivity
        pick.onOptionsItemSelected(RoboMenuItem(R.id.add_all_goods))
        release(pick.requireViewById(R.id.bottomActionButton))
        val screen = app.next(pick) as ReturnPaymentActivity
        assertEquals("199.70", screen.requireViewById<EditText>(R.id.edittext_cash_input).text.toString())

        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val message = screen.getString(R.string.empty_comment_return)
        app.waitFor("the comment error") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == message
        }
        ShadowDialog.getLatestDialog().dismiss()
        screen.requireViewById<EditText>(R.id.comment_text).setText("Покупатель передумал")
        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val sum = screen.requireViewById<TextView>(R.id.return_progress_return_sum)
        app.waitFor("the success sheet") { sum.text.toString() == "199.70" }
        val refund = app.cloud.store().sales.single { it.type == "return" }
        assertEquals(501L, refund.shiftId)
        assertEquals("199.70", refund.cash.setScale(2).toPlainString())
        assertEquals(listOf(2f, 1f), doc.goods.map { it.asJsonObject["return_cnt"].asFloat })
    }

    /** With acquiring on, a card refund must equal the sale's card payments: a part of them is refused and the refund falls back to cash. */
    @Test
    fun aCardRefundThroughAcquiringMustEqualTheCardPayments() {
        val store = app.cloud.store()
        store.document(bread to 2f, milk to 1f, card = "199.70")
        store.sales.last().cardRrn = 123456L
        app.signIn()
        val main = app.launch() as MainActivity
        SharedPreferencesHelper.getInstance().acquiringSettingsModel = AcquiringSettingsRepository.Model(acquiringEnabled = true)
        val pick = app.returnOfFirstSale(main) as OutcomeReturnActivity
        row(pick.requireViewById(R.id.goods_list_recycler_view), 0).requireViewById<View>(R.id.plusCountButton).performClick()
        release(pick.requireViewById(R.id.bottomActionButton))
        val screen = app.next(pick) as ReturnPaymentActivity
        val message = screen.getString(R.string.alert_message_not_available_card_return, Money("54.90"), Money("199.70"), Money("199.70"))
        app.waitFor("the refusal") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == message
        }
        assertEquals("54.90", screen.requireViewById<EditText>(R.id.edittext_cash_input).text.toString())
    }

    /** A sale not carried out skips the choice of goods: its refund receipt is printed and the refund recorded through outcomePay. */
    @Test
    fun theRefundOfASaleNotCarriedOutIsPrintedAndRecorded() {
        val doc = app.cloud.store().document(bread to 2f, card = "109.80", carryOut = false)
        app.signIn()
        val pick = app.returnOfFirstSale(app.launchWithAtol())
        val screen = app.next(pick) as ReturnPaymentActivity
        assertEquals("109.80", screen.requireViewById<EditText>(R.id.edittext_card_input).text.toString())
        screen.requireViewById<EditText>(R.id.comment_text).setText("Отказ от заказа")
        screen.requireViewById<View>(R.id.make_return_button).performClick()
        val sum = screen.requireViewById<TextView>(R.id.return_progress_return_sum)
        app.waitFor("the success sheet", 20_000) { sum.text.toString() == "109.80" }
        val refund = app.cloud.store().sales.single { it.type == "return" }
        assertEquals(doc.id, refund.outcomeId)
        assertEquals("109.80", refund.card.setScale(2).toPlainString())
    }
}
