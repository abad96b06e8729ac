/*
 * Robolectric tests of the settings section, each driving the real screens through the AppRun
 * rule. settings() signs in, launches the main activity into main and opens the settings fragment,
 * and open() clicks a button and waits for the sub-screen in the container. The checks read
 * results from three places: the shared preferences helper, the cloud's store reached through
 * app.cloud, and local_settings.json under the app's external files dir. Saving register or scale
 * settings ends in the apply note, which confirmRestart() accepts before checking that the main
 * activity is started again.
 */
package ru.syvario.android.cashbox.gui.views.settings

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.obvonex.drivers10.fptr.settings.SettingsActivity
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.light_login.LightLoginActivity
import ru.syvario.android.cashbox.gui.views.login.LoginActivity
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.views.settings.crm_settings.CRMSettingsFragment
import ru.syvario.android.cashbox.gui.views.settings.acquiring.AcquiringSettingsFragment
import ru.syvario.android.cashbox.gui.core.api.app.entities.AcquiringType
import ru.syvario.android.cashbox.gui.views.settings.scale.ScaleFragment
import ru.syvario.android.cashbox.gui.views.status.StatusFragment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test; the sign-in, launch,
     * waits, context and cloud store all come through it.
     */
    @get:Rule val app = AppRun()

    /**
     * Set only by settings(); confirmRestart() and any test that reads main must call settings()
     * first, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var main: Activity

    /**
     * Sign-in comes before launch so the main activity starts with a session; the returned
     * fragment is the one shown for the nav_settings entry.
     */
    private fun settings(): SettingsFragment {
        app.signIn()
        main = app.launch()
        return app.section(main, R.id.nav_settings, SettingsFragment::class.java)
    }

    /** Pushes the settings screen's sub-screen behind the button and returns it once shown. */
    private fun <T : Fragment> SettingsFragment.open(button: Int, type: Class<T>): T {
        requireView().findViewById<View>(button)!!.performClick()
        // Read inside the wait block because the sub-screen replaces the container's fragment some
        // time after the click; the last value read is the one returned.
        var fragment: Fragment? = null
        app.waitFor(type.simpleName) {
            fragment = requireActivity().supportFragmentManager.findFragmentById(R.id.container)
            // A match whose view is not yet created is not enough, since callers go straight to
            // requireView(), which would throw.
            type.isInstance(fragment) && fragment!!.view != null
        }
        return type.cast(fragment)!!
    }

    /** The local service's saved settings. */
    private fun local() = JSONObject(File(app.context.getExternalFilesDir(null), "local_settings.json").readText())

    /** Confirms the note on the settings being applied; the app restarts from its launcher (the screens started before are let go). */
    private fun confirmRestart() {
        app.waitFor("the note on the settings") { app.dialog().contains(main.getString(R.string.settings_apply_text)) }
        // Earlier dialogs stay in ShadowDialog's list, so the last one still showing with exactly
        // this message is picked; last() throws NoSuchElementException if none matches.
        ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>()
            .last { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == main.getString(R.string.settings_apply_text) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor("the restart") { main.isFinishing }
        // generateSequence stops at the first null, so every intent started from main is drained,
        // and one of them must target MainActivity.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.toList().any { it.component?.className == ru.syvario.android.cashbox.MainActivity::class.java.name })
    }

    @Test
    fun showsTheAccountSwitchesThePosAndSignsOutToThePinScreen() {
        val settings = settings()
        val screen = AppRun.screen(main)
        // The account's number, name, e-mail and phone must each appear somewhere among the
        // screen's texts.
        listOf("101", "Иван", "demo@cashbox.test", "+79990000001").forEach { assertTrue(screen, screen.contains(it)) }
        val poses = settings.requireView().findViewById<Spinner>(R.id.spinner_poses)!!
        // Position 1 is selected at first; position 0 is the other POS, whose id is 401.
        assertEquals("Касса 2", poses.selectedItem)

        poses.setSelection(0)
        val header = main.findViewById<NavigationView>(R.id.nav_view)!!.getHeaderView(0).findViewById<TextView>(R.id.point_of_sales_name)!!
        // The navigation header follows the POS change later, so it is polled rather than read at
        // once.
        app.waitFor("the header of the new POS") { header.text == "Касса 1" }
        assertEquals(401L, SharedPreferencesHelper.getInstance().currentPosId)
        poses.setSelection(1)
        app.waitFor("the header of the first POS again") { header.text == "Касса 2" }

        settings.requireView().findViewById<View>(R.id.support_site_block)!!.performClick()
        // nextStartedActivity also removes the intent from the queue, so later checks on main's
        // started activities do not see it.
        val site = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals("https://support.pos-vendor.example/", site.dataString)

        // With the session over, the cloud refuses the sign-out: the settings come back with the error
        val store = app.cloud.store()
        // The sessions are copied and the store emptied under the store's monitor, so the next
        // sign-out meets no session; the copy is put back after the error.
        val sessions = synchronized(store) { HashMap(store.sessions).also { store.sessions.clear() } }
        settings.requireView().findViewById<View>(R.id.sign_out_button)!!.performClick()
        app.waitFor("the sign-out error") { app.dialog().contains(main.getString(R.string.error_logout)) }
        // The refused sign-out leaves the settings view shown.
        assertEquals(View.VISIBLE, settings.requireView().findViewById<View>(R.id.settings_view)!!.visibility)
        ShadowDialog.getLatestDialog().dismiss()
        synchronized(store) { store.sessions.putAll(sessions) }

        settings.requireView().findViewById<View>(R.id.sign_out_button)!!.performClick()
        // peek leaves the intent queued, so the wait can poll it on each round without using it
        // up.
        app.waitFor("the PIN screen") { shadowOf(main).peekNextStartedActivity()?.component?.className == LightLoginActivity::class.java.name }
        assertTrue(app.cloud.store().sessions.values.any { it.light })
    }

    /** Without light login in the env, signing out clears the cookie and goes to the login screen. */
    @Test
    fun signsOutToTheLoginScreenWithoutLightLogin() {
        // With light login off for owner 101, the sign-out goes to the full login screen instead
        // of the PIN screen.
        app.cloud.store().owner(101).lightLogin = 0
        settings().requireView().findViewById<View>(R.id.sign_out_button)!!.performClick()
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name })
        // getCookie() gives an empty string once signed out.
        assertEquals("", AuthorizationHelper(app.context).getCookie())
    }

    @Test
    fun registerSettingsSaveTheAtolDriversSettingsAndRestart() {
        val crm = settings().open(R.id.crm_settings_btn, CRMSettingsFragment::class.java)
        val testRegister = crm.requireView().findViewById<CheckBox>(R.id.check_test_crm)!!
        val uniqueMarks = crm.requireView().findViewById<CheckBox>(R.id.check_unique_datamatrix)!!
        // The four captions are checked in screen order: switch, model, test-register box,
        // unique-marks box.
        assertEquals(listOf("Использовать ККТ", "Модель ККТ", "Проверять, не тестовая ли ККТ", "Проверять уникальность марок DataMatrix"),
            listOf(R.id.crm_switch, R.id.txt_model, R.id.check_test_crm, R.id.check_unique_datamatrix).map { crm.requireView().findViewById<TextView>(it)!!.text.toString() })
        testRegister.performClick()
        uniqueMarks.performClick()
        // Each box click is saved to the preferences at once, with no approve: the test-register
        // check reads false and the unique-marks flag equals the box's new state.
        assertFalse(SharedPreferencesHelper.getInstance().checkTestCRM)
        assertEquals(uniqueMarks.isChecked, SharedPreferencesHelper.getInstance().checkMarkUnique)

        // The driver's settings screen opens once the register's settings have come from the local service
        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Approve is clicked on each round because it opens the driver screen only after the local
        // service has answered; each round drains the started-for-result intents looking for the
        // driver's SettingsActivity.
        app.waitFor("the driver's settings screen") {
            crm.requireView().findViewById<View>(R.id.approve_action_btn)!!.performClick()
            request = generateSequence { shadowOf(main).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == SettingsActivity::class.java.name }
            request != null
        }
        crm.requireView().findViewById<SwitchCompat>(R.id.crm_switch)!!.apply { isPressed = true; performClick() }
        // The driver's screen is built from the captured intent and set up; the result code and
        // intent it sets are then delivered to main, as the system would on its return.
        val driver = Robolectric.buildActivity(SettingsActivity::class.java, request!!.intent).setup().get()
        shadowOf(main).receiveResult(request!!.intent, shadowOf(driver).resultCode, shadowOf(driver).resultIntent)

        confirmRestart()
        // The saved register type is code 7 and the register is on.
        assertEquals(7, local().getInt("ccm/type"))
        assertTrue(local().getBoolean("ccm/enabled"))
        // After the restart the register given the driver's default settings is ready
        val status = app.section(app.launch(), R.id.nav_status, StatusFragment::class.java).requireView().findViewById<TextView>(R.id.crm_status)!!
        app.waitFor("the register ready") { status.text == main.getString(R.string.crm_status_good) }
    }

    /**
     * MSPOS chosen: the app's own register (the fiscal-core service), kept by the app, whose MSPOS
     * settings service sends nothing on; Shtrih chosen: sent to the local service, which keeps it.
     * Each save ends in the note, which restarts the app.
     */
    @Test
    fun registerSettingsForMsposAndShtrihAreKeptAndRestart() {
        val crm = settings().open(R.id.crm_settings_btn, CRMSettingsFragment::class.java)
        // Scoped to the activity, so this is the view model the settings screens share;
        // crmCheckEnabled stays null until the local service's settings are in.
        val model = ViewModelProvider(crm.requireActivity())[BaseViewModel::class.java]
        app.waitFor("the register's settings from the local service") { model.crmCheckEnabled.value != null }
        crm.requireView().findViewById<SwitchCompat>(R.id.crm_switch)!!.apply { isPressed = true; performClick() }
        // Picks a register model by spinner position and approves it; position 2 is MSPOS and
        // position 1 Shtrih, as the asserts after each call show.
        fun choose(position: Int) {
            crm.requireView().findViewById<Spinner>(R.id.crm_spinner)!!.setSelection(position)
            crm.requireView().findViewById<View>(R.id.approve_action_btn)!!.performClick()
        }
        choose(2)
        app.waitFor("the note on MSPOS") { app.dialog().contains(main.getString(R.string.settings_apply_text)) }
        assertEquals(CRMType.MSPOS, SharedPreferencesHelper.getInstance().selectedCRMType)
        choose(1)
        app.waitFor("Shtrih kept by the local service") {
            // exists() is checked first because local() would throw while the file is still
            // missing.
            File(app.context.getExternalFilesDir(null), "local_settings.json").exists() && local().getInt("ccm/type") == CRMType.TALREVO_CLASSIC.code
        }
        assertTrue(local().getBoolean("ccm/enabled"))
        // Shtrih is stored in the preferences as TALREVO_CLASSIC, whose code is the one written to
        // ccm/type.
        assertEquals(CRMType.TALREVO_CLASSIC, SharedPreferencesHelper.getInstance().selectedCRMType)
        confirmRestart()
    }

    /** Acquiring switched off and on again is saved each time (and the terminal disconnected and connected). */
    @Test
    fun acquiringSettingsAreSavedAndTheTerminalConnectedAgain() {
        app.useMspos()
        // As Android does: unbinding a service calls no onServiceDisconnected (it would end the connection made after it)
        shadowOf(app.context as android.app.Application).setUnbindServiceCallsOnServiceDisconnected(false)
        val acquiring = settings().open(R.id.acquiring_settings_btn, AcquiringSettingsFragment::class.java)
        val switch = acquiring.requireView().findViewById<SwitchCompat>(R.id.acquiring_switch)!!
        // True while the connected text is among the texts in the acquiring screen's views.
        fun connected() = main.getString(R.string.crm_connected) in AppRun.texts(acquiring.requireView())
        app.waitFor("the terminal connected") { connected() }
        switch.isPressed = true
        switch.performClick()
        // Both the saved flag and the connected text must change before going on.
        app.waitFor("acquiring off, saved and disconnected") { !SharedPreferencesHelper.getInstance().acquiringSettingsModel.acquiringEnabled && !connected() }
        // Switched on again and connected; while the change before is still being saved the switch goes back, and is pressed again
        app.waitFor("acquiring on and saved") {
            // Clicking only while unchecked keeps a later round from switching it off again.
            if (!switch.isChecked) switch.performClick()
            SharedPreferencesHelper.getInstance().acquiringSettingsModel.let { it.acquiringEnabled && it.acquiringSelectedType == AcquiringType.MSPOS } && connected()
        }
    }

    @Test
    fun scaleSettingsAreAppliedAndRestart() {
        val scale = settings().open(R.id.scale_btn, ScaleFragment::class.java)
        // Applied with the screen as it opens; after the restart note the saved scale must be on.
        scale.requireView().findViewById<View>(R.id.apply_btn)!!.performClick()
        confirmRestart()
        assertTrue(local().getBoolean("scale/enabled"))
    }
}
