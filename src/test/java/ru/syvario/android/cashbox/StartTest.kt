package ru.syvario.android.cashbox

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.views.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val app = AppRun()

    /** The launcher starts the native side's stand-in, which starts the GUI; with no saved env it asks to log in. */
    @Test
    fun launcherStartsTheGuiWhichAsksToLogInWithoutASavedEnv() {
        assertEquals(LoginActivity::class.java, app.launch().javaClass)
    }

    /** Signed in on a POS, the next start goes through a fresh env from the cloud to the main screen. */
    @Test
    fun aSavedEnvStartsTheMainScreen() {
        app.signIn()
        val screen = app.launch()
        assertEquals(ru.syvario.android.cashbox.gui.MainActivity::class.java, screen.javaClass)
        println(AppRun.screen(screen))
    }
}
