package ru.syvario.android.cashbox

import io.sentry.android.core.SentryAndroid
import io.sentry.core.Sentry
import io.sentry.core.SentryEvent
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.entities.AppStatusUpdateReferenceTypes
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val app = AppRun()

    /** The local service keeps its settings in the app's data path across starts. */
    @Test
    fun localSettingsAreKeptAcrossStarts() {
        app.launch()
        // execute() is synchronous, so the settings are stored before the second launch reads
        // them.
        AppAPI.getInstance().app.saveSettings(AppSetting("set_value", hashMapOf<String, Any>(
            "egais/enabled" to true, "egais/fsrar" to "030000123456", "egais/utm_address" to "http://utm:8080"))).execute()
        app.launch()
        val launcher = app.launcher as MainActivity
        assertTrue(File(launcher.getAppDataPath(), "local_settings.json").exists())
        val egais = AppAPI.getInstance().app.getSettings().execute().body()!!
        // The value sent as "egais/utm_address" comes back in the host field.
        assertEquals(listOf<Any>(true, "030000123456", "http://utm:8080"), listOf(egais.enabled, egais.fsrar, egais.host))
    }

    /** The app's status comes from the local service, and a references update reported as under way ends as done. */
    @Test
    fun statusAndReferencesUpdate() {
        app.launch()
        val status = AppAPI.getInstance().status
        runBlocking { status.forceUpdateReferencesSuspend() }
        assertEquals("1.16.5", runBlocking { status.get() }.appVersion)
        // waitFor runs the main looper and polls the status again every 20 ms, for up to ten
        // seconds, until the update reports success.
        app.waitFor("the references update") { runBlocking { status.get() }.getUpdateStatus() == AppStatusUpdateReferenceTypes.SUCCESSFUL_UPDATE }
    }

    /** The native side's log message reaches Sentry with the request as a breadcrumb and unknown ids filled in. */
    @Test
    fun logMessageGoesToSentry() {
        val launcher = app.launch().let { app.launcher as MainActivity }
        var sent: SentryEvent? = null
        SentryAndroid.init(app.context) {
            it.dsn = "https://key@sentry.invalid/1"
            it.isAnrEnabled = false
            // Returning null drops the event after keeping it in sent, so nothing leaves the test.
            it.setBeforeSend { event, _ -> sent = event; null }
        }
        launcher.sendLogToSentry("Ошибка печати", "{\"sum\":100}", null, "402")
        Sentry.close()
        assertEquals("Ошибка печати", sent!!.message.formatted)
        // The null user id passed to sendLogToSentry becomes "unknown", and "402" lands in the
        // user's extra posId entry.
        assertEquals(listOf("unknown", "402"), listOf(sent!!.user.id, sent!!.user.others!!["posId"]))
        assertTrue(sent!!.breadcrumbs.any { it.message == "{\"sum\":100}" })
    }
}
