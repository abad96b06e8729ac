/*
 * Tests the support section's callback form against the cloud. The phone field comes filled from
 * the signed-in account. A send with no session and a send with the cloud stopped each show the
 * send error and leave the form open. A send after the cloud is started again on its old port
 * reaches the store with the typed comment and the phone. Then the how-it-works entry and the
 * support site entry are checked to start their screens.
 */
package ru.syvario.android.cashbox.gui.views.support

import android.content.Intent
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.views.HowToWorkSupportActivity

@RunWith(RobolectricTestRunner::class)
class SupportFragmentTest {
    @get:Rule val app = AppRun()

    @Test
    fun callbackFormSendsThePhoneAndCommentAndTheOtherEntriesOpen() {
        app.signIn()
        val main = app.launch()
        val support = app.section(main, R.id.nav_support, SupportFragment::class.java)
        support.requireView().findViewById<View>(R.id.callback_btn)!!.performClick()
        // The cast fails if the activity started from main is not the callback form.
        val callback = app.next(main) as CallbackActivity
        assertEquals("+79990000001", callback.findViewById<TextInputEditText>(R.id.phone_field)!!.text.toString())
        callback.findViewById<TextInputEditText>(R.id.comment_text)!!.setText("Перезвоните после обеда")
        // Refused (the session is over) or out of reach, the cloud gets nothing: the error shows and the form stays
        val store = app.cloud.store()
        // Sessions are taken out under the store's monitor and restored after, so only this send
        // is refused.
        val sessions = synchronized(store) { HashMap(store.sessions).also { store.sessions.clear() } }
        shadowOf(callback).clickMenuItem(R.id.ok_button)
        app.waitFor("the error on the refused message") { app.dialog().contains("Не удалось отправить") }
        ShadowDialog.getLatestDialog().dismiss()
        synchronized(store) { store.sessions.putAll(sessions) }
        // The port is kept so the cloud comes back where the app already points.
        val port = app.cloud.port()
        app.cloud.stop()
        shadowOf(callback).clickMenuItem(R.id.ok_button)
        app.waitFor("the error on the lost message") { app.dialog().contains("Не удалось отправить") }
        ShadowDialog.getLatestDialog().dismiss()
        // Neither failure closes the form, so the comment is still there for the next send.
        assertFalse(callback.isFinishing)
        app.cloud.start(port)
        shadowOf(callback).clickMenuItem(R.id.ok_button)
        // The store is polled first, then the success note.
        app.waitFor("the message sent") { app.cloud.store().feedback.isNotEmpty() }
        app.waitFor("the note that it was sent") { app.dialog().contains("Сообщение отправлено") }
        val sent = app.cloud.store().feedback.last().request
        assertEquals("Перезвоните после обеда", sent.get("message").asString)
        assertEquals("+79990000001", sent.get("phone").asString)

        support.requireView().findViewById<View>(R.id.how_work_support)!!.performClick()
        assertEquals(support.getString(R.string.how_work_support_title), (app.next(main) as HowToWorkSupportActivity).title.toString())
        support.requireView().findViewById<View>(R.id.support_site_block)!!.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
    }
}
