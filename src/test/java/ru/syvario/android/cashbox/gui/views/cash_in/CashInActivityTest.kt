/*
 * Drives the cash-in screen end to end through the AppRun rule: with an Atol register saved it
 * signs in, opens the shift section and taps its cash-in button. Each test then checks three
 * places the cash-in reaches: the screen and its dialogs, the drawer sum read from MainActivity's
 * getCCMInfo JSON, and the last cash operation in the cloud store. The first test covers the
 * empty-sum refusal and a normal save. The second ages the register's shift so the cash-in must
 * close it first.
 */
package ru.syvario.android.cashbox.gui.views.cash_in

import android.view.View
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog
import ru.syvario.android.cashbox.gui.views.openShiftSection
import ru.syvario.android.cashbox.gui.views.registerShiftOpenedHoursAgo
import ru.syvario.android.cashbox.gui.views.shownFragment
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CashInActivityTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test; the launcher, cloud
     * store, dialog and wait helpers below all come from it.
     */
    @get:Rule val app = AppRun()

    /** The register's drawer, in kopecks, as the app module reports it. */
    private fun drawer() = JSONObject((app.launcher as MainActivity).getCCMInfo()).getJSONObject("cash_drawer_sum").getLong("sum")

    @Test
    fun cashInIsPrintedByTheRegisterSavedInTheCloudAndAnnouncedOnTheShiftScreen() {
        app.saveAtolRegister()
        app.signIn()
        val shift = app.openShiftSection()
        // Read before the cash-in so the check below is on the change alone: 150.00 roubles adds
        // 150 × 100 = 15000 kopecks.
        val before = drawer()
        shift.requireView().findViewById<View>(R.id.cash_in_button)!!.performClick()
        val cashIn = app.next(shift.requireActivity()) as CashInActivity
        // The screen text is also the assertion's message, so a failure shows what was on screen.
        assertTrue(AppRun.screen(cashIn), AppRun.screen(cashIn).contains("Наличных в кассе: 1300.00"))
        shadowOf(cashIn).clickMenuItem(R.id.ok_button)
        // With the sum field empty, OK only shows the required-sum dialog and the activity stays
        // open.
        assertTrue(app.dialog(), app.dialog().contains(cashIn.getString(R.string.cash_in_sum_is_required)))

        cashIn.findViewById<TextInputEditText>(R.id.cash_sum_field)!!.text!!.append("-150")   // typed: a money field takes no sign
        shadowOf(cashIn).clickMenuItem(R.id.ok_button)
        // The activity finishing marks the save; the shift screen's alert with the sum follows it.
        app.waitFor("the cash-in saved") { cashIn.isFinishing }
        app.waitFor("the shift screen's alert") { app.dialog().contains("150.00") }
        assertEquals(before + 15000, drawer())
        val op = app.cloud.store().cashOps.last()
        assertEquals(-4L, op.typeId)
        // setScale(2) brings the stored sum to two places, since BigDecimal equality also compares
        // scale.
        assertEquals(BigDecimal("150.00"), op.summ.setScale(2))
    }

    /** With the register's shift over 24 hours the cash-in offers to close it; once closed (register and cloud), the cash-in goes into the next shift. */
    @Test
    fun anExpiredShiftIsClosedFromItsDialogAndTheCashInSavedInTheNextShift() {
        app.saveAtolRegister()
        app.signIn()
        // 25 hours puts the register's shift past the 24-hour limit, so the cash-in stops at
        // ShiftExpiredDialog.
        registerShiftOpenedHoursAgo(25)
        val shift = app.openShiftSection()
        shift.requireView().findViewById<View>(R.id.cash_in_button)!!.performClick()
        val cashIn = app.next(shift.requireActivity()) as CashInActivity
        cashIn.findViewById<TextInputEditText>(R.id.cash_sum_field)!!.setText("150")
        shadowOf(cashIn).clickMenuItem(R.id.ok_button)
        app.shownFragment(cashIn, ShiftExpiredDialog::class.java).requireView().requireViewById<Button>(R.id.button_close_shift).performClick()

        // Waits up to 20 seconds, as the shift is closed before the cash-in is saved.
        app.waitFor("the cash-in saved", 20_000) { cashIn.isFinishing }
        assertNotNull(app.cloud.store().shift(501).closedDate)
        val op = app.cloud.store().cashOps.last()
        // Shift 501 is the one just closed, so the operation has to belong to another shift.
        assertNotEquals(501L, op.shiftId)
        assertEquals(BigDecimal("150.00"), op.summ.setScale(2))
        // An open day on the register shows that a new shift was opened there for the cash-in.
        assertEquals(true, (app.launcher as MainActivity).ccmIsDayOpened())
    }
}
