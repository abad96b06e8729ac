package ru.syvario.android.cashbox.gui.views.shift

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel
import ru.syvario.android.cashbox.gui.views.light_login.LightLoginActivity
import java.math.BigDecimal
import ru.obvonex.drivers10.fptr.Fptr
import ru.syvario.android.cashbox.gui.views.openShiftSection
import ru.syvario.android.cashbox.gui.views.registerShiftOpenedHoursAgo
import standin.cloud.CloudStore

@RunWith(RobolectricTestRunner::class)
class ShiftFragmentTest {
    @get:Rule val app = AppRun()

    private fun ShiftFragment.text(id: Int) = requireView().findViewById<TextView>(id)!!.text.toString()

    /** Signs in, starts the app and opens the shift section; waits until its status and the register's are in. */
    private fun shiftScreen(testMode: Boolean = true): ShiftFragment {
        app.signIn()
        SharedPreferencesHelper.getInstance().checkTestCRM = testMode
        return app.openShiftSection()
    }

    /** The register's drawer, in kopecks, as the app module reports it. */
    private fun drawer() = JSONObject((app.launcher as MainActivity).getCCMInfo()).getJSONObject("cash_drawer_sum").getLong("sum")

    @Test
    fun showsBalancesTotalsAndOperationsOfTheShiftAndReloadsThemOnUpdate() {
        val shift = shiftScreen()
        val list = shift.requireView().findViewById<RecyclerView>(R.id.operation_list_recycle_view)!!
        app.waitFor("the operations") { list.adapter?.itemCount == 2 }
        assertEquals("1000.00", shift.text(R.id.label_balance_on_start))
        assertEquals("1300.00", shift.text(R.id.label_current_balance))
        assertEquals("500.00", shift.text(R.id.cash_in_sum))
        assertEquals("200.00", shift.text(R.id.cash_out_sum))
        assertEquals("Иван", shift.text(R.id.current_user_name))

        // A sale paid in cash and by card, a cash return and an encashment come in from another device; "update" brings them in
        app.cloud.store().sales.add(CloudStore.Sale().apply {
            id = 9121; posId = 402; userId = 2; shiftId = 501; type = "sale"; cash = BigDecimal("50.00"); card = BigDecimal("179.80")
        })
        app.cloud.store().sales.add(CloudStore.Sale().apply { id = 9122; posId = 402; userId = 2; shiftId = 501; type = "return"; cash = BigDecimal("20.00") })
        app.cloud.store().cashOps.add(CloudStore.CashOp().apply { id = 9123; posId = 402; userId = 2; shiftId = 501; typeId = -99; summ = BigDecimal("100.00") })
        shift.onOptionsItemSelected(RoboMenuItem(R.id.action_update))
        app.waitFor("the operations again") { list.adapter?.itemCount == 6 }
        app.waitFor("the new balance") { shift.text(R.id.label_current_balance) == "1230.00" }
        assertEquals(listOf("229.80", "50.00", "179.80"), listOf(R.id.sales_total_sum, R.id.sales_total_cash, R.id.sales_total_card).map { shift.text(it) })
        // Net of returns; the encashment has its own total and is not a cash-out
        assertEquals(listOf("20.00", "209.80", "100.00", "200.00"),
            listOf(R.id.returns_total_sum, R.id.clean_total_sum, R.id.label_encashments_sum, R.id.cash_out_sum).map { shift.text(it) })
    }

    @Test
    fun closingWithTheRegisterPrintsTheZReportAndClosesTheCloudShiftLeavingTheSumAsked() {
        app.saveAtolRegister()
        Fptr::class.java.getDeclaredField("cash").apply { isAccessible = true }.setLong(null, 130_000)   // the shift's 1300.00 in the register's drawer
        val shift = shiftScreen()
        shift.requireView().findViewById<View>(R.id.close_shift_button)!!.performClick()
        app.waitFor("the close dialog") { app.dialog().contains(shift.getString(R.string.close_shift)) }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<SwitchCompat>(R.id.auto_encashment_switch)!!.isChecked = true
        dialog.findViewById<TextInputEditText>(R.id.remains_field)!!.text!!.apply { clear(); append("-300") }   // typed: a money field takes no sign
        assertTrue(app.dialog(), app.dialog().contains("Будет изъято: 1000.00"))   // 1300 in the drawer, 300 left
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        app.waitFor("the PIN screen after closing", 20_000) { next(shift) == LightLoginActivity::class.java.name }
        val closed = app.cloud.store().shift(501)
        assertNotNull(closed.closedDate)
        assertEquals(BigDecimal("1000.00"), closed.collected.setScale(2))
        assertEquals(false, (app.launcher as MainActivity).ccmIsDayOpened())
        assertEquals(30_000, drawer())
    }

    /** Without a register (and not in test mode) the cloud closes the shift alone; the light logout leads to the PIN screen. */
    @Test
    fun closingWithoutARegisterClosesInTheCloudAndLogsOutToThePinScreen() {
        val shift = shiftScreen(testMode = false)
        shift.requireView().findViewById<View>(R.id.close_shift_button)!!.performClick()
        app.waitFor("the close dialog") { app.dialog().contains(shift.getString(R.string.close_shift)) }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor("the PIN screen after closing", 20_000) { next(shift) == LightLoginActivity::class.java.name }
        assertNotNull(app.cloud.store().shift(501).closedDate)
        assertTrue(app.cloud.store().sessions.values.any { it.light })
    }

    /** With the cloud out of reach there is no shift status; the close dialog still takes the sum to leave. */
    @Test
    fun closeDialogWithoutAShiftStatusTakesTheSum() {
        app.signIn()
        val main = app.launch()
        app.cloud.stop()
        val shift = app.section(main, R.id.nav_shift, ShiftFragment::class.java)
        app.waitFor("the status error") { app.dialog().contains(shift.getString(R.string.shift_status_error)) }
        ShadowDialog.getLatestDialog().dismiss()
        shift.requireView().findViewById<View>(R.id.close_shift_button)!!.performClick()
        app.waitFor("the close dialog") { app.dialog().contains(shift.getString(R.string.close_shift)) }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<SwitchCompat>(R.id.auto_encashment_switch)!!.isChecked = true
        dialog.findViewById<TextInputEditText>(R.id.remains_field)!!.setText("300")
        assertTrue(app.dialog(), app.dialog().contains(shift.getString(R.string.close_shift_remain_balance, "0.00")))
    }

    @Test
    fun aRegisterWithoutAnOpenShiftOffersToOpenOneWhichTheCloudOpensAndTheAppCloses() {
        app.saveAtolRegister()
        app.signIn(posId = 401)
        val main = app.launch()
        (app.launcher as MainActivity).ccmZReport()
        val shift = app.section(main, R.id.nav_shift, ShiftFragment::class.java)
        val open = shift.requireView().findViewById<View>(R.id.open_crm_shift_button)!!
        // The offer follows the register's status, the label the cloud's: they answer apart
        app.waitFor("the offer to open a shift and the shift's status") { open.isShown && shift.text(R.id.shift_opened_date_label).isNotEmpty() }
        assertEquals(shift.getString(R.string.shift_is_closed), shift.text(R.id.shift_opened_date_label))
        open.performClick()
        app.waitFor("the opened shift") { shift.text(R.id.current_user_name) == "Иван" && !open.isShown }
        assertTrue(shift.text(R.id.shift_opened_date_label).startsWith("Смена открыта"))
        val opened = app.cloud.store().openShift(401)
        assertEquals(app.cloud.store().user(1).id, opened.userId)

        // The whole app works with the new shift: closing it closes that shift in the cloud.
        shift.requireView().findViewById<View>(R.id.close_shift_button)!!.performClick()
        app.waitFor("the close dialog") { app.dialog().contains(shift.getString(R.string.close_shift)) }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor("the PIN screen after closing", 20_000) { next(shift) == LightLoginActivity::class.java.name }
        assertNotNull(app.cloud.store().shift(opened.id).closedDate)
    }

    /** With a register the X report is printed by it; with its shift over 24 hours the X report is refused with the error. */
    @Test
    fun xReportIsPrintedByTheRegisterAndRefusedOnAnExpiredShift() {
        app.saveAtolRegister()
        val shift = shiftScreen()
        val printed = Fptr.xReports()
        shift.onOptionsItemSelected(RoboMenuItem(R.id.action_print_x_report))
        app.waitFor("the X report printed") { Fptr.xReports() == printed + 1 }

        registerShiftOpenedHoursAgo(25)
        shift.onOptionsItemSelected(RoboMenuItem(R.id.action_print_x_report))
        app.waitFor("the note") { app.dialog().contains(shift.getString(R.string.error_shift_expired)) }
        assertEquals(printed + 1, Fptr.xReports())
        (app.launcher as MainActivity).ccmZReport()   // the register's shift, shared by the tests of the run, closed
    }

    /** The cloud refusing the close (the shift already closed there) shows the close error. */
    @Test
    fun closingRefusedByTheCloudShowsTheError() {
        val shift = shiftScreen(testMode = false)
        app.cloud.store().shift(501).closedDate = CloudStore.now()
        shift.requireView().findViewById<View>(R.id.close_shift_button)!!.performClick()
        app.waitFor("the close dialog") { app.dialog().contains(shift.getString(R.string.close_shift)) }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor("the error") { app.dialog().contains(shift.getString(R.string.unknown_error_close_shift)) }
    }

    @Test
    fun xReportOnTheTestRegisterShowsItsError() {
        val shift = shiftScreen()
        shift.onOptionsItemSelected(RoboMenuItem(R.id.action_print_x_report))
        app.waitFor("the note") { app.dialog().contains(shift.getString(R.string.failure_get_status_crm)) }
    }

    /** With MSPOS acquiring, the button reconciles the terminal's batch; the button comes back. */
    @Test
    fun closingTheAcquiringShiftReconcilesTheTerminalAndGivesTheButtonBack() {
        app.useMspos()
        val shift = shiftScreen()
        app.waitFor("the terminal connected") { AcquiringViewModel.acquiringConnected.value == true }
        val button = shift.requireView().findViewById<View>(R.id.close_shift_acquiring_button)!!
        button.performClick()
        assertEquals(false, button.isEnabled)
        app.waitFor("the outcome") { app.dialog().contains(shift.getString(R.string.acquiring_close_shift_success)) }
        assertTrue(button.isEnabled)
    }

    private fun next(shift: ShiftFragment) = shadowOf(shift.requireActivity()).peekNextStartedActivity()?.component?.className
}
