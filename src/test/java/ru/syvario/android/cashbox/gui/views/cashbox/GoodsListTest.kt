package ru.syvario.android.cashbox.gui.views.cashbox

import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import ru.syvario.android.cashbox.gui.dialogs.BottomSheetSuggestionSelector
import ru.syvario.android.cashbox.gui.dialogs.GoodSelectTopSheetDialog
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import android.view.KeyEvent
import android.widget.Spinner
import android.widget.TextView
import android.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Unit as GoodUnit
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.ui.InputListView
import ru.syvario.android.cashbox.gui.views.ScanMarkFullScreenFragment
import android.content.DialogInterface
import android.hardware.usb.UsbManager
import org.robolectric.annotation.Config
import ru.syvario.android.cashbox.gui.core.api.app.AppAPI
import ru.syvario.android.cashbox.gui.core.api.app.requests.AppSetting
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.composite_good_editor.CompositeGoodEditorFragment
import standin.devices.ShtrihScaleDevice

@RunWith(RobolectricTestRunner::class)
class GoodsListTest {
    @get:Rule val app = AppRun()

    private lateinit var main: MainActivity
    private lateinit var list: GoodsListFragment
    private val owner get() = app.cloud.store().owner(101L)!!

    /**
     * Signs in, starts the app and waits for the cashbox section's goods list to load; [settings]
     * are first saved to the local service as its settings screens save them, taken at the next start.
     */
    private fun open(loaded: Boolean = true, settings: Map<String, Any>? = null) {
        app.signIn()
        main = app.launch() as MainActivity
        if (settings != null) {
            AppAPI.getInstance().scales.setSettings(AppSetting("set_value", settings)).execute()
            main = app.launch() as MainActivity
        }
        waitForTheList()
        ShadowDialog.getLatestDialog()?.dismiss()   // the test register's notice
        if (loaded) app.waitFor("the goods") { goods().adapter?.itemCount == owner.goods.size }
    }

    private fun waitForTheList() = app.waitFor("the goods list") {
        val cashbox = main.supportFragmentManager.fragments.filterIsInstance<CashboxFragment>().firstOrNull()
        cashbox?.childFragmentManager?.fragments?.filterIsInstance<GoodsListFragment>()?.firstOrNull()
            ?.takeIf { it.view != null }?.also { list = it } != null
    }

    /** Turned while a sheet of [type] shows, the app goes on with the sheet closed. */
    private fun turnClosing(type: Class<out Fragment>) {
        main = app.turnClosing(main, type) as MainActivity
        waitForTheList()
    }

    private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun goods() = list.requireView().find<RecyclerView>(R.id.goods_list_recycler_view)
    private fun shown(id: Int) = list.requireView().find<View>(id).visibility == View.VISIBLE
    private fun count() = goods().adapter?.itemCount ?: 0
    private fun says(text: String) = AppRun.screen(main).lines().contains(text)

    /** The toolbar's menu item, once the menu is made (on an animation frame). */
    private fun menu(id: Int): MenuItem {
        app.waitFor("the toolbar menu") { idle(20); main.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(id) != null }
        return main.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(id)
    }

    private fun select(id: Int) = main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(id))

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Job 1: the goods come in pages from the cloud; a group of the strip filters the list, tapped again it clears. */
    @Test
    fun browsesTheGoodsAndFiltersThemByAGroup() {
        // Bread's groups fill a strip longer than the screen
        owner.goods.first { it.id == 701L }.tags.addAll((10..39).map { "Ягоды $it" })
        open()
        // The menu made again (no favourites) leaves the goods list shown
        main.invalidateOptionsMenu()
        idle(100)
        assertTrue(shown(R.id.goods_list_recycler_view))
        val groups = list.requireView().find<RecyclerView>(R.id.group_list_recycler_view)
        app.laidOutRow(groups, "Хлеб").find<View>(R.id.cardView).performClick()
        app.waitFor("the bread group") { count() == 1 }
        app.laidOutRow(groups, "Хлеб").find<View>(R.id.cardView).performClick()
        app.waitFor("all goods again") { count() == owner.goods.size }

        // Scrolled along the strip and back, the chosen group keeps its mark and gives it to no other group
        app.laidOutRow(groups, "Хлеб").find<View>(R.id.cardView).performClick()
        app.waitFor("the bread group") { count() == 1 }
        val marked = mutableSetOf<CharSequence>()
        for (position in (0 until groups.adapter!!.itemCount) + (groups.adapter!!.itemCount - 1 downTo 0)) {
            groups.scrollToPosition(position)
            groups.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
            groups.layout(0, 0, 40, 100)
            for (i in 0 until groups.childCount) groups.getChildAt(i).let {
                if (it.find<View>(R.id.iconView).visibility == View.VISIBLE) marked += it.find<TextView>(R.id.groupName).text
            }
        }
        assertEquals(setOf("Хлеб"), marked)
        assertEquals(View.VISIBLE, app.laidOutRow(groups, "Хлеб").find<View>(R.id.iconView).visibility)
    }

    /** Job 2: typing in the toolbar's search field searches after a pause. */
    @Test
    fun searchesFromTheToolbarAfterAPause() {
        open()
        val search = menu(R.id.action_search).actionView as SearchView
        search.setQuery("моло", false)
        idle(300)
        assertEquals(owner.goods.size, count())
        idle(300)
        app.waitFor("the milk") { count() == 1 }
        app.laidOutRow(goods(), "Молоко 3,2% 1 л")
    }

    /**
     * Job 3: a long press (down, held, up) marks a good favourite in the cloud and adds nothing to
     * the sale; the favourites menu shows the favourites only.
     */
    @Test
    fun marksAFavouriteAndShowsTheFavourites() {
        open()
        val row = app.laidOutRow(goods(), "Хлеб бородинский")
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle(1000)
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1f, 1f, 0))
        app.waitFor("the favourite selector") { main.supportFragmentManager.findFragmentByTag("add_favorite_good_selector") != null }
        val selector = main.supportFragmentManager.findFragmentByTag("add_favorite_good_selector") as DialogFragment
        selector.requireView().find<View>(R.id.add_to_favorite).performClick()
        app.waitFor("the flag in the cloud") { owner.goods.first { it.id == 701L }.isFavourite }
        select(R.id.action_show_favourite)
        app.waitFor("the favourites") { count() == 2 }
        select(R.id.action_show_favourite)
        app.waitFor("all goods again") { count() == owner.goods.size }
        assertTrue(list.presenter.saleShowcase.positions.isEmpty())
    }

    /**
     * Job 5 and the list's screens: with an empty catalogue the list shows the update the app
     * starts at start-up, then the empty screen; a forced update is polled to its end and the list
     * reloads with the catalogue's goods.
     */
    @Test
    fun forcesACatalogueUpdateAndReloadsTheList() {
        val kept = ArrayList(owner.goods)
        owner.goods.clear()
        open(loaded = false)
        app.waitFor("the update in progress") { says("Идёт обновление справочников…") }
        app.waitFor("the empty screen", 15_000) { says("Товары не найдены") }
        synchronized(app.cloud.store()) { owner.goods.addAll(kept) }
        select(R.id.action_references_force_update)
        app.waitFor("the forced update in progress") { shown(R.id.references_loader) }
        app.waitFor("the updated goods", 15_000) { count() == kept.size && shown(R.id.goods_list_recycler_view) }
    }

    /** Job 7: a scanned barcode of one good adds it; one known elsewhere opens a note; an unknown one goes to the cart as a client card. */
    @Test
    fun addsAScannedGoodOrLooksTheBarcodeUp() {
        open()
        main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("barcode", "4600000000022"))
        app.waitFor("the milk in the sale") { list.presenter.saleShowcase.positions.any { it.good.id == 702L } }
        main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("barcode", "2000000000099"))
        app.waitFor("the client card broadcast") {
            shadowOf(app.context as android.app.Application).broadcastIntents.any { it.action == "client_card_scanned" && it.getStringExtra("barcode") == "2000000000099" }
        }
    }

    /** Job 4: the groups strip hides and stays hidden; the price list chosen in the sheet is remembered. */
    @Test
    fun hidesTheGroupsAndChoosesThePriceList() {
        open()
        select(R.id.action_toggle_group)
        app.waitFor("the strip hidden") { !shown(R.id.group_list_recycler_view) }
        assertEquals(false, SharedPreferencesHelper.getInstance().isShowGroup)
        select(R.id.action_show_price_selector)
        app.waitFor("the price sheet") { main.supportFragmentManager.findFragmentByTag("price_selector")?.view != null }
        val sheet = main.supportFragmentManager.findFragmentByTag("price_selector")!!
        app.laidOutRow(sheet.requireView().find<RecyclerView>(R.id.recycler_view), "Оптовая").performClick()
        app.waitFor("the wholesale price list") { SharedPreferencesHelper.getInstance().currentPriceID == 602L }
    }

    /** Job 6: a tapped good goes to the sale; the preview shows it, its +/- and a typed count change the count, and it opens the cart. */
    @Test
    fun addsATappedGoodAndCountsItInThePreview() {
        open()
        app.laidOutRow(goods(), "Хлеб бородинский").performClick()
        val sale = list.presenter.saleShowcase
        app.waitFor("the bread in the sale") { sale.lastPosition?.good?.id == 701L }
        val counter = list.requireView().find<View>(R.id.counter_view)
        counter.find<View>(R.id.inc_button).performClick()
        app.waitFor("two loaves") { sale.lastPosition!!.count == 2f }
        assertEquals("Хлеб бородинский", list.requireView().find<TextView>(R.id.last_good_name).text.toString())
        counter.find<View>(R.id.dec_button).performClick()
        app.waitFor("one loaf") { sale.lastPosition!!.count == 1f }
        counter.find<TextView>(R.id.count_edit_text).text = "5"
        idle(1400)
        app.waitFor("five loaves") { sale.lastPosition!!.count == 5f }
        list.requireView().find<View>(R.id.to_calc_button).performClick()
        app.shown(main, CartFragment::class.java)
    }

    /** Job 7, found elsewhere: a barcode only another business has opens a note, then the good creator with its name and unit. */
    @Test
    fun opensTheGoodCreatorForABarcodeOfTheGlobalReference() {
        open()
        main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("barcode", "2300713000005"))
        app.waitFor("the note") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(main.getString(R.string.found_good_in_global_reference)))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.waitFor("the good creator") { main.supportFragmentManager.findFragmentByTag("good_creator")?.view != null }
        val creator = main.supportFragmentManager.findFragmentByTag("good_creator")!!.requireView()
        assertEquals("Сыр «Российский» весовой", creator.find<TextView>(R.id.good_name).text.toString())
        assertEquals(2L, (creator.find<Spinner>(R.id.unit_selector).selectedItem as GoodUnit).id)
    }

    /** Job 8: a scanned DataMatrix finds its good, passes the checks and adds a marked position. */
    @Test
    fun addsAMarkedGoodFromAScannedDataMatrix() {
        open()
        main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("dataMatrix", TOBACCO + "ADI8abcd"))
        app.waitFor("the marked cigarettes") { list.presenter.saleShowcase.positions.any { it.goodMark?.dataMatrix == TOBACCO + "ADI8abcd" } }
    }

    /** Job 8, the checks: a price over the mark's maximum is lowered to it; a mark sold before is added only as "add anyway", unmarked. */
    @Test
    fun marksOverTheirPriceCapOrSoldBeforeNeedTheCashier() {
        open()
        app.cloud.store().soldMarks.add(TOBACCO + "ADI8abcd")
        val sale = list.presenter.saleShowcase
        for (mark in listOf(TOBACCO + "ACbo" + "abcd", TOBACCO + "ADI8abcd")) {
            app.laidOutRow(goods(), "Сигареты «Пример»").performClick()
            app.waitFor("the mark dialog") { (ShadowDialog.getLatestDialog() as? ScanMarkDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as ScanMarkDialog
            main.sendBroadcast(Intent(GoodsListFragment.BARCODE_LISTENER).putExtra("dataMatrix", mark))
            val button = if (mark.contains("ACbo")) R.id.alert_apply_button else R.id.add_force_button
            app.waitFor("the cashier's choice") { dialog.findViewById<View>(button)!!.visibility == View.VISIBLE }
            dialog.findViewById<View>(button)!!.performClick()
            app.waitFor("the dialog closed") { !dialog.isShowing }
        }
        app.waitFor("two positions") { sale.positions.size == 2 }
        assertEquals(Money(150), sale.positions[0].good.price)
        assertEquals(listOf(1, 0), sale.positions.map { it.qrCodes.size })
    }

    /** Job 9: strong alcohol is added one unit per typed mark, and removed the same way. */
    @Test
    fun addsAndRemovesStrongAlcoholByItsMarks() {
        open()
        app.laidOutRow(goods(), "Вино красное сухое 0,75 л").performClick()
        typeMarks("mark-1", "mark-2")
        val sale = list.presenter.saleShowcase
        app.waitFor("two bottles") { sale.lastPosition?.count == 2f && sale.lastPosition!!.qrCodes.size == 2 }
        list.requireView().find<View>(R.id.counter_view).find<View>(R.id.dec_button).performClick()
        typeMarks("mark-2")
        app.waitFor("one bottle") { sale.lastPosition?.count == 1f && sale.lastPosition!!.qrCodes == setOf("mark-1") }
    }

    private fun typeMarks(vararg marks: String) {
        var screen: ScanMarkFullScreenFragment? = null
        app.waitFor("the marks screen") {
            screen = main.supportFragmentManager.fragments.filterIsInstance<ScanMarkFullScreenFragment>().firstOrNull { it.view != null }
            screen != null
        }
        val inputs = screen!!.requireView().find<InputListView>(R.id.inputListView)
        for (mark in marks) inputs.lastField.textInputEditText.setText(mark)
        screen!!.requireView().find<View>(R.id.bottomActionButton).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        app.waitFor("the marks screen closed") { screen!!.view == null }
    }

    /** Job 10: where the env allows it, a good with a free price is made in the creator and added to the sale only. */
    @Test
    fun sellsAGoodWithAFreePrice() {
        owner.canFreeSaleGood = -1
        open()
        assertTrue(menu(R.id.action_add_good).isVisible)
        select(R.id.action_add_good)
        app.waitFor("the good creator") { main.supportFragmentManager.findFragmentByTag("good_creator")?.view != null }
        val creator = main.supportFragmentManager.findFragmentByTag("good_creator")!!.requireView()
        creator.find<TextView>(R.id.good_name).text = "Пакет"
        creator.find<TextView>(R.id.sum_field).text = "7"
        creator.find<View>(R.id.createGoodTextView).performClick()
        val sale = list.presenter.saleShowcase
        app.waitFor("the bag in the sale") { sale.lastPosition?.good?.name == "Пакет" }
        assertEquals(Money(7), sale.lastPosition!!.good.price)
        assertTrue(owner.goods.none { it.name == "Пакет" })
    }

    /**
     * Job 11: the suggestions of the goods in the sale (two goods may suggest each other) are
     * offered by the button and added from its sheet as the goods the list shows: a good tapped
     * in the list afterwards joins its position.
     */
    @Test
    fun addsASuggestedGood() {
        owner.goods.first { it.id == 701L }.suggestedIds.add(706L)
        owner.goods.first { it.id == 706L }.suggestedIds.add(701L)
        open()
        app.laidOutRow(goods(), "Хлеб бородинский").performClick()
        val fab = list.requireView().find<View>(R.id.fab_suggestions_button)
        app.waitFor("the suggestions button") { fab.visibility == View.VISIBLE }
        fab.performClick()
        app.waitFor("the suggestions") { main.supportFragmentManager.findFragmentByTag("good_selector")?.view != null }
        val suggestions = main.supportFragmentManager.findFragmentByTag("good_selector")!!.requireView().find<RecyclerView>(R.id.recycler_view)
        val beer = "Пиво светлое разливное"
        assertEquals(AppRun.texts(app.laidOutRow(goods(), beer)), AppRun.texts(app.laidOutRow(suggestions, beer)))
        app.laidOutRow(suggestions, "Молоко 3,2% 1 л").performClick()
        val sale = list.presenter.saleShowcase
        app.waitFor("the milk in the sale") { sale.lastPosition?.good?.id == 702L }
        app.laidOutRow(suggestions, beer).performClick()
        app.waitFor("the beer in the sale") { sale.lastPosition?.good?.id == 706L }
        val suggested = sale.lastPosition!!.count
        app.laidOutRow(goods(), beer).performClick()
        app.waitFor("more beer") { sale.positions.filter { it.good.id == 706L }.sumOf { it.count.toDouble() } > suggested }
        assertEquals(listOf(701L, 702L, 706L), sale.positions.map { it.good.id })
        fab.performClick()
        app.waitFor("the suggestions again") { main.supportFragmentManager.findFragmentByTag("good_selector")?.view != null }
        turnClosing(BottomSheetSuggestionSelector::class.java)
    }

    /**
     * Job 6, scales on: a tapped weighed good takes its weight from the Shtrih scale through the
     * local service; the preview's counter shows and keeps the weight, and a typed 0 removes it.
     */
    @Test
    fun weighsAScalableGoodOnTheScale() {
        val scale = ShtrihScaleDevice("/dev/bus/usb/001/002").apply { grams = 834 }
        shadowOf(app.context.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(scale.usbDevice, true)
        open(settings = mapOf("scale/enabled" to true))
        app.laidOutRow(goods(), "Яблоки Гала").performClick()
        val sale = list.presenter.saleShowcase
        app.waitFor("the weighed apples") { sale.lastPosition?.count == 0.834f }
        val counter = list.requireView().find<View>(R.id.counter_view).find<TextView>(R.id.count_edit_text)
        idle(1400)
        assertEquals("0.834", counter.text.toString())
        assertEquals(0.834f, sale.lastPosition!!.count)
        counter.text = "0"
        idle(1400)
        app.waitFor("the apples removed") { sale.positions.isEmpty() }
    }

    /**
     * Job 6, landscape: the top sheet asks for the count, which reaches the cart beside the list;
     * opened again it shows the count, and cancelled (a touch below it) it goes with its own dismiss handling.
     * A weighed good's sheet starts at 0 and takes a weight below one.
     */
    @Test
    @Config(qualifiers = "land")
    fun asksTheCountInTheTopSheetInLandscape() {
        open()
        fun sheet(name: String = "Хлеб бородинский"): DialogFragment {
            app.laidOutRow(goods(), name).performClick()
            app.waitFor("the count sheet") { main.supportFragmentManager.findFragmentByTag("good_add")?.view != null }
            return main.supportFragmentManager.findFragmentByTag("good_add") as DialogFragment
        }
        var sheet = sheet()
        sheet.requireView().find<TextView>(R.id.count_edit_text).text = "3"
        sheet.requireView().find<View>(R.id.button_apply).performClick()
        val cart = list.requireParentFragment().childFragmentManager.fragments.filterIsInstance<CartFragment>().single()
        app.waitFor("three loaves in the cart") {
            list.presenter.saleShowcase.lastPosition?.count == 3f && cart.requireView().find<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 1
        }
        sheet = sheet()
        assertEquals("3", sheet.requireView().find<TextView>(R.id.count_edit_text).text.toString())
        idle(1000)
        sheet.dialog!!.cancel()
        app.waitFor("the sheet gone") { main.supportFragmentManager.findFragmentByTag("good_add") == null }
        assertEquals(3f, list.presenter.saleShowcase.lastPosition!!.count)
        sheet = sheet("Яблоки Гала")
        assertEquals("0.0", sheet.requireView().find<TextView>(R.id.count_edit_text).text.toString())
        sheet.requireView().find<TextView>(R.id.count_edit_text).text = "0.5"
        sheet.requireView().find<View>(R.id.button_apply).performClick()
        app.waitFor("half a kilo of apples") { list.presenter.saleShowcase.lastPosition?.count == 0.5f }
        sheet()
        turnClosing(GoodSelectTopSheetDialog::class.java)
    }

    /** Job 6, mixed taxation: a good of the legal entity's other taxation system is added after a note. */
    @Test
    fun notesAGoodOfAnotherTaxationBeforeAddingIt() {
        open()
        app.laidOutRow(goods(), "Хлеб бородинский").performClick()
        app.laidOutRow(goods(), "Заточка ножей").performClick()
        app.waitFor("the note") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(AppRun.dialogTexts().contains(main.getString(R.string.note_adding_good_check_taxation)))
        assertEquals(listOf(701L), list.presenter.saleShowcase.positions.map { it.good.id })
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("the service in the sale") { list.presenter.saleShowcase.lastPosition?.good?.id == 709L }
    }

    /** Job 6, composite: a tapped composite template opens the composite editor with its components. */
    @Test
    fun opensACompositeGoodInTheEditor() {
        open()
        app.laidOutRow(goods(), "Набор «Завтрак»").performClick()
        val editor = app.shown(main, CompositeGoodEditorFragment::class.java)
        assertEquals(2, editor.requireView().find<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertTrue(list.presenter.saleShowcase.positions.isEmpty())
    }

    /** Jobs 1 and 5, the error: a forced update that the cloud refuses (the session is over) ends on the update error screen. */
    @Test
    fun showsTheUpdateErrorWhenTheCloudRefusesTheUpdate() {
        open()
        synchronized(app.cloud.store()) { app.cloud.store().sessions.clear() }
        select(R.id.action_references_force_update)
        app.waitFor("the update error", 20_000) { says("Не удалось обновить справочники") }
    }

    companion object {
        /** A tobacco pack's DataMatrix of the seed's cigarettes, without its price cap and tail. */
        const val TOBACCO = "04600000000046" + "ABCDEFG"
    }
}
