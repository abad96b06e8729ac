package ru.syvario.android.cashbox.gui.views.outcome_return

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import com.google.gson.JsonArray
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.views.row
import ru.syvario.android.cashbox.gui.views.tobacco
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.ReturnCreateRequest
import ru.syvario.android.cashbox.gui.views.bread
import ru.syvario.android.cashbox.gui.views.document
import ru.syvario.android.cashbox.gui.views.milk
import ru.syvario.android.cashbox.gui.views.return_payment.ReturnPaymentActivity
import ru.syvario.android.cashbox.gui.views.release
import ru.syvario.android.cashbox.gui.views.returnOfFirstSale
import ru.syvario.android.cashbox.gui.views.launchWithAtol
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.CRMCashInCashOutBody
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Unit
import ru.obvonex.drivers10.fptr.Fptr
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class OutcomeReturnActivityTest {
    @get:Rule val app = AppRun()

    /** Tobacco packs sold by the piece, with the unit's OKEI code that the register's receipt needs. */
    private val packs = tobacco.copy(unit = Unit(okeiCode = "796"))

    /** The goods of a carried-out sale are picked one by one, by a typed count or all at once, the sum shows on the button, and the refund screen follows. */
    @Test
    fun goodsArePickedForReturnThenTheRefundScreenFollows() {
        app.cloud.store().document(bread to 2f, milk to 1f, cash = "199.70")
        app.signIn()
        val screen = app.returnOfFirstSale(app.launch() as MainActivity) as OutcomeReturnActivity
        val list = screen.requireViewById<RecyclerView>(R.id.goods_list_recycler_view)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0) }.itemView
        row.requireViewById<View>(R.id.plusCountButton).performClick()
        assertEquals("54.90", screen.requireViewById<TextView>(R.id.amount_label).text.toString())
        row.requireViewById<EditText>(R.id.good_count_field).apply { setText("2"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertEquals("109.80", screen.requireViewById<TextView>(R.id.amount_label).text.toString())
        row.requireViewById<EditText>(R.id.good_count_field).apply { setText(""); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        assertEquals("109.80", screen.requireViewById<TextView>(R.id.amount_label).text.toString())

        screen.onOptionsItemSelected(RoboMenuItem(R.id.add_all_goods))
        assertEquals("199.70", screen.requireViewById<TextView>(R.id.amount_label).text.toString())
        release(screen.requireViewById(R.id.bottomActionButton))
        val refund = app.next(screen)
        assertEquals(ReturnPaymentActivity::class.java, refund.javaClass)
        val request = refund.intent.getParcelableExtra<ReturnCreateRequest>("returnCreateBody")!!
        assertTrue(request.isAllPositionsSelected)
    }

    /**
     * One of two marked packs is put in the return by scanning its sold mark in ScanMarkDialog; the
     * register's refund receipt holds that pack alone, and the cloud records its refund. A later
     * return of all that is left holds only the other pack's mark.
     */
    @Test
    fun aMarkedPackIsRefundedByItsScannedMark() {
        val marks = listOf("04600000000046ABCDEFGADI8abcd", "04600000000046ABCDEFHADI8abcd")
        app.cloud.store().document(packs to 2f, cash = "380.00").goods[0].asJsonObject.add("qrcodes", JsonArray().apply { marks.forEach(::add) })
        app.signIn()
        val main = app.launchWithAtol()
        runBlocking { AppAPI.getInstance().crm.cashIn(CRMCashInCashOutBody(Money("380.00"))) }   // the packs' cash, in the register's drawer
        val screen = app.returnOfFirstSale(main) as OutcomeReturnActivity
        row(screen.requireViewById(R.id.goods_list_recycler_view), 0).requireViewById<View>(R.id.plusCountButton).performClick()
        app.waitFor("the mark dialog") { (ShadowDialog.getLatestDialog() as? ScanMarkDialog)?.isShowing == true }
        screen.sendBroadcast(Intent("ru.syvario.cashbox.broadcasts.barcode_listener").putExtra("dataMatrix", marks[1]))
        app.waitFor("the marked good in the return") { screen.requireViewById<TextView>(R.id.amount_label).text.toString() == "190.00" }
        /** Refunds the pack put in the return in cash, with a reason; the register's receipt holds that pack alone. */
        fun refundOnePack(screen: OutcomeReturnActivity) {
            release(screen.requireViewById(R.id.bottomActionButton))
            val refund = app.next(screen) as ReturnPaymentActivity
            refund.requireViewById<EditText>(R.id.comment_text).setText("Возврат пачки")
            refund.requireViewById<View>(R.id.make_return_button).performClick()
            app.waitFor("the success sheet", 20_000) { refund.requireViewById<TextView>(R.id.return_progress_return_sum).text.toString() == "190.00" }
            assertTrue(Fptr.receipts().last(), Fptr.receipts().last().endsWith(": 190.00, наличные 190.00, безналичные 0.00"))
        }
        refundOnePack(screen)
        assertEquals("190.00", app.cloud.store().sales.single { it.type == "return" }.cash.setScale(2).toPlainString())

        // A new return of that sale takes all that is left: the other pack, by its mark alone.
        val rest = app.returnOfFirstSale(main) as OutcomeReturnActivity
        rest.onOptionsItemSelected(RoboMenuItem(R.id.add_all_goods))
        assertEquals("190.00", rest.requireViewById<TextView>(R.id.amount_label).text.toString())
        refundOnePack(rest)
        assertEquals(2, app.cloud.store().sales.count { it.type == "return" })
    }

    /**
     * A marked good whose mark is lost or damaged goes in the return by the dialog's lost-mark
     * choice (the register can't print a mark again, so that choice is not offered), and leaves it
     * without a scan.
     */
    @Test
    fun aGoodWithALostMarkIsReturnedAsDamaged() {
        val marks = JsonArray().apply { add("04600000000046ABCDEFGADI8abcd"); add("04600000000046ABCDEFHADI8abcd") }
        app.cloud.store().document(packs to 2f, cash = "380.00").goods[0].asJsonObject.add("qrcodes", marks)
        app.signIn()
        val screen = app.returnOfFirstSale(app.launch() as MainActivity) as OutcomeReturnActivity
        val amount = screen.requireViewById<TextView>(R.id.amount_label)
        row(screen.requireViewById(R.id.goods_list_recycler_view), 0).requireViewById<View>(R.id.plusCountButton).performClick()
        app.waitFor("the mark dialog") { (ShadowDialog.getLatestDialog() as? ScanMarkDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.print_damaged_mark_button).visibility)
        dialog.requireViewById<View>(R.id.damaged_mark_button).performClick()
        assertEquals("190.00", amount.text.toString())
        row(screen.requireViewById(R.id.goods_list_recycler_view), 0).requireViewById<View>(R.id.minusCountButton).performClick()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals("0.00", amount.text.toString())
    }

    /** With goods of several taxation types only the whole sale is returned: the note's action picks all goods. */
    @Test
    fun withSeveralTaxationTypesOnlyAFullReturnGoesOn() {
        app.cloud.store().document(bread to 1f, milk.copy(taxationSrcRaw = 2) to 1f, cash = "144.80")
        app.signIn()
        val screen = app.returnOfFirstSale(app.launch() as MainActivity) as OutcomeReturnActivity
        val note = screen.getString(R.string.go_payment_return_error_check_taxation)
        app.waitFor("the note") { note in app.dialog() }
        val first = ShadowDialog.getLatestDialog()
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        row(screen.requireViewById(R.id.goods_list_recycler_view), 0).requireViewById<View>(R.id.plusCountButton).performClick()
        release(screen.requireViewById(R.id.bottomActionButton))
        assertNotSame(first, ShadowDialog.getLatestDialog())
        assertTrue(note in app.dialog())
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        assertEquals("144.80", screen.requireViewById<TextView>(R.id.amount_label).text.toString())
        release(screen.requireViewById(R.id.bottomActionButton))
        assertEquals(ReturnPaymentActivity::class.java, app.next(screen).javaClass)
    }
}
