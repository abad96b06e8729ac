/*
 * Runs the library's SkyPaymentActivity under Robolectric with the AppRun rule and checks both an
 * approved payment and a refused operation type. Each screen is built and set up from an intent.
 * The test then polls up to 20 seconds until the screen is finishing and reads the outcome from
 * the activity's shadow.
 */
package com.elnodex.smartskyposlib.ui

import android.app.Activity
import android.content.Intent
import com.elnodex.smartskyposlib.TransactionParams
import com.elnodex.smartskyposlib.TransactionResult
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.AppRun

@RunWith(RobolectricTestRunner::class)
class SkyPaymentActivityTest {
    @get:Rule val app = AppRun()

    /** How a caller uses the library's payment screen: start it with the type and the amount, read transactionResult from its result. */
    @Test
    fun paymentThroughTheLibraryScreen() {
        app.useMspos()
        val intent = Intent(app.context, SkyPaymentActivity::class.java)
            .putExtra(PaymentActivity.TYPE_KEY, PaymentActivity.TYPE_PAYMENT)
            .putExtra(PaymentActivity.PARAMS_KEY, TransactionParams(BigDecimal("150.00")).apply { currencyCode = "643" })
        val screen = Robolectric.buildActivity(SkyPaymentActivity::class.java, intent).setup().get()
        // setup() only starts the screen and the result comes later, so the test waits for
        // isFinishing before it reads anything.
        app.waitFor("the transaction result", 20_000) { screen.isFinishing }
        val result = shadowOf(screen).resultIntent.getParcelableExtra<TransactionResult>(PaymentActivity.RESULT_KEY)!!
        // Code and rc are compared as one list, so a mismatch shows both values at once; 0 and
        // "00" are the expected values for the approved payment.
        assertEquals(listOf(0, "00"), listOf(result.code, result.rc))
        // Only the rrn's length is pinned, at 12 characters, not its digits.
        assertEquals(12, result.rrn.length)

        // The copied intent keeps the amount and currency, and only the type is replaced with a
        // value the screen does not accept.
        val unknown = Robolectric.buildActivity(SkyPaymentActivity::class.java, Intent(intent).putExtra(PaymentActivity.TYPE_KEY, "unknown")).setup().get()
        app.waitFor("the unknown operation type to be refused", 20_000) { unknown.isFinishing }
        // The refusal is checked only through the result code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).resultCode)
    }
}
