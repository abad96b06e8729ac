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
import ru.syvario.android.cashbox.gui.views.shift.ShiftFragment
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CashOutActivityTest {
    @get:Rule val app = AppRun()

    /** Without a register (and not in test mode) the cash-out by a category is only saved in the cloud. */
    @Test
    fun cashOutNeedsACategoryAndIsSavedInTheCloudWithoutARegister() {
        app.signIn()
        SharedPreferencesHelper.getInstance().checkTestCRM = false
        val shift = app.section(app.launch(), R.id.nav_shift, ShiftFragment::class.java)
        app.waitFor("the shift's status") { !shift.requireView().findViewById<View>(R.id.progress_shift_status)!!.isShown }
        shift.requireView().findViewById<View>(R.id.cash_out_button)!!.performClick()
        val cashOut = withActionBar(shift.requireActivity()) as CashOutActivity
        cashOut.findViewById<TextInputEditText>(R.id.cash_sum_field)!!.setText("120")
        shadowOf(cashOut).clickMenuItem(R.id.ok_button)
        assertTrue(app.dialog(), app.dialog().contains(cashOut.getString(R.string.error_expense_category_id_required)))
        ShadowDialog.getLatestDialog().dismiss()

        val categories = cashOut.findViewById<Spinner>(R.id.cash_out_categories_spinner)!!
        assertEquals("Хозяйственные расходы", categories.adapter.getItem(2))
        categories.setSelection(2)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        shadowOf(cashOut).clickMenuItem(R.id.ok_button)
        app.waitFor("the cash-out saved") { cashOut.isFinishing }
        val application = shadowOf(app.context as android.app.Application)
        app.waitFor("the shift screen's alert (sent ${application.broadcastIntents.map { it.action }}, receivers ${application.registeredReceivers.flatMap { r -> (0 until r.intentFilter.countActions()).map { r.intentFilter.getAction(it) } }}, dialogs ${app.dialog()})") { app.dialog().contains("120.00") }
        val op = app.cloud.store().cashOps.last()
        assertEquals(1002L, op.typeId)
        assertEquals(BigDecimal("120.00"), op.summ.setScale(2))
    }

    /**
     * The screen the shift screen starts, as [AppRun.next] builds it, in an action-bar theme: it
     * uses the action bar, and the manifest gives it no theme with one.
     */
    private fun withActionBar(from: android.app.Activity): android.app.Activity {
        var intent: android.content.Intent? = null
        app.waitFor("the screen started") { intent = shadowOf(from).nextStartedActivity; intent != null }
        val controller = org.robolectric.Robolectric.buildActivity(Class.forName(intent!!.component!!.className).asSubclass(android.app.Activity::class.java), intent)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_DarkActionBar)
        return controller.setup().get()
    }
}
