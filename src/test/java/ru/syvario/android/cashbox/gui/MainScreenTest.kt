/*
 * Exercises the main activity with the cloud and the register supplied by AppRun. It covers the
 * drawer's sections and header, notification badges, the start-up alert sequence, hardware-scanner
 * key input and the service info sent to the cloud. Most tests go through start(), which signs in
 * and then launches. startUpAlerts instead edits the cloud store's shifts and POS state between
 * three launches. Asynchronous effects are awaited with app.waitFor, and fragment transactions are
 * flushed with ShadowLooper.idleMainLooper. Dialog checks read the latest shown dialog and walk
 * its visible text views.
 */
package ru.syvario.android.cashbox.gui

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.obvonex.drivers10.fptr.Fptr
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.databases.Databases
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationManager
import ru.syvario.android.cashbox.gui.utils.notifications.CashboxNotificationTarget
import ru.syvario.android.cashbox.gui.views.autoprint.AutoprintFragment
import ru.syvario.android.cashbox.gui.views.cashbox.CashboxFragment
import ru.syvario.android.cashbox.gui.views.egais.EgaisFragment
import ru.syvario.android.cashbox.gui.views.outcomes.OutcomeListFragment
import ru.syvario.android.cashbox.gui.views.settings.SettingsFragment
import ru.syvario.android.cashbox.gui.views.shift.ShiftFragment
import ru.syvario.android.cashbox.gui.views.status.StatusFragment
import ru.syvario.android.cashbox.gui.views.support.SupportFragment
import standin.cloud.CloudStore

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule val app = AppRun()

    /**
     * Signing in comes before launch, because the header checks rely on the signed-in user's name
     * and email.
     */
    private fun start(): MainActivity {
        app.signIn()
        return app.launch() as MainActivity
    }

    /** The drawer opens its nine sections in the container, the cashbox first, with their titles; the header and the currency come from the env. */
    @Test
    fun drawerOpensEachSectionAndTheHeaderShowsTheEnv() {
        val screen = start()
        val nav = screen.findViewById<NavigationView>(R.id.nav_view)!!
        val header = nav.getHeaderView(0)
        assertEquals(listOf("Касса 2", "Иванов Иван Иванович", "demo@cashbox.test"),
            listOf(R.id.point_of_sales_name, R.id.current_user_name, R.id.current_user_email).map { header.findViewById<TextView>(it)!!.text.toString() })
        assertEquals("руб.", Money.CREATOR.currency.shortName)
        val sections = listOf(
            Triple(R.id.nav_cashbox, CashboxFragment::class.java, "Касса"),
            Triple(R.id.nav_egais, EgaisFragment::class.java, "ЕГАИС"),
            Triple(R.id.nav_status, StatusFragment::class.java, "Статус"),
            Triple(R.id.nav_shift, ShiftFragment::class.java, "Смена"),
            Triple(R.id.nav_settings, SettingsFragment::class.java, "Настройки"),
            Triple(R.id.nav_support, SupportFragment::class.java, "Поддержка"),
            Triple(R.id.nav_returns, OutcomeListFragment::class.java, "Возвраты"),
            Triple(R.id.nav_order, OutcomeListFragment::class.java, "Заказы"),
            Triple(R.id.nav_autoprint, AutoprintFragment::class.java, "Автопечать заказов"))
        // Idling once lets the launch's own fragment commit. The cashbox item is never selected,
        // so the first pass checks what the launch itself shows.
        ShadowLooper.idleMainLooper()
        for ((id, type, title) in sections) {
            if (id != R.id.nav_cashbox) screen.onNavigationItemSelected(nav.menu.findItem(id))
            ShadowLooper.idleMainLooper()
            // Each section replaces the fragment in R.id.container, so the fragment found there
            // belongs to the item just selected.
            val shown = screen.supportFragmentManager.findFragmentById(R.id.container)!!
            assertEquals(type, shown.javaClass)
            assertEquals(title, screen.findViewById<Toolbar>(R.id.toolbar)!!.title.toString())
            // Returns and orders share OutcomeListFragment and differ only in the mode argument:
            // "outcomes" for returns and "orders" for orders.
            if (type == OutcomeListFragment::class.java) assertEquals(if (id == R.id.nav_returns) "outcomes" else "orders", shown.requireArguments().getString("mode"))
        }
    }

    /** Notifications of the status and autoprint services mark their drawer items and the hamburger until the section is opened. */
    @Test
    fun notificationsShowBadgesUntilTheirSectionOpens() {
        // Clearing every target first keeps the all-hidden starting assertion below independent of
        // earlier tests.
        CashboxNotificationTarget.values().forEach { CashboxNotificationManager.instance.clear(it) }   // kept by the process
        val screen = start()
        val nav = screen.findViewById<NavigationView>(R.id.nav_view)!!
        val autoprintDot = nav.menu.findItem(R.id.nav_autoprint).actionView!!
        val statusDot = nav.menu.findItem(R.id.nav_status).actionView!!
        val hamburger = screen.findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon!!
        // The icon's badge flag is read reflectively by method name. As a lambda it is re-read on
        // every call, so waitFor sees each change.
        val badge = { hamburger.javaClass.getMethod("getBadgeEnabled").apply { isAccessible = true }.invoke(hamburger) as Boolean }
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, false), listOf(autoprintDot.visibility, statusDot.visibility, badge()))

        // A count of 7 pushed to the autoprint target lights only the autoprint dot and the
        // hamburger badge; the status dot stays hidden.
        CashboxNotificationManager.instance.push(CashboxNotificationTarget.AUTOPRINT_SERVICE, 7)
        app.waitFor("the autoprint badge") { autoprintDot.visibility == View.VISIBLE && badge() }
        assertEquals(View.INVISIBLE, statusDot.visibility)

        // Opening the autoprint section is what clears both its dot and the hamburger badge.
        screen.onNavigationItemSelected(nav.menu.findItem(R.id.nav_autoprint))
        app.waitFor("the badges cleared") { autoprintDot.visibility == View.INVISIBLE && !badge() }
    }

    /**
     * Start-up alerts: the test-register warning until "don't show again" (remembered at the next start), then the
     * not-closed-shift alert whose "continue" re-reads the env until the shift changes, then the inactive-POS alert.
     * Each start writes the Room business record again.
     */
    @Test
    fun startUpAlerts() {
        val store = app.cloud.store()
        // Moving shift 501's opening well back before now makes the second launch treat it as a
        // shift that is still not closed.
        store.shifts.first { it.id == 501L }.openedDate = CloudStore.now() - 2 * 86_400_000_000L
        app.signIn()
        app.launch()
        assertEquals("Используется тестовая ККТ. Чеки не фискализируются.", alert().message())
        // The positive button is the don't-show-again choice, so the next launch skips the
        // test-register warning and shows the shift alert.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        app.launch()
        assertEquals("Есть незакрытые смены", alert().title())
        store.shifts.first { it.id == 501L }.closedDate = CloudStore.now()
        // Shift 501 is closed and shift 502 opened for POS 402 before "continue" is pressed, so
        // the env re-read finds a new shift and the alert loop ends.
        store.shifts.add(CloudStore.Shift().apply { id = 502; posId = 402; userId = 1; openedDate = CloudStore.now() })
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The stored current shift id turning to 502 is the sign that the env was re-read.
        app.waitFor("the env of the new shift") { SharedPreferencesHelper.getInstance().currentShiftID == 502L }

        // Deactivating POS 402 of owner 101 makes the third launch show the expired-POS alert.
        store.owners.first { it.id == 101L }.poses.first { it.id == 402L }.isActive = false
        app.launch()
        assertEquals("Срок действия кассы истёк", alert().title())
        // The outlet row for POS 402 and business 101 is read on the IO dispatcher, because Room
        // rejects queries on the main thread.
        assertEquals(101L, runBlocking(Dispatchers.IO) { Databases.appDatabase.outletDao().get(402, 101) }.businessIdFromCTS)
    }

    /** Characters typed by a hardware scanner and ended by Enter go out as a barcode (8 or 13 characters) or a DataMatrix (longer). */
    @Test
    fun scannerInputIsBroadcastAsBarcodeOrDataMatrix() {
        val screen = start()
        val keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
        // Four inputs: the 13- and 8-character codes are barcodes, the 9-character one matches
        // neither and sends nothing, and the 25-character code goes out as a DataMatrix.
        for (code in listOf("4600000000015", "123456789", "46000007", "0104600000000015215abcdef")) {
            // The virtual keyboard map turns each character into key events. A separate Enter down
            // and up pair then ends each code.
            keys.getEvents(code.toCharArray()).forEach { screen.dispatchKeyEvent(it) }
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        }
        // Only broadcasts with the barcode_listener action count, each reduced to its barcode and
        // dataMatrix extras. The exact expected list therefore also proves that the 9-character
        // code sent nothing.
        val sent = shadowOf(app.context as android.app.Application).broadcastIntents
            .filter { it.action == "ru.syvario.cashbox.broadcasts.barcode_listener" }
            .map { it.getStringExtra("barcode") to it.getStringExtra("dataMatrix") }
        assertEquals(listOf("4600000000015" to null, "46000007" to null, null to "0104600000000015215abcdef"), sent)
    }

    /** The seller's name goes to the register; the service info with the app's and the printer's status goes to the cloud. */
    @Test
    fun sellerGoesToTheRegisterAndServiceInfoToTheCloud() {
        // The register is saved before the start, so the service info's printer section has a
        // driver to report.
        app.saveAtolRegister()
        start()
        val pos = app.cloud.store().owners.first { it.id == 101L }.poses.first { it.id == 402L }
        // The service info reaches the cloud asynchronously, which is why this wait on hwInfo is
        // the longer 20 seconds.
        app.waitFor("the service info", 20_000) { pos.hwInfo != null }
        assertEquals("ATOL_10", pos.hwInfo.getAsJsonObject("printer").get("driver").asString)
        assertTrue(pos.hwInfo.getAsJsonObject("app").get("app_version").asString.startsWith("ядро: "))
        // The seller sent to the register is the signed-in user's full name, read back from the
        // register's cashier field.
        app.waitFor("the seller at the register") { Fptr.cashier() == "Иванов Иван Иванович" }
    }

    /**
     * Only the latest dialog is looked at, so each alert check must directly follow the launch or
     * the click that opened it.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Collects the text of visible, non-blank TextViews in view-tree order. title() takes the
     * first of them, which is the alert's heading.
     */
    private fun Dialog.texts(): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(window!!.decorView)
        return texts
    }

    private fun Dialog.title() = texts().first()
    /**
     * The message is read directly from android.R.id.message, the standard message view of
     * AlertDialog.
     */
    private fun Dialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
}
