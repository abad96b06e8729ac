package ru.syvario.android.cashbox.gui

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.views.light_login.LightLoginActivity
import ru.syvario.android.cashbox.gui.views.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
class RedirectActivityTest {
    @get:Rule val app = AppRun()

    /** A saved env after a light logout asks for the PIN; a saved env whose fresh copy the cloud refuses asks to log in. */
    @Test
    fun lightLogoutAsksForThePinAndAFailedEnvRequestForTheLogin() {
        app.signIn()
        AuthorizationHelper(app.context).setLightLogout(true)
        assertEquals(LightLoginActivity::class.java, app.launch().javaClass)

        AuthorizationHelper(app.context).setLightLogout(false)
        app.cloud.store().sessions.clear()
        assertEquals(LoginActivity::class.java, app.launch().javaClass)
    }

    /** Before routing, the printer status tells whether a real register is connected, and the references update starts. */
    @Test
    fun storesWhetherARealRegisterIsConnectedAndAsksForTheReferencesUpdate() {
        app.signIn()
        app.saveAtolRegister()
        assertEquals(MainActivity::class.java, app.launch().javaClass)
        assertTrue(SharedPreferencesHelper.getInstance().crmStatusEnabled)
        app.waitFor("the references update") { runBlocking { AppAPI.getInstance().status.get() }.updateStatusCode != null }
    }
}
