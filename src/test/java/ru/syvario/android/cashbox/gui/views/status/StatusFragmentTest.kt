/*
 * Checks the status section against a saved Atol register: signs in, opens the status screen and,
 * once the register and operations statuses are filled, compares the four captions and the
 * register, OFD and operations texts with the app's strings.
 */
package ru.syvario.android.cashbox.gui.views.status

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R

@RunWith(RobolectricTestRunner::class)
class StatusFragmentTest {
    @get:Rule val app = AppRun()

    /** The register, the documents not sent, the references and the events not uploaded, as the local service reports them. */
    @Test
    fun showsTheRegisterDocumentsReferencesAndEventsOfTheLocalService() {
        app.saveAtolRegister()
        app.signIn()
        val status = app.section(app.launch(), R.id.nav_status, StatusFragment::class.java)
        fun text(id: Int) = status.requireView().findViewById<TextView>(id)!!.text.toString()
        // The two statuses are filled separately, so both must be non-empty before any check.
        app.waitFor("both statuses") { text(R.id.crm_status).isNotEmpty() && text(R.id.operations_status).isNotEmpty() }
        assertEquals(listOf("ККТ", "ОФД", "Справочники", "Операции"), listOf(R.id.crm_label, R.id.ofd_label, R.id.references_label, R.id.operations_label).map(::text))
        assertEquals(status.getString(R.string.crm_status_good), text(R.id.crm_status))
        assertEquals(status.getString(R.string.cashox_ofd_empty), text(R.id.ofd_status))
        assertEquals(status.getString(R.string.cashox_operations_empty), text(R.id.operations_status))
    }
}
