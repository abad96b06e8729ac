/*
 * Drives the cash-out screen through the AppRun rule, from the shift section's cash-out button to
 * the cloud store. One test runs without a register and with test mode off: it checks that a
 * category is required and that the saved operation reaches the cloud. The other ages the
 * register's shift and checks that OK stops at ShiftExpiredDialog without saving anything.
 */
package ru.syvario.android.cashbox.gui.views.cash_out

import android.view.View
import android.widget.Spinner
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.MainActivity
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog
import ru.syvario.android.cashbox.gui.views.openShiftSection
import ru.syvario.android.cashbox.gui.views.registerShiftOpenedHoursAgo
import ru.syvario.android.cashbox.gui.views.shownFragment
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CashOutActivityTest {
    @get:Rule val app = AppRun()

    /** Without a register (and not in test mode) the cash-out by a category is only saved in the cloud. */
    @Test
    fun cashOutNeedsACategoryAndIsSavedInTheCloudWithoutARegister() {
        app.signIn()
        // With test mode off and no Atol register saved, nothing is printed, so the cash-out goes
        // to the cloud only.
        SharedPreferencesHelper.getInstance().checkTestCRM = false
        val shift = app.openShiftSection()
        shift.requireView().findViewById<View>(R.id.cash_out_button)!!.performClick()
        val cashOut = app.next(shift.requireActivity()) as CashOutActivity
        // The field drops the sign, so "-120" becomes a sum of 120.
        cashOut.findViewById<TextInputEditText>(R.id.cash_sum_field)!!.text!!.append("-120")   // typed: a money field takes no sign
        shadowOf(cashOut).clickMenuItem(R.id.ok_button)
        // A sum without a category is refused with this dialog; dismissing it lets the later
        // dialog checks see a new one.
        assertTrue(app.dialog(), app.dialog().contains(cashOut.getString(R.string.error_expense_category_id_required)))
        ShadowDialog.getLatestDialog().dismiss()

        val categories = cashOut.findViewById<Spinner>(R.id.cash_out_categories_spinner)!!
        // Position 2 of the seed's category list is the one picked below.
        assertEquals("Хозяйственные расходы", categories.adapter.getItem(2))
        categories.setSelection(2)
        // Runs the main looper so the spinner's selection is handled before OK is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        shadowOf(cashOut).clickMenuItem(R.id.ok_button)
        app.waitFor("the cash-out saved") { cashOut.isFinishing }
        app.waitFor("the shift screen's alert") { app.dialog().contains("120.00") }
        val op = app.cloud.store().cashOps.last()
        // The last cloud operation is this cash-out: type 1002 with a sum of 120.00 at two decimal
        // places.
        assertEquals(1002L, op.typeId)
        assertEquals(BigDecimal("120.00"), op.summ.setScale(2))
    }

    /** With the register's shift over 24 hours the cash-out is not printed nor saved: it offers to close the shift. */
    @Test
    fun anExpiredShiftStopsTheCashOutWithItsDialog() {
        app.saveAtolRegister()
        app.signIn()
        registerShiftOpenedHoursAgo(25)
        val shift = app.openShiftSection()
        shift.requireView().findViewById<View>(R.id.cash_out_button)!!.performClick()
        val cashOut = app.next(shift.requireActivity()) as CashOutActivity
        cashOut.findViewById<TextInputEditText>(R.id.cash_sum_field)!!.setText("120")
        cashOut.findViewById<Spinner>(R.id.cash_out_categories_spinner)!!.setSelection(2)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Counted before OK, so an unchanged count below shows that nothing was saved.
        val saved = app.cloud.store().cashOps.size
        shadowOf(cashOut).clickMenuItem(R.id.ok_button)
        // Only waits for the dialog to show; none of its buttons is tapped.
        app.shownFragment(cashOut, ShiftExpiredDialog::class.java)
        assertEquals(saved, app.cloud.store().cashOps.size)
        (app.launcher as MainActivity).ccmZReport()   // the register's shift, shared by the tests of the run, closed
    }
}
