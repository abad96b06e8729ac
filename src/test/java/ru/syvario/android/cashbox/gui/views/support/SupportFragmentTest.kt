package ru.syvario.android.cashbox.gui.views.support

import android.content.Intent
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        val callback = app.next(main) as CallbackActivity
        assertEquals("+79990000001", callback.findViewById<TextInputEditText>(R.id.phone_field)!!.text.toString())
        callback.findViewById<TextInputEditText>(R.id.comment_text)!!.setText("Перезвоните после обеда")
        shadowOf(callback).clickMenuItem(R.id.ok_button)
        app.waitFor("the message sent") { app.cloud.store().feedback.isNotEmpty() }
        app.waitFor("a note") { app.dialog().isNotEmpty() }
        assertTrue(app.dialog(), app.dialog().contains("Сообщение отправлено"))
        val sent = app.cloud.store().feedback.last().request
        assertEquals("Перезвоните после обеда", sent.get("message").asString)
        assertEquals("+79990000001", sent.get("phone").asString)

        support.requireView().findViewById<View>(R.id.how_work_support)!!.performClick()
        assertEquals(support.getString(R.string.how_work_support_title), (app.next(main) as HowToWorkSupportActivity).title.toString())
        support.requireView().findViewById<View>(R.id.support_site_block)!!.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
    }
}
