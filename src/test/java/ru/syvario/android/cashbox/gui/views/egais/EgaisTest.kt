/*
 * Exercises the EGAIS screens in Robolectric against the AppRun rule and its cloud store. It
 * covers the alcohol goods list and its searches, the empty and error states, and opening tare by
 * count for draught beer and by marks for bottles. It also covers saving the EGAIS settings, which
 * restarts the app. Every test starts with section(), which signs in, launches the app and sets
 * main; the helpers that follow read main, so section() must run first. Cloud data is seeded or
 * changed through store, and waits poll with short looper idles until the screen shows what the
 * cloud sent.
 */
package ru.syvario.android.cashbox.gui.views.egais

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.AppRun
import com.google.gson.JsonParser
import standin.cloud.CloudStore
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.ui.InputListView
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import ru.syvario.android.cashbox.gui.views.open_tare_dialog.AlcoholOpenTareActivity
import ru.syvario.android.cashbox.gui.views.open_tare_dialog.BeerOpenTareActivity
import ru.syvario.android.cashbox.gui.views.settings.egais.EgaisSettingsActivity
import androidx.fragment.app.DialogFragment
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting

@RunWith(RobolectricTestRunner::class)
class EgaisTest {
    @get:Rule val app = AppRun()

    private lateinit var main: MainActivity
    /**
     * A getter, so each use reads the store of the running cloud.
     */
    private val store get() = app.cloud.store()

    /**
     * The !! throws when no child has that id, so a missing view fails the test at the lookup.
     */
    private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Signs in, starts the app and opens a drawer section as its menu does. */
    private fun section(item: Int) {
        app.signIn()
        main = app.launch() as MainActivity
        ShadowDialog.getLatestDialog()?.dismiss()   // the test register's notice
        // The drawer section is opened through onNavigationItemSelected with the drawer's own menu
        // item, the same way the drawer opens it.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(item))
    }

    /** Opens the EGAIS section and waits for its goods. */
    private fun egais(): EgaisFragment {
        section(R.id.nav_egais)
        var fragment: EgaisFragment? = null
        app.waitFor("the EGAIS screen") {
            // Only a fragment that already has a view counts, so the wait ends once such a
            // fragment is found.
            fragment = main.supportFragmentManager.fragments.filterIsInstance<EgaisFragment>().firstOrNull { it.view != null }
            fragment != null
        }
        // Two alcohol goods are expected before any search narrows the list.
        app.waitFor("the alcohol goods") { goods(fragment!!).adapter?.itemCount == 2 }
        return fragment!!
    }

    private fun goods(f: EgaisFragment) = f.requireView().find<RecyclerView>(R.id.recycler_view)

    private fun shown(f: EgaisFragment, id: Int) = f.requireView().find<View>(id).visibility == View.VISIBLE

    /** The good's card from the EGAIS list, once the cloud's counts came; its "open tare" starts the tare screen. */
    private fun openTare(f: EgaisFragment, name: String, opened: String, sold: String): Activity {
        // Taps the laid-out row, waits for the card's counts, taps open tare, dismisses the card
        // and returns the activity started next from main.
        app.laidOutRow(goods(f), name).performClick()
        val card = card(opened, sold)
        card.requireView().find<View>(R.id.open_tare_button).performClick()
        card.dismiss()
        return app.next(main)
    }

    /** The good's card, once the cloud's counts came. */
    private fun card(opened: String, sold: String): DialogFragment {
        var card: DialogFragment? = null
        app.waitFor("the open tare button and the shift's $opened opened, $sold sold") {
            // Each pass idles 20 ms so that pending work and the cloud's answer can land. The card
            // is found by its tag and accepted only when its open tare button is visible and the
            // sold and opened texts, at indices 2 and 6, match.
            idle(20)
            card = main.supportFragmentManager.findFragmentByTag("show_alcho_preview") as DialogFragment?
            card?.view?.find<View>(R.id.open_tare_button)?.visibility == View.VISIBLE
                && AppRun.texts(card!!.requireView()).let { it[2] == sold && it[6] == opened }   // name, sold, in stock, opened
        }
        return card!!
    }

    /**
     * Only a key-up of Enter is sent, so the button must act on that event alone.
     */
    private fun press(button: View) = button.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))

    /** Job 1: the EGAIS section lists the alcohol goods; a scanned barcode searches them, and so does the toolbar's search. */
    @Test
    fun listsTheAlcoholGoodsAndSearchesThem() {
        val f = egais()
        main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("barcode", "4600000000053"))
        app.waitFor("the wine") { goods(f).adapter?.itemCount == 1 }
        app.laidOutRow(goods(f), "Вино красное сухое 0,75 л")
        var search: SearchView? = null
        app.waitFor("the toolbar's search") {
            idle(20)
            // The search item's action view exists only after the toolbar menu is built, so it is
            // polled with idles.
            search = main.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)?.actionView as SearchView?
            search != null
        }
        // Passing true submits the query, and the list must again shrink to the single matching
        // row.
        search!!.setQuery("Пиво", true)
        app.waitFor("the beer") { goods(f).adapter?.itemCount == 1 }
        app.laidOutRow(goods(f), "Пиво светлое разливное")
    }

    /** Job 1, the other screens: nothing found shows the empty screen; a refused request shows the error and stops the loader. */
    @Test
    fun showsTheEmptyScreenAndTheError() {
        val f = egais()
        main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("barcode", "4600000000015"))
        app.waitFor("the empty screen") { shown(f, R.id.empty_screen) }
        // Clearing the store's sessions while holding its monitor makes the cloud refuse the next
        // request.
        synchronized(store) { store.sessions.clear() }
        // The dialog that showed before the scan is kept so that the wait can tell a new error
        // dialog apart from it.
        val before = ShadowDialog.getLatestDialog()
        main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("barcode", "4600000000053"))
        app.waitFor("the error") { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
        assertEquals(false, shown(f, R.id.progressIndicator))

        // A card closed before its request fails shows no error
        app.cloud.stop()
        // With the cloud stopped, the card's request can only fail; executePendingTransactions
        // makes the card findable by its tag so it can be dismissed at once.
        app.laidOutRow(goods(f), "Пиво светлое разливное").performClick()
        main.supportFragmentManager.executePendingTransactions()
        (main.supportFragmentManager.findFragmentByTag("show_alcho_preview") as DialogFragment).dismissNow()
        val closed = ShadowDialog.getLatestDialog()
        app.waitForCloudAnswers("the request failed")
        // The latest dialog is still the one seen right after closing, so the failed request
        // raised no dialog.
        assertEquals(closed, ShadowDialog.getLatestDialog())
    }

    /** Jobs 2 and 3: the card shows the shift's sales; 2 kegs of 30 l opened from it go to the cloud and the screen closes. */
    @Test
    fun opensKegsOfBeer() {
        // Seeds one outcome of good 706 with count 3, sold on shift 501 at pos 402, so the card
        // shows 3.0 sold; goods is raw JSON in the form the store keeps.
        store.outcomes.add(CloudStore.Outcome().apply { id = 9001; ownerId = 101; posId = 402; goods = JsonParser.parseString("[{\"good\": {\"id\": 706}, \"cnt\": 3}]").asJsonArray })
        store.sales.add(CloudStore.Sale().apply { id = 9002; outcomeId = 9001; posId = 402; shiftId = 501; type = "sale" })
        val f = egais()
        val screen = openTare(f, "Пиво светлое разливное", opened = "0.0", sold = "3.0") as BeerOpenTareActivity
        // One increment makes two kegs, and the 2000 ms idle lets the counter settle before the
        // press.
        screen.findViewById<View>(R.id.counterView)!!.find<View>(R.id.inc_button).performClick()
        idle(2_000)
        press(screen.findViewById(R.id.bottomActionButton)!!)
        app.waitFor("the screen closed") { screen.isFinishing }
        // The two 30 l kegs reach the cloud as a single opening of good 706 with count 6000, which
        // is 3000 per keg.
        assertEquals(listOf(706L to 6_000L), store.tareOpenings.map { it.goodId to it.count })

        // Turned while it shows, the card comes back with its good and the shift's counts
        app.laidOutRow(goods(f), "Пиво светлое разливное").performClick()
        card(opened = "6000.0", sold = "3.0")
        // The card shows 6000.0 opened before the turn; after the turn it is looked for on the new
        // activity, and its first text, the good's name, must be unchanged.
        main = app.turn(main) as MainActivity
        assertEquals("Пиво светлое разливное", AppRun.texts(card(opened = "6000.0", sold = "3.0").requireView())[0])
    }

    /** Jobs 2 and 3: bottles opened by their marks; a mark opened before is refused with a note and the screen stays. */
    @Test
    fun opensBottlesByTheirMarks() {
        val f = egais()
        val screen = openTare(f, "Вино красное сухое 0,75 л", opened = "0.0", sold = "0.0") as AlcoholOpenTareActivity
        val marks = screen.findViewById<InputListView>(R.id.inputListView)!!
        // Both marks are typed into whichever field is last at the moment, so the second mark
        // lands in the field the first one opened.
        for (mark in listOf("wine-1", "wine-2")) marks.lastField.textInputEditText.setText(mark)
        press(screen.findViewById(R.id.bottomActionButton)!!)
        app.waitFor("the screen closed") { screen.isFinishing }
        assertEquals(listOf(listOf("wine-1", "wine-2")), store.tareOpenings.map { it.qrCodes })

        // The card now shows 2.0 opened from the earlier marks, so reusing one of them must be
        // refused.
        val again = openTare(f, "Вино красное сухое 0,75 л", opened = "2.0", sold = "0.0") as AlcoholOpenTareActivity
        again.findViewById<InputListView>(R.id.inputListView)!!.lastField.textInputEditText.setText("wine-2")
        press(again.findViewById(R.id.bottomActionButton)!!)
        app.waitFor("the refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith(again.getString(R.string.error_open_tare)) })
        assertEquals(false, again.isFinishing)
    }

    /** Job 4: settings with the UTM at port 65535 are saved in the local service, set up on the cloud, and the app restarts. */
    @Test
    fun savesTheEgaisSettingsAndRestarts() {
        section(R.id.nav_settings)
        var button: View? = null
        app.waitFor("the settings") { idle(20); button = main.findViewById(R.id.egais_btn); button != null }
        button!!.performClick()
        // The fsrar id is saved in the local service directly, and the settings screen must show
        // it once it has loaded.
        AppAPI.getInstance().app.saveSettings(AppSetting("set_value", mapOf("egais/fsrar" to "030000000001"))).execute()
        val screen = app.next(main) as EgaisSettingsActivity
        app.waitFor("the saved settings") { screen.find<TextView>(R.id.fsrarid_input).text.toString() == "030000000001" }
        screen.find<SwitchCompat>(R.id.enabled_egais_switch).isChecked = true
        screen.find<TextView>(R.id.address_input).text = "192.168.0.10:65535"
        screen.find<TextView>(R.id.fsrarid_input).text = "030000123456"
        screen.find<View>(R.id.save_btn).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var restart: Intent? = null
        app.waitFor("the restart") { restart = shadowOf(screen).nextStartedActivity; restart != null }
        // Only the CLEAR_TOP bit is checked, masked out of the restart intent's flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pos = store.owner(101L)!!.poses.first { it.id == 402L }
        assertEquals(listOf(true, "https://192.168.0.10:65535", "030000123456"), listOf(pos.egaisEnabled, pos.egaisUrl, pos.egaisFsrar))
        assertEquals("https://192.168.0.10:65535", AppAPI.getInstance().app.getSettings().execute().body()!!.host)
    }

    private inline fun <reified T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
}
