/*
 * Drives PaymentFragment, reached through app.pay: preset and capped sums, the quick cash buttons,
 * the send-receipt sheet and the refusals before paying. The sums follow from the prices the tests
 * rely on, 54.90 for a bread and 89.90 for a milk. RealTabHost and RealTabSpec, declared below,
 * are installed only for the receipt test, so the sheet's TabHost runs the framework's own code.
 */
package ru.syvario.android.cashbox.gui.views.payment

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.TabHost
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import ru.syvario.android.cashbox.gui.views.settle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.views.SendCheckFragment
import ru.syvario.android.cashbox.gui.views.milk
import ru.syvario.android.cashbox.gui.views.release
import ru.syvario.android.cashbox.gui.views.bread
import ru.syvario.android.cashbox.gui.views.finish_payment.FinishPaymentFragment
import ru.syvario.android.cashbox.gui.views.pay
import ru.syvario.android.cashbox.gui.views.shownFragment

@RunWith(RobolectricTestRunner::class)
class PaymentFragmentTest {
    @get:Rule val app = AppRun()

    /** Cash is preset to what is due, card is capped at it, a quick cash button gives change and "Pay" goes on. */
    @Test
    fun cashCardAndQuickButtonsThenPayGoesToFinishPayment() {
        app.signIn()
        val main = app.launch() as FragmentActivity
        // Two breads at 54.90 come to 109.80 due, the amount cash starts at.
        val view = app.pay(main, bread to 2f).requireView()
        val cash = view.requireViewById<EditText>(R.id.edittext_cash_input)
        val card = view.requireViewById<EditText>(R.id.edittext_card_input)
        assertEquals("109.80", cash.text.toString())

        card.setText("500")
        // The cap is applied on the Done action, so 500 typed into card comes back as the 109.80
        // due.
        card.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("109.80", card.text.toString())

        // Quick buttons are the layout's child Buttons, found by their text. "200" puts 200.00 in
        // cash, clears card and leaves 200 − 109.80 = 90.20 in change.
        val quick = view.requireViewById<LinearLayout>(R.id.price_helper_layout)
        (0 until quick.childCount).map { quick.getChildAt(it) as Button }.first { it.text == "200" }.performClick()
        assertEquals("200.00", cash.text.toString())
        assertEquals("0.00", card.text.toString())
        assertEquals("90.20", view.requireViewById<TextView>(R.id.textview_odd_sum).text.toString())

        view.requireViewById<Button>(R.id.payment_button).performClick()
        app.shownFragment(main, FinishPaymentFragment::class.java)
    }

    /** "Send receipt" takes a phone through its mask, or an e-mail; an invalid e-mail is refused and the sheet stays. */
    @Test
    @Config(shadows = [RealTabHost::class, RealTabSpec::class])
    fun theReceiptIsSentToAPhoneOrAValidEmail() {
        app.signIn()
        val main = app.launch() as FragmentActivity
        val switch = app.pay(main, bread to 1f).requireView().requireViewById<SwitchCompat>(R.id.switch_send_check)
        switch.performClick()
        var sheet = app.shownFragment(main, SendCheckFragment::class.java).requireView()
        val phone = sheet.requireViewById<EditText>(R.id.client_phone)
        phone.setText("9161234567")
        // The mask formats the ten typed digits as a +7 number.
        assertEquals("+7 (916) 123 45 67", phone.text.toString())
        release(sheet.requireViewById(R.id.bottomActionButton))
        // The switch shows the number as bare digits, 79161234567, without the mask.
        app.waitFor("the phone on the switch") { switch.text == "Чек будет отправлен на номер: 79161234567" }

        // Two clicks bring the switch round to opening the sheet again, this time for an e-mail.
        switch.performClick()
        switch.performClick()
        sheet = app.shownFragment(main, SendCheckFragment::class.java).requireView()
        val email = sheet.requireViewById<EditText>(R.id.client_email)
        email.setText("ivanov@")
        release(sheet.requireViewById(R.id.bottomActionButton))
        // "ivanov@" has no domain, so the field shows the format error.
        assertEquals(main.getString(R.string.email_invalid_format), email.error.toString())
        email.setText("ivanov@example.ru")
        release(sheet.requireViewById(R.id.bottomActionButton))
        app.waitFor("the e-mail on the switch") { switch.text == "Чек будет отправлен на email: ivanov@example.ru" }
    }

    /** Payment is refused while the register is on but not connected, and when goods of two taxation types are underpaid. */
    @Test
    fun paymentIsRefusedWithTheRegisterNotConnectedOrMixedTaxationUnderpaid() {
        app.signIn()
        val main = app.launch() as FragmentActivity
        // The copy gives milk taxation type 2, so the cart holds goods of two taxation types.
        val view = app.pay(main, bread to 1f, milk.copy(taxationSrcRaw = 2) to 1f).requireView()
        SharedPreferencesHelper.getInstance().setCRMStatusEnabled(true)
        // LocalBroadcastManager hands the broadcast to the main looper rather than delivering it
        // at once, so settle comes between the broadcast and the click.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("event_crm_DISCONNECTED").putExtra("connected", false))
        settle()
        view.requireViewById<Button>(R.id.payment_button).performClick()
        fun refused(message: Int) = assertTrue(AppRun.dialogTexts().contains(main.getString(message)))
        refused(R.string.crm_disconnected_message)

        SharedPreferencesHelper.getInstance().setCRMStatusEnabled(false)
        val cash = view.requireViewById<EditText>(R.id.edittext_cash_input)
        // 54.90 + 89.90 = 144.80 is due, so 100 in cash underpays. With the register now off,
        // taxation is the only ground left for refusal.
        cash.setText("100")
        cash.onEditorAction(EditorInfo.IME_ACTION_DONE)
        view.requireViewById<Button>(R.id.payment_button).performClick()
        refused(R.string.go_payment_error_check_taxation)
        // Neither refusal may move on to FinishPaymentFragment.
        assertTrue(main.supportFragmentManager.fragments.none { it is FinishPaymentFragment })
    }
}

/**
 * TabHost as Android runs it: Robolectric's own shadow looks for the TabWidget only in an activity,
 * and SendCheckFragment's TabHost is in a dialog.
 */
@Implements(TabHost::class)
class RealTabHost : ShadowViewGroup()

@Implements(TabHost.TabSpec::class)
class RealTabSpec
