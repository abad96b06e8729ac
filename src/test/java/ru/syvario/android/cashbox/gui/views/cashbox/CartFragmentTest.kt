/*
 * Exercises the cart screen through the AppRun rule. Each test reads the sale from the activity's
 * BaseViewModel, which is the SaleCart the cart and goods list change, and checks its positions
 * after taps on the cart's buttons, sheets and dialogs. The tests cover adding goods found by
 * search (and the mark prompt for a marked good), adding a promo gift after two loaves, and saving
 * an order once the executor check has passed. Saved orders are read back from the cloud store's
 * outcomes.
 */
package ru.syvario.android.cashbox.gui.views.cashbox

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.dialogs.CartPositionEditorDialog
import ru.syvario.android.cashbox.gui.dialogs.actions_selector.ActionsSelectorBottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import ru.syvario.android.cashbox.gui.views.searchGoodsSelector

@RunWith(RobolectricTestRunner::class)
class CartFragmentTest {
    @get:Rule val app = AppRun()

    /**
     * Good 701, the bread. openCart puts it in the cart, and its name is the text that goods list
     * rows are found by.
     */
    private val bread = Good(id = 701, name = "Хлеб бородинский", price = Money("54.90"))

    /** "Add goods" searches the POS's goods; a plain good goes into the sale, a marked one asks for its mark. */
    @Test
    fun addsGoodsFoundFromTheCart() {
        val cart = app.openCart(bread)
        val main = cart.requireActivity()
        // This is the activity-scoped view model's sale, so it can be checked after any tap
        // without going through the views.
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart
        // Finds the cart anew on each call, taps its add-goods button, searches the selector for
        // text and returns the results list.
        fun search(text: String): RecyclerView {
            app.shown(main, CartFragment::class.java).requireView().requireViewById<View>(R.id.add_goods_button).performClick()
            return app.searchGoodsSelector(main, text)
        }

        AppRun.tap(search("молоко"), "Молоко 3,2% 1 л")
        // Milk (702) follows the bread in the order the goods were added.
        assertEquals(listOf(701L, 702L), sale.positions.map { it.good.id })
        AppRun.tap(search("сигареты"), "Сигареты «Пример»")
        // A marked good is not added straight away; its mark dialog shows instead.
        assertTrue(ShadowDialog.getLatestDialog() is ScanMarkDialog)
    }

    /** Two loaves tapped in the goods list earn the bread's promo gift: "Акции" in the cart offers the milk, added as a gift. */
    @Test
    fun offersThePromoGiftOfTheGoodsBought() {
        app.signIn()
        val main = app.launch() as FragmentActivity
        val list = app.shown(main, GoodsListFragment::class.java)
        // Both taps go to one position, so its count becomes 2: the number the promo needs.
        repeat(2) { app.laidOutRow(list.requireView().requireViewById(R.id.goods_list_recycler_view), bread.name).performClick() }
        app.waitFor("two loaves") { list.presenter.saleShowcase.lastPosition?.count == 2f }
        app.cart(main).requireView().requireViewById<View>(R.id.actions_label).performClick()
        val sheet = app.shown(main, ActionsSelectorBottomSheetDialogFragment::class.java).requireView()
        // The action's row holds its own list of gifts, where the milk is tapped.
        val action = AppRun.row(sheet.requireViewById(R.id.recycler_view), "Два хлеба — молоко в подарок")
        AppRun.tap(action.requireViewById(R.id.recycler_view), "Молоко 3,2% 1 л")
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart
        // Compared as a set of id to gift flag: only the milk is a gift.
        assertEquals(setOf(701L to false, 702L to true), sale.positions.map { it.good.id to it.isGift }.toSet())
    }

    /**
     * "Save as an order" first asks for the executors that goods need, then for a confirmation;
     * the saved order empties the cart. "Clear" empties it after a confirmation too.
     */
    @Test
    fun savesAnOrderAfterTheExecutorCheckAndClearsTheCart() {
        // A service that needs an executor, so saving the order first stops at the executor check.
        val delivery = Good(id = 707, name = "Доставка по городу", price = Money("300.00"),
            goodType = GoodType.SERVICE, executorRequired = true)
        val cart = app.openCart(bread, delivery)
        val main = cart.requireActivity()
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart
        val view = cart.requireView()

        view.requireViewById<View>(R.id.save_order_button).performClick()
        // The check lists each position that lacks an executor; here only the delivery does.
        assertTrue(AppRun.dialogTexts().contains("Выберите исполнителя для позиций:\n- Доставка по городу"))
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        AppRun.tap(view.requireViewById(R.id.recycler_view), delivery.name)
        val editor = app.shown(main, CartPositionEditorDialog::class.java).requireView()
        // No price changed and no executor set: neither of their buttons shows
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.restore_default_price_button, R.id.del_executor_btn)
            .map { editor.requireViewById<View>(it).visibility })
        // With the delivery deleted, no position needs an executor, so the next save goes through.
        editor.requireViewById<View>(R.id.good_editor_delete_position_btn).performClick()

        view.requireViewById<View>(R.id.save_order_button).performClick()
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        app.waitFor("the saved order") { AppRun.dialogTexts().contains("Заказ сохранён") }
        // The saved order leaves the cart, and the goods list shows again.
        app.shown(main, GoodsListFragment::class.java)
        assertEquals(0, sale.positions.size)
        val order = app.cloud.store().outcomes.single()
        // The order's goods JSON names only the bread, 701, because the delivery was removed
        // before the save.
        assertEquals(listOf(701L), order.goods.map { it.asJsonObject["good"].asJsonObject["id"].asLong })

        // The cart is opened again with bread and then cleared from its menu, which asks for
        // confirmation first.
        app.cart(main, bread).onOptionsItemSelected(RoboMenuItem(R.id.cancel_action))
        assertTrue(AppRun.dialogTexts().contains("Очистить корзину?"))
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        app.shown(main, GoodsListFragment::class.java)
        assertEquals(0, sale.positions.size)
    }
}
