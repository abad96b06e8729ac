/*
 * Checks the PIN sign-in screen that appears after a light logout. The private helper signs in,
 * runs the same light logout the settings screen uses, and waits on a callback flag. It then sets
 * the light-logout flag and relaunches, so the app opens LightLoginActivity. The tests then type a
 * PIN and check where the app navigates next, along with the sessions in the fake cloud and the
 * stored cookie, env and flags.
 */
package ru.syvario.android.cashbox.gui.views.light_login

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.views.login.LoginActivity
import ru.syvario.android.cashbox.gui.views.settings.SettingsContract
import ru.syvario.android.cashbox.gui.views.settings.SettingsInteractor

@RunWith(RobolectricTestRunner::class)
class LightLoginActivityTest {
    /**
     * A fresh AppRun rule is made for each test, which gives each test its own fake cloud and
     * preferences.
     */
    @get:Rule val app = AppRun()

    /** Signed in on POS 402, signs out as the settings screen does; the next start asks for the PIN. */
    private fun openAfterLightLogout(): LightLoginActivity {
        app.signIn()
        var done = false
        SettingsInteractor(app.context).logoutLight(SharedPreferencesHelper.getInstance().ownerID,
            object : SettingsContract.OnLogoutLightListener {
                override fun onLogoutLightSuccess() { done = true }
                override fun onLogoutLightFailure() = throw AssertionError("the light logout failed")
            })
        app.waitFor("the light logout") { done }
        // This flag is what makes the next launch open the PIN screen rather than the main screen.
        AuthorizationHelper(app.context).setLightLogout(true)
        return app.launch() as LightLoginActivity
    }

    /**
     * Types the PIN into the pad and presses sign in; callers check the result themselves.
     */
    private fun enter(screen: LightLoginActivity, pin: String) {
        screen.requireViewById<EditText>(R.id.pinPad).setText(pin)
        screen.requireViewById<View>(R.id.sign_button).performClick()
    }

    /** The PIN opens a full session with its cookie saved, refreshes the env and opens the main screen. */
    @Test
    fun pinLogsInToTheMainScreen() {
        val screen = openAfterLightLogout()
        val before = SharedPreferencesHelper.getInstance().env
        enter(screen, "1234")
        assertEquals(MainActivity::class.java, app.next(screen).javaClass)
        val cookie = AuthorizationHelper(app.context).cookie
        // The cookie's SID value matches exactly one session's token, which picks out the session
        // this PIN sign-in created.
        val session = app.cloud.store().sessions.values.single { cookie.startsWith("SID=" + it.token) }
        assertFalse(session.light)
        // The env is compared by reference, so it has to be a newly loaded object, not just equal
        // in value.
        assertTrue(SharedPreferencesHelper.getInstance().env !== before)
        assertEquals(402L, SharedPreferencesHelper.getInstance().currentPosId)
        assertFalse(AuthorizationHelper(app.context).lightLogout)
    }

    /** A wrong PIN shows its error and lets the cashier try again; "log in with password" opens the login screen. */
    @Test
    fun wrongPinAndLoginWithPassword() {
        val screen = openAfterLightLogout()
        val pinPad = screen.requireViewById<EditText>(R.id.pinPad)
        enter(screen, "0000")
        // The error arrives after the server replies, so the test polls the pad's error text.
        app.waitFor("the PIN error") { pinPad.error?.toString() == "Неверный PIN-код" }
        // The sign button stays enabled after the error, so the cashier can try another PIN.
        assertTrue(screen.requireViewById<View>(R.id.sign_button).isEnabled)
        // A wrong PIN creates no full session; only the light one remains.
        assertTrue(app.cloud.store().sessions.values.single().light)

        screen.requireViewById<View>(R.id.redirect_to_login_button).performClick()
        assertEquals(LoginActivity::class.java, app.next(screen).javaClass)
        // Leaving for the password login also clears the light-logout flag.
        assertFalse(AuthorizationHelper(app.context).lightLogout)
    }
}
