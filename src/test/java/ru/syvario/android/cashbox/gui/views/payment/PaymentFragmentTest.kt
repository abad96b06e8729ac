package ru.syvario.android.cashbox.gui.views.payment

import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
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
        val view = app.pay(main, bread to 2f).requireView()
        val cash = view.requireViewById<EditText>(R.id.edittext_cash_input)
        val card = view.requireViewById<EditText>(R.id.edittext_card_input)
        assertEquals("109.80", cash.text.toString())

        card.setText("500")
        card.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("109.80", card.text.toString())

        val quick = view.requireViewById<LinearLayout>(R.id.price_helper_layout)
        (0 until quick.childCount).map { quick.getChildAt(it) as Button }.first { it.text == "200" }.performClick()
        assertEquals("200.00", cash.text.toString())
        assertEquals("0.00", card.text.toString())
        assertEquals("90.20", view.requireViewById<TextView>(R.id.textview_odd_sum).text.toString())

        view.requireViewById<Button>(R.id.payment_button).performClick()
        app.shownFragment(main, FinishPaymentFragment::class.java)
    }
}
