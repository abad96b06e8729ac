package ru.syvario.android.cashbox.gui.dialogs

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.payment.PaymentFragment
import ru.syvario.android.cashbox.gui.views.chooseClientWithBonuses

@RunWith(RobolectricTestRunner::class)
class BonusBottomSheetTest {
    @get:Rule val app = AppRun()

    /**
     * With a client in a bonus program, "pay" first asks how many points to spend (up to the
     * program's share of the check) and then opens the payment screen; with the bonus switch off
     * it goes straight to payment and spends none.
     */
    @Test
    fun setsThePointsToSpendBeforePayment() {
        val cart = app.openCart(Good(id = 701, name = "Хлеб бородинский", price = Money("54.90")),
            Good(id = 702, name = "Молоко 3,2% 1 л", price = Money("89.90")))
        val main = cart.requireActivity()
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart
        fun cartButton(id: Int) = app.shown(main, CartFragment::class.java).requireView().requireViewById<View>(id)
        app.chooseClientWithBonuses(main, "Смирнова Мария")
        assertEquals("Бонусы: 350", (cartButton(R.id.bonus_button) as Button).text)

        cartButton(R.id.payment_button).performClick()
        val sheet = app.shown(main, BonusBottomSheet::class.java).requireView()
        // Half of the check (137.56 after the client's 5%) at a point a rouble
        assertEquals("68", sheet.requireViewById<EditText>(R.id.use_bonuses).text.toString())
        assertEquals("Скидка бонусами: 49.43% (68 руб.)", sheet.requireViewById<TextView>(R.id.client_discount).text.toString())
        sheet.requireViewById<EditText>(R.id.use_bonuses).setText("30")
        sheet.requireViewById<View>(R.id.use_bonus_button).performClick()
        app.shown(main, PaymentFragment::class.java)
        assertEquals(30L, sale.bonusProgram.paymentPoints)

        main.onBackPressed()
        app.waitFor("the client's bonus points") { cartButton(R.id.bonus_button).visibility == View.VISIBLE }
        cartButton(R.id.bonus_button).performClick()
        cartButton(R.id.payment_button).performClick()
        app.shown(main, PaymentFragment::class.java)
        assertTrue(main.supportFragmentManager.fragments.none { it is BonusBottomSheet && it.isAdded })
        assertEquals(0L, sale.bonusProgram.paymentPoints)

        // Turned while it shows, the sheet closes: its listener went with the turn
        main.onBackPressed()
        app.waitFor("the client's bonus points") { cartButton(R.id.bonus_button).visibility == View.VISIBLE }
        cartButton(R.id.bonus_button).performClick()
        cartButton(R.id.payment_button).performClick()
        app.shown(main, BonusBottomSheet::class.java)
        app.turnClosing(main, BonusBottomSheet::class.java)
    }
}
