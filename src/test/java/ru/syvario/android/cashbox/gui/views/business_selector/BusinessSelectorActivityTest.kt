package ru.syvario.android.cashbox.gui.views.business_selector

import android.content.DialogInterface
import android.view.MotionEvent
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper

@RunWith(RobolectricTestRunner::class)
class BusinessSelectorActivityTest {
    @get:Rule val app = AppRun()

    /** Logs in on the login screen, picks the shop and waits for the first of its POSes to be picked. */
    private fun pickShop(shop: Int): BusinessSelectorActivity {
        val login = app.launch()
        login.requireViewById<EditText>(R.id.login_field).setText("demo@cashbox.test")
        login.requireViewById<EditText>(R.id.password_field).setText("demo1234")
        login.requireViewById<android.view.View>(R.id.sign_button).performClick()
        val selector = app.next(login) as BusinessSelectorActivity
        selector.requireViewById<Spinner>(R.id.spinner_organisation).setSelection(shop)
        val poses = selector.requireViewById<Spinner>(R.id.spinner_poses)
        app.waitFor("the POS list") {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            (poses.adapter?.count ?: 0) > 0
        }
        return selector
    }

    /** Taps the button until it takes the tap: it is enabled once the spinner reports its POS. */
    private fun clickGo(selector: BusinessSelectorActivity) {
        val button = selector.requireViewById<android.view.View>(R.id.bottomActionButton)
        val loader = selector.requireViewById<android.view.View>(R.id.progress_bar)
        app.waitFor("the POS picked") {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
            loader.visibility == android.view.View.VISIBLE
        }
    }

    /** The shop's POS list loads; the POS picked loads and saves its env and the main screen opens. */
    @Test
    fun picksShopAndPosAndOpensTheMainScreen() {
        val selector = pickShop(2)
        assertEquals("Касса кофейни", selector.requireViewById<Spinner>(R.id.spinner_poses).selectedItem)
        clickGo(selector)
        assertEquals(MainActivity::class.java, app.next(selector).javaClass)
        val prefs = SharedPreferencesHelper.getInstance()
        assertEquals("id102", prefs.ownerID)
        assertEquals(411L, prefs.currentPosId)
    }

    /** With monopoly work, the user's open shift on another POS is offered for closing and closed on "fine". */
    @Test
    fun monopolyWorkClosesOpenShiftsOnOtherPoses() {
        val selector = pickShop(1)
        assertEquals("Касса 1", selector.requireViewById<Spinner>(R.id.spinner_poses).selectedItem)
        clickGo(selector)
        app.waitFor("the open shifts alert") { ShadowDialog.getLatestDialog() is AlertDialog }
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Перед сменой организации закройте открытые смены.", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(app.cloud.store().shift(501).closedDate)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java, app.next(selector).javaClass)
        assertNotNull(app.cloud.store().shift(501).closedDate)
        assertEquals(401L, SharedPreferencesHelper.getInstance().currentPosId)
    }
}
