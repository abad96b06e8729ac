package ru.syvario.android.cashbox.gui

import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import standin.local.LocalService

@RunWith(RobolectricTestRunner::class)
class AppStatusServiceTest {
    @get:Rule val app = AppRun()

    /**
     * The status poll tells the main screen whether the register's local service answers, and shows the references
     * update and its error in the status bar; the error's "Повторить" asks for the update again.
     */
    @Test
    fun pollReportsTheRegisterConnectionAndTheReferencesUpdate() {
        app.signIn()
        val screen = app.launch() as MainActivity
        val connection = ViewModelProvider(screen).get(BaseViewModel::class.java).crmConnection
        val notifications = shadowOf(app.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun shown(title: String) = notifications.allNotifications.any { shadowOf(it).contentTitle?.toString() == title }
        app.waitFor("the update notification") { connection.value == true && shown("Обновление справочников Subtotal") }

        LocalService.stop(app.launcher!!)   // the native side goes away...
        app.waitFor("a disconnected register") { connection.value == false && notifications.size() == 0 }
        LocalService.start(app.launcher!!)  // ...and comes back with its references never updated
        app.waitFor("the update error") { connection.value == true && shown("Ошибка при обновлении справочников Subtotal") }

        notifications.allNotifications.single().actions.single { it.title.toString() == "Повторить" }.actionIntent.send()
        app.waitFor("the update again", 15_000) { shown("Обновление справочников Subtotal") }
        app.waitFor("the references updated", 15_000) { notifications.size() == 0 }
    }
}
