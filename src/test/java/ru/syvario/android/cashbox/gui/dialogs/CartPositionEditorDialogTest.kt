/*
 * Checks the cart position editor dialog under Robolectric on carts built by AppRun. The first
 * test walks one sale through the editors of three goods, and each good's fields set that editor's
 * limits: wine has a minimum price and the alcohol flag, tobacco has a mark group and a maximum
 * price, and delivery is a service that needs an executor. The edit helper closes any editor left
 * open, taps the good's cart row and returns the editor just shown, so the steps run in order on
 * one SaleCart. The second test covers a weighed good's count field.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.content.DialogInterface
import android.view.View
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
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
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodType
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Unit as GoodUnit
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.dialogs.executor_selector.SelectExecutorBottomDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.ScanMarkFullScreenFragment

@RunWith(RobolectricTestRunner::class)
class CartPositionEditorDialogTest {
    @get:Rule val app = AppRun()

    private val wine = Good(id = 705, name = "Вино красное сухое 0,75 л", price = Money("749.00"),
        minPriceRaw = Money("299.00"), isAlcohol = true)
    private val tobacco = Good(id = 704, name = "Сигареты «Пример»", price = Money("190.00"),
        maxPrice = Money("199.00"), markedGroupId = "tobacco")
    private val delivery = Good(id = 707, name = "Доставка по городу", price = Money("300.00"),
        goodType = GoodType.SERVICE, executorRequired = true)

    /**
     * Tapping a cart row opens its editor: a price below the good's minimum is offered the minimum,
     * the default price comes back, "+" counts up (marked goods through the mark dialog, strong
     * alcohol through the mark screen), an executor comes from the env's list, and delete drops it.
     */
    @Test
    fun editsACartPositionWithinItsPriceLimitsAndExecutor() {
        val cart = app.openCart(wine, tobacco, delivery)
        val main = cart.requireActivity()
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart
        fun position(good: Good) = sale.positions.single { it.good.id == good.id }
        fun edit(good: Good): View {
            // Editors are dismissed at once so that shown() can only return the editor the tap
            // below opens, not one left from the previous step.
            main.supportFragmentManager.fragments.filterIsInstance<CartPositionEditorDialog>().forEach { it.dismissNow() }
            AppRun.tap(cart.requireView().requireViewById<RecyclerView>(R.id.recycler_view), good.name)
            return app.shown(main, CartPositionEditorDialog::class.java).requireView()
        }

        // 200 is below wine's 299 minimum. The done action makes the editor check the price and
        // raise an alert, and the alert's positive button takes the minimum. Traced: 200 typed,
        // 299.00 kept.
        edit(wine).requireViewById<EditText>(R.id.good_editor_good_price).apply { setText("200") }
            .onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(AppRun.dialogTexts().any { it.startsWith("Цена ниже минимальной: 299") })
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Money("299.00"), position(wine).price)
        edit(wine).requireViewById<View>(R.id.restore_default_price_button).performClick()
        assertEquals(Money("749.00"), position(wine).price)

        edit(tobacco).requireViewById<View>(R.id.cart_counter_view).requireViewById<View>(R.id.inc_button).performClick()
        // Tobacco has a mark group, so counting up opens the mark dialog instead of changing the
        // count. The dialog is dismissed so it does not cover the later steps.
        assertTrue(ShadowDialog.getLatestDialog() is ScanMarkDialog)
        ShadowDialog.getLatestDialog().dismiss()
        // Wine is alcohol, so the same button leads to the full-screen mark fragment instead,
        // which back then leaves.
        edit(wine).requireViewById<View>(R.id.cart_counter_view).requireViewById<View>(R.id.inc_button).performClick()
        app.shown(main, ScanMarkFullScreenFragment::class.java)
        main.onBackPressed()

        edit(delivery).requireViewById<View>(R.id.add_employer_button).performClick()
        val executors = app.shown(main, SelectExecutorBottomDialogFragment::class.java)
        // The name must match a row of the executor list the app loads.
        AppRun.tap(executors.requireView().requireViewById<RecyclerView>(R.id.recycler_view), "Курьер Анна")
        assertEquals("Курьер Анна", position(delivery).executor!!.name)

        edit(delivery).requireViewById<View>(R.id.good_editor_delete_position_btn).performClick()
        // Delete removes only the delivery position.
        assertEquals(setOf(wine.id, tobacco.id), sale.positions.map { it.good.id }.toSet())
    }

    /** A weighed position's editor shows its weight; a typed weight below one is kept, and a typed 0 deletes the position. */
    @Test
    fun editsTheWeightOfAWeighedPosition() {
        val apples = Good(id = 703, name = "Яблоки Гала", price = Money("159.00"), isWeighed = true,
            unit = GoodUnit(2, "килограммы", "кг", 0.001f, countType = GoodsCountType.DECIMAL))
        val cart = app.openCart(apples)
        val sale = ViewModelProvider(cart.requireActivity())[BaseViewModel::class.java].sale.value as SaleCart
        // The count is set on the position directly, before the editor opens, so the editor reads
        // 0.834 from the sale.
        sale.positions.single().count = 0.834f
        AppRun.tap(cart.requireView().requireViewById<RecyclerView>(R.id.recycler_view), apples.name)
        val counter = app.shown(cart.requireActivity(), CartPositionEditorDialog::class.java).requireView()
            .requireViewById<View>(R.id.cart_counter_view).requireViewById<EditText>(R.id.count_edit_text)
        assertEquals("0.834", counter.text.toString())
        // Lets 1.4 s of posted main-looper work run after each text change, so the typed value
        // reaches the sale before it is asserted.
        fun type(text: String) { counter.setText(text); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400)) }
        type("0.5")
        assertEquals(0.5f, sale.positions.single().count)
        type("0")
        // A typed 0 deletes the position rather than keeping a zero count.
        assertTrue(sale.positions.isEmpty())
    }
}
