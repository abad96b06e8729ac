package ru.syvario.android.cashbox.gui.views.finish_payment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.views.OutcomeCommentFragment
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog
import ru.syvario.android.cashbox.gui.views.bread
import ru.syvario.android.cashbox.gui.views.launchWithAtol
import ru.syvario.android.cashbox.gui.views.registerShiftOpenedHoursAgo
import ru.syvario.android.cashbox.gui.views.release
import ru.syvario.android.cashbox.gui.views.milk
import ru.syvario.android.cashbox.gui.views.pay
import ru.syvario.android.cashbox.gui.views.shownFragment

@RunWith(RobolectricTestRunner::class)
class FinishPaymentFragmentTest {
    @get:Rule val app = AppRun()

    /** Without a register and out of test mode the sale is saved in the cloud, in the open shift; the result shows sum, received and change. */
    @Test
    fun withoutARegisterTheSaleIsSavedAndTheResultShown() {
        app.signIn()
        SharedPreferencesHelper.getInstance().setCheckTestCRM(false)
        val main = app.launch() as FragmentActivity
        val payment = app.pay(main, bread to 1f, milk to 1f).requireView()
        payment.requireViewById<TextView>(R.id.edittext_cash_input).text = "200"
        payment.requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the result") { finish.requireViewById<View>(R.id.container).visibility == View.VISIBLE }
        assertEquals("144.80", finish.requireViewById<TextView>(R.id.receipt_sum).text.toString())
        assertEquals("55.20", finish.requireViewById<TextView>(R.id.finish_payment_odd_sum).text.toString())
        val sale = app.cloud.store().sales.single()
        assertEquals(501L, sale.shiftId)
        assertEquals("144.80", sale.cash.setScale(2).toPlainString())
        assertEquals(2, app.cloud.store().outcomes.single().goods.size())
    }

    /** In test mode without a register the payment is refused. */
    @Test
    fun inTestModeWithoutARegisterThePaymentIsRefused() {
        app.signIn()
        val main = app.launch() as FragmentActivity
        app.pay(main, bread to 1f).requireView().requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the error") { finish.requireViewById<View>(R.id.error_layout).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.print_error), finish.requireViewById<TextView>(R.id.error_text).text.toString())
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
        release(sheet.requireViewById(R.id.bottomActionButton))
        assertEquals("Заполните поле с комментарием", field.error.toString())
        field.setText("Доставить к 18:00")
        release(sheet.requireViewById(R.id.bottomActionButton))
        app.waitFor("the comment") { finish.requireViewById<Button>(R.id.comment_button).text == "Доставить к 18:00" }
        assertEquals("Доставить к 18:00", app.cloud.store().outcomes.single().description)
    }
}
