package ru.syvario.android.cashbox

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.syvario.android.cashbox.gui.RedirectActivity
import ru.syvario.android.cashbox.gui.views.login.LoginActivity
import standin.local.LocalService

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** The launcher starts the native side's stand-in, which starts the GUI; with no saved env it asks to log in. */
    @Test
    fun launcherStartsTheGuiWhichAsksToLogInWithoutASavedEnv() {
        LocalService.port = 0
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val redirect = shadowOf(launcher).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, redirect.component!!.className)

        // it first asks the local service for the printer status, off the main thread
        val redirectActivity = Robolectric.buildActivity(RedirectActivity::class.java, redirect).setup().get()
        var next: Intent? = null
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            next = shadowOf(redirectActivity).nextStartedActivity ?: run { Thread.sleep(100); null }
            if (next != null) break
        }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
    }
}
