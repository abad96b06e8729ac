/*
 * Checks RegistrationActivity from end to end. open reaches it through the login screen's register
 * button, and submit fills e-mail, phone and password and taps register. After a success the test
 * follows the chain registration → login → business selector. It then reads the new user and the
 * shop list back from the cloud store and SharedPreferencesHelper.
 */
package ru.syvario.android.cashbox.gui.views.registration

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.views.business_selector.BusinessSelectorActivity
import ru.syvario.android.cashbox.gui.views.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
class RegistrationActivityTest {
    @get:Rule val app = AppRun()

    private fun open(): RegistrationActivity {
        val login = app.launch()
        login.requireViewById<android.view.View>(R.id.register_button).performClick()
        // app.next gives the activity that the login screen started.
        return app.next(login) as RegistrationActivity
    }

    private fun submit(form: RegistrationActivity, email: String, phone: String, password: String) {
        form.requireViewById<EditText>(R.id.email_input).setText(email)
        form.requireViewById<EditText>(R.id.phone_input).setText(phone)
        form.requireViewById<EditText>(R.id.password_input).setText(password)
        form.requireViewById<android.view.View>(R.id.register_button).performClick()
    }

    /** A new account registers, the login screen signs in with it by itself and offers its shop. */
    @Test
    fun registersAndIsLoggedIn() {
        val form = open()
        submit(form, "new@cashbox.test", "+79161234567", "secret1")
        val login = app.next(form)
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertEquals(BusinessSelectorActivity::class.java, app.next(login).javaClass)
        // Typed as +79161234567, the phone is stored in its masked form.
        assertEquals("+7 (916) 123 45 67", app.cloud.store().userByEmail("new@cashbox.test").phone)
        assertEquals(listOf("Мой бизнес"), SharedPreferencesHelper.getInstance().shopsList.map { it.name })
    }

    /** A short password is refused on the form; an e-mail already registered shows "user exists". */
    @Test
    fun shortPasswordAndExistingUserShowTheirErrors() {
        val form = open()
        // "abc" has 3 characters, below the form's 5, so it is refused before any user is created.
        submit(form, "new@cashbox.test", "+79161234567", "abc")
        assertEquals("Пароль должен быть не менее 5 символов", form.requireViewById<EditText>(R.id.password_input).error.toString())
        assertNull(app.cloud.store().userByEmail("new@cashbox.test"))

        submit(form, "cashier@cashbox.test", "+79161234567", "secret1")
        val email = form.requireViewById<EditText>(R.id.email_input)
        app.waitFor("the registration error") { email.error?.toString() == "Пользователь с таким email уже существует" }
        // The store still holds its two users, so nothing was added for the taken e-mail.
        assertEquals(2, app.cloud.store().users.size)
    }
}
