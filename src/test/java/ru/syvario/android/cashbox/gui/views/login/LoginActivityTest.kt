/*
 * Checks the e-mail and password login screen end to end against the fake cloud. The submit helper
 * fills in both fields and presses sign in. The tests then check navigation to the business
 * selector, the saved shop list, the form and server errors, and that the session cookie is both
 * stored and sent on later SubtotalAPI calls. The last test counts Back presses to show that the
 * screen switches the stored server host between the dev and production constants.
 */
package ru.syvario.android.cashbox.gui.views.login

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.AuthorizationHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.views.business_selector.BusinessSelectorActivity

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val app = AppRun()

    /**
     * Fills in both fields and presses sign in, without waiting; each test decides what to wait
     * for.
     */
    private fun submit(login: LoginActivity, email: String, password: String) {
        login.requireViewById<android.widget.EditText>(R.id.login_field).setText(email)
        login.requireViewById<android.widget.EditText>(R.id.password_field).setText(password)
        login.requireViewById<android.view.View>(R.id.sign_button).performClick()
    }

    /** E-mail and password sign in, the shop list is saved and the business selector opens. */
    @Test
    fun logsInAndOpensTheBusinessSelectorWithTheShops() {
        val login = app.launch() as LoginActivity
        submit(login, "demo@cashbox.test", "demo1234")
        assertEquals(BusinessSelectorActivity::class.java, app.next(login).javaClass)
        // The shop names are saved in the order the server returns them.
        assertEquals(listOf("Продукты у дома", "Кофейня «Зерно»"), SharedPreferencesHelper.getInstance().shopsList.map { it.name })
    }

    /** A malformed e-mail is refused on the form without a call; a wrong password shows the server's error. */
    @Test
    fun formErrorsShowOnTheForm() {
        val login = app.launch() as LoginActivity
        val field = login.requireViewById<android.widget.EditText>(R.id.login_field)
        submit(login, "demo@", "demo1234")
        // The format error is set as soon as the button is pressed, so no wait is needed.
        assertEquals("Неверный формат email", field.error.toString())
        // An empty session map shows the malformed e-mail never produced a server login.
        assertTrue(app.cloud.store().sessions.isEmpty())

        submit(login, "demo@cashbox.test", "wrong")
        // The server's message comes back asynchronously, so the test polls for text contained in
        // the field's error.
        app.waitFor("the login error") { field.error.toString().contains("Неверный e-mail или пароль") }
        assertTrue(app.cloud.store().sessions.isEmpty())
    }

    /** The session cookie the server sets is stored and sent back; without it the server refuses. */
    @Test
    fun theSessionCookieIsStoredAndSentBack() {
        val login = app.launch() as LoginActivity
        submit(login, "demo@cashbox.test", "demo1234")
        app.next(login)
        val authorization = AuthorizationHelper(app.context)
        val session = app.cloud.store().sessions.values.single()
        assertEquals("SID=" + session.token, authorization.cookie)
        // With the stored cookie, the API client's request is accepted with status 200.
        assertEquals(200, SubtotalAPI.getInstance().account.getPosList("id101").execute().code())
        authorization.cleanCookie()
        // Once the cookie is cleared, the same request is refused with 401, which shows the client
        // sends only the stored cookie.
        assertEquals(401, SubtotalAPI.getInstance().account.getPosList("id101").execute().code())
    }

    /** The 15th Back points the server host setting at the dev server, the 30th at production, each with a toast. */
    @Test
    fun backPressesSwitchTheServer() {
        val login = app.launch() as LoginActivity
        // Reads the server host straight from the API's shared preferences file each time it is
        // called, so it always returns the current value.
        val host = { app.context.getSharedPreferences(app.context.getString(R.string.subtotalapi_sharedpreference), Context.MODE_PRIVATE)
            .getString("ru.syvario.android.cashbox.common.server_host", null) }
        // After 14 presses the host is still the fake cloud's URL; the switch happens on the 15th
        // press.
        repeat(14) { login.onBackPressed() }
        assertEquals(app.cloud.url(), host())
        login.onBackPressed()
        app.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Сервер изменён: " + LoginActivity.DEV_SERVER }
        assertEquals(LoginActivity.DEV_SERVER, host())
        // The API client builds its request URL from the new host right away, without a restart.
        assertEquals("https://app.dev.cashbox.example/shop/dktapp/common/pos_list",
            SubtotalAPI.getInstance().account.getPosList("shop").request().url.toString())
        // Fifteen more presses make 30 in all, which switches the host to production.
        repeat(15) { login.onBackPressed() }
        app.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Сервер изменён: " + LoginActivity.PROD_SERVER }
        assertEquals(LoginActivity.PROD_SERVER, host())
    }
}
