/*
 * Pays for one bread by card through a simulated MSPOS terminal, then checks the screen, the cloud
 * store and the terminal's batch. Each test signs in and hands its terminal (and in one case a
 * fiscal core) to app.useMspos before launch. It then reaches the payment screen with app.pay and
 * taps the card field, then Pay. Both tests expect RRN 100000000001 for the first payment on a
 * fresh terminal.
 */
package ru.syvario.android.cashbox.gui.views.payment

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elnodex.smartskyposlib.TransactionParams
import com.elnodex.smartskyposlib.TransactionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import standin.devices.FiscalCore
import standin.devices.SmartSkyPos
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class AcquiringPaymentTest {
    @get:Rule val app = AppRun()

    /**
     * With MSPOS acquiring, paying by card from the payment screen shows the terminal's states while
     * the card is read, and the sale saved in the cloud carries the payment's RRN.
     */
    @Test
    fun cardPaymentShowsTheTerminalStatesAndSavesItsRrn() {
        // 1 500 ms of card reading leaves a window in which the wait below can find the reading
        // prompt on screen.
        val terminal = SmartSkyPos().apply { cardReadingMillis = 1_500 }
        app.signIn()
        app.useMspos(pos = terminal)
        val main = app.launch() as FragmentActivity
        val view = app.pay(main, bread to 1f).requireView()
        view.requireViewById<View>(R.id.edittext_card_input).performClick()
        view.requireViewById<Button>(R.id.payment_button).performClick()
        app.waitFor("the card reading on the screen") { AppRun.screen(main).contains("Сотояние эквайринга:\nПриложите карту") }
        val sales = app.cloud.store().sales
        // The list is read under its own lock while the wait polls it.
        app.waitFor("the sale in the cloud") { synchronized(sales) { sales.isNotEmpty() } }
        // setScale(2) brings the stored amount to two places, so it compares with 54.90, one bread
        // paid in full by card.
        assertEquals(listOf<Any?>(BigDecimal("54.90"), 100000000001L), sales.single().let { listOf(it.card.setScale(2), it.cardRrn) })
        assertEquals(1, terminal.batchSize())
    }

    /**
     * With the register out of paper, the card is paid, the receipt fails to print and the app
     * cancels that card payment on the terminal; no sale is saved.
     */
    @Test
    fun aFailedPrintCancelsTheCardPayment() {
        var cancelled: String? = null
        val terminal = object : SmartSkyPos() {
            // Each cancel passes through here and records the RRN it was asked to reverse.
            override fun cancel(params: TransactionParams): TransactionResult = super.cancel(params).also { cancelled = params.rrn }
        }
        app.signIn()
        // paperEnd makes the receipt print fail after the card has already been paid.
        app.useMspos(core = FiscalCore().apply { paperEnd = true }, pos = terminal)
        val main = app.launch() as FragmentActivity
        val view = app.pay(main, bread to 1f).requireView()
        view.requireViewById<View>(R.id.edittext_card_input).performClick()
        view.requireViewById<Button>(R.id.payment_button).performClick()
        val finish = app.shownFragment(main, FinishPaymentFragment::class.java).requireView()
        app.waitFor("the error", 20_000) { finish.requireViewById<View>(R.id.error_layout).visibility == View.VISIBLE }
        val error = finish.requireViewById<TextView>(R.id.error_text).text.toString()
        assertTrue(error, error.contains("PAPER END") && !error.contains("100000000001"))
        // The cancel named the payment's RRN, the batch is empty again and no sale reached the
        // cloud.
        assertEquals(listOf<Any?>("100000000001", 0, 0), listOf(cancelled, terminal.batchSize(), app.cloud.store().sales.size))
    }
}
