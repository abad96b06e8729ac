package ru.syvario.android.cashbox.gui.views.discounts

import android.content.DialogInterface
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TabHost
import android.widget.TabWidget
import android.view.View
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowTabHost
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import standin.cloud.CloudStore
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DiscountsFragmentTest.FragmentTabHost::class])
class DiscountsFragmentTest {
    /**
     * Robolectric's TabHost shadow looks for the tab widget in the activity, which a fragment's
     * TabHost is not in yet when the fragment sets its tabs up: this one finds it in the TabHost,
     * and gives it as the current tab's view (the shadow makes no tab indicators).
     */
    @Implements(TabHost::class)
    class FragmentTabHost : ShadowTabHost() {
        @RealObject private lateinit var host: TabHost

        @Implementation
        public override fun getTabWidget(): TabWidget = host.requireViewById(android.R.id.tabs)

        @Implementation
        protected fun getCurrentTabView(): View = tabWidget
    }

    @get:Rule val app = AppRun()

    /**
     * The discount button lists the sale client's discounts; a percent above the client's largest
     * discount is offered that largest one instead; a sum in the sum tab applies as it is.
     */
    @Test
    fun appliesTheClientsDiscountsWithinItsMaximum() {
        // and a cumulative discount that counts by time, as the cloud sends it
        app.cloud.store().owner(101).clients.first { it.id == 802L }.discounts.add(CloudStore.Discount().apply {
            id = 903; name = "За год"; accType = "time"; value = 2f
            thresholds = listOf(CloudStore.Threshold().apply { percent = 4; sumFrom = BigDecimal(20000) })
        })
        val cart = app.openCart(Good(id = 701, name = "Хлеб бородинский", price = Money("54.90")),
            Good(id = 702, name = "Молоко 3,2% 1 л", price = Money("89.90")))
        val main = cart.requireActivity()
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart
        main.sendBroadcast(Intent(CartFragment.CLIENT_BARCODE_LISTENER).setPackage(main.packageName).putExtra("barcode", "2000000000015"))
        app.waitFor("the client of the scanned card") { sale.saleData.client?.name == "Смирнова Мария" }
        fun discounts(): DiscountsFragment {
            app.shown(main, CartFragment::class.java).requireView().requireViewById<Button>(R.id.open_discount_button).performClick()
            return app.shown(main, DiscountsFragment::class.java)
        }

        assertEquals(5f, sale.discount.value())
        val list = discounts().requireView().requireViewById<ListView>(R.id.discount_list)
        assertEquals(listOf("Отменить скидку", "Постоянный покупатель 5%", "Накопительная скидка (2%)"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 0, 0)
        app.shown(main, CartFragment::class.java)
        assertEquals(Money("144.80"), sale.totalPrice)

        discounts().requireView().requireViewById<EditText>(R.id.discount_sum_percent).apply { setText("10") }
            .onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(AppRun.dialogTexts().any { it.startsWith("Превышена максимальная скидка") })
        AppRun.pressAlert(DialogInterface.BUTTON_POSITIVE)
        app.shown(main, CartFragment::class.java)
        assertEquals(SaleDiscountType.PERCENT to 5f, sale.discount.type to sale.discount.value())

        val sumTab = discounts().requireView()
        sumTab.requireViewById<TabHost>(R.id.tabHost).currentTab = 1
        sumTab.requireViewById<EditText>(R.id.discount_sum_field).apply { setText("3") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        app.shown(main, CartFragment::class.java)
        assertEquals(SaleDiscountType.CASH, sale.discount.type)
        assertEquals(Money("141.80"), sale.totalPrice)
    }
}
