/*
 * Runs a composite-good session in Robolectric. A template picked from the cart's goods selector
 * opens its editor, which then gains components, an executor and a count. The good is made through
 * the name dialog. The template is then reopened, edited and saved with a new price. The main
 * activity, the sale and the cloud owner are captured once and checked after each step. The
 * closing part turns the activity while the goods selector or the name dialog shows and expects
 * each to close, so main is replaced by the activity the turn returns.
 */
package ru.syvario.android.cashbox.gui.views.composite_good_editor

import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.dialogs.CartPositionEditorDialog
import ru.syvario.android.cashbox.gui.dialogs.CompositeGoodCreator
import ru.syvario.android.cashbox.gui.dialogs.GoodLongSelectBottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.executor_selector.SelectExecutorBottomDialogFragment
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.searchGoodsSelector

@RunWith(RobolectricTestRunner::class)
class CompositeGoodEditorFragmentTest {
    @get:Rule val app = AppRun()

    /** Picks [name] in the goods selector after searching [text]. */
    private fun pick(main: FragmentActivity, opener: View, text: String, name: String) {
        // The click shows the searchable goods selector; searchGoodsSelector enters the text and
        // returns its list, and the row with the name is tapped.
        opener.performClick()
        AppRun.tap(app.searchGoodsSelector(main, text), name)
    }

    /**
     * A composite template picked from the cart opens its editor with its components; an added one
     * recomputes the price; with two more components, an executor and a count of two it is made
     * under a new name (a name in use is refused), and the template is saved with a new price. The
     * counter leaves the cart alone; the component list follows a component's count and its removal.
     */
    @Test
    fun makesACompositeGoodAndSavesItsTemplate() {
        val cart = app.openCart(Good(id = 701, name = "Хлеб бородинский", price = Money("54.90")))
        var main = cart.requireActivity()
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value!!
        val owner = app.cloud.store().owner(101)
        // Reopens the template from the cart's add button each time, so the returned view belongs
        // to a fresh editor, and views held from an earlier editor no longer stand for what is
        // shown.
        fun editor(): View {
            val add = app.shown(main, CartFragment::class.java).requireView().requireViewById<View>(R.id.add_goods_button)
            pick(main, add, "набор", "Набор «Завтрак»")
            return app.shown(main, CompositeGoodEditorFragment::class.java).requireView()
        }

        var view = editor()
        val components = view.requireViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, components.adapter!!.itemCount)
        pick(main, view.requireViewById(R.id.add_good_btn), "доставка", "Доставка по городу")
        // The price field must show 444.80, the total the editor recomputes once the added
        // component joins the template's two.
        assertEquals("444.80", view.requireViewById<EditText>(R.id.price_input).text.toString())
        pick(main, view.requireViewById(R.id.add_good_btn), "яблоки", "Яблоки Гала")
        assertEquals(4, components.adapter!!.itemCount)
        view.requireViewById<View>(R.id.counter_view).requireViewById<View>(R.id.inc_button).performClick()
        // The main looper is advanced by 1400 ms so that any delayed counter work runs first; the
        // cart's single position still counting 1 then shows that the editor's counter leaves the
        // sale alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertEquals(1f, sale.positions.single().count)
        view.requireViewById<View>(R.id.select_executor).performClick()
        val executors = app.shown(main, SelectExecutorBottomDialogFragment::class.java)
        AppRun.tap(executors.requireView().requireViewById(R.id.recycler_view), "Курьер Сергей")
        assertEquals("Курьер Сергей", view.requireViewById<Button>(R.id.select_executor).text)

        // The bottom button answers touches only
        view.requireViewById<View>(R.id.bottomActionButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        app.shown(main, CompositeGoodCreator::class.java)
        // The first confirm keeps the template's own name, which the store already has, so a
        // refusal must appear before the name is changed and confirmed again.
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("the name refused") { AppRun.dialogTexts().contains("Товар «Набор «Завтрак»» уже есть") }
        ShadowDialog.getLatestDialog().requireViewById<EditText>(R.id.good_name_input).setText("Завтрак на двоих")
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("the composite good made") { AppRun.dialogTexts().contains("Товар создан") }
        val made = owner.goods.single { it.name == "Завтрак на двоих" }
        // The components are compared as an ordered id list, so their order counts. The stock is
        // compared with compareTo rather than equals, so a stored 2.00 still matches 2.
        assertEquals(listOf(701L, 702L, 707L, 703L), made.compositeDetails.map { it.id })
        assertEquals(0, BigDecimal(2).compareTo(made.stock[301L]))

        view = editor()
        val details = view.requireViewById<RecyclerView>(R.id.recycler_view)
        // Tapping a component opens the position editor for it. Raising its counter must show the
        // count 2 in that row, and its delete button must leave one row.
        AppRun.tap(details, "Молоко 3,2% 1 л")
        val position = app.shown(main, CartPositionEditorDialog::class.java).requireView()
        position.requireViewById<View>(R.id.cart_counter_view).requireViewById<View>(R.id.inc_button).performClick()
        assertTrue(AppRun.texts(AppRun.row(details, "Молоко 3,2% 1 л")).contains("2 шт."))
        position.requireViewById<View>(R.id.good_editor_delete_position_btn).performClick()
        assertEquals(1, details.adapter!!.itemCount)
        // The price is committed with the done action, as the keyboard would commit it, before the
        // save. Saved template 708 must then carry 150 under price key 601, again compared by
        // compareTo so the scale does not matter.
        view.requireViewById<EditText>(R.id.price_input).apply { setText("150") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        app.shown(main, CompositeGoodEditorFragment::class.java).onOptionsItemSelected(RoboMenuItem(R.id.save_as_template))
        app.waitFor("the template saved") { AppRun.dialogTexts().contains("Шаблон составного товара сохранён.") }
        assertEquals(0, BigDecimal(150).compareTo(owner.goods.single { it.id == 708L }.prices[601L]))
        // The save must also return the user to the cart, resumed.
        assertTrue(app.shown(main, CartFragment::class.java).isResumed)

        // Turned while they show, the goods selector and the name dialog close: their listeners went with the turn
        app.shown(main, CartFragment::class.java).requireView().requireViewById<View>(R.id.add_goods_button).performClick()
        app.shown(main, GoodLongSelectBottomSheetDialogFragment::class.java)
        // turnClosing returns the new activity, and cart(main) brings the cart back on it so that
        // editor() can find its add button.
        main = app.turnClosing(main, GoodLongSelectBottomSheetDialogFragment::class.java)
        app.cart(main)
        editor().requireViewById<View>(R.id.bottomActionButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        app.shown(main, CompositeGoodCreator::class.java)
        // The name dialog must close on the turn as well, and the activity returned here is not
        // needed because the test ends.
        app.turnClosing(main, CompositeGoodCreator::class.java)
    }
}
