/*
 * Runs the cart's client flow end to end in Robolectric through the AppRun rule. It opens a cart
 * with one good, then picks a client, removes it, scans a client card and creates a new client.
 * After each step it checks the client button's label, the sale's discount and bonus points, and
 * at the end the cloud store's record. The SaleCart is read from the activity's BaseViewModel once
 * and checked after every step. The steps must run in this order, because each starts from the
 * client the one before left on the sale.
 */
package ru.syvario.android.cashbox.gui.views.clients

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment

@RunWith(RobolectricTestRunner::class)
class ClientsFragmentTest {
    @get:Rule val app = AppRun()

    /**
     * The cart's client button lists the clients; a picked client's discount applies and its bonus
     * points show; removing it goes back to the default partner; a scanned card finds its client;
     * a created client (with a code from the cloud and a discount) is selected.
     */
    @Test
    fun picksRemovesScansAndCreatesTheSaleClient() {
        val cart = app.openCart(Good(id = 701, name = "Хлеб бородинский", price = Money("54.90")))
        val main = cart.requireActivity()
        val sale = ViewModelProvider(main)[BaseViewModel::class.java].sale.value as SaleCart
        // The cart's views are made again each time it comes back from another screen
        fun cartButton(id: Int) = app.shown(main, CartFragment::class.java).requireView().requireViewById<Button>(id)
        // Each call clicks the cart's client button and then waits until the list adapter holds
        // three rows, so that a tap never lands on a list that is still loading.
        fun clients(): ClientsFragment {
            cartButton(R.id.client_selector_button2).performClick()
            return app.shown(main, ClientsFragment::class.java).also { f ->
                app.waitFor("the client list") { f.view?.requireViewById<RecyclerView>(R.id.client_list_recycle_view)?.adapter?.itemCount == 3 }
            }
        }

        AppRun.tap(clients().requireView().requireViewById<RecyclerView>(R.id.client_list_recycle_view), "Смирнова Мария")
        assertEquals("Смирнова Мария", cartButton(R.id.client_selector_button2).text)
        // The discount is read from the sale itself and not only from the button label, so the
        // picked client's discount of 5 must really reach the sale.
        assertEquals(5f, sale.discount.value())
        // The bonus points arrive after the name, so the bonus button's visibility is awaited
        // before the total of 350 is checked.
        app.waitFor("the client's bonus points") { cartButton(R.id.bonus_button).visibility == View.VISIBLE }
        assertEquals(350L, sale.bonusProgram.overallPoints.toLong())

        clients().requireView().requireViewById<View>(R.id.del_client_button).performClick()
        // Removal finishes asynchronously, and the label falling back to the default partner is
        // the sign that the sale's client was reset.
        app.waitFor("the default partner") { cartButton(R.id.client_selector_button2).text == "Розничный покупатель" }

        // The card number reaches the cart as a broadcast on its client listener action, and
        // setPackage keeps that broadcast within the app's own package.
        main.sendBroadcast(Intent(CartFragment.CLIENT_BARCODE_LISTENER).setPackage(main.packageName).putExtra("barcode", "2000000000022"))
        app.waitFor("the client of the scanned card") { sale.saleData.client?.name == "Ромашка" }

        // The add action goes straight to the fragment's options handler with a fake menu item, so
        // no toolbar menu has to be inflated.
        clients().onOptionsItemSelected(RoboMenuItem(R.id.action_add_client))
        val form = app.shown(main, ClientsCreateFragment::class.java)
        val v = form.requireView()
        v.requireViewById<EditText>(R.id.first_name).setText("Пётр")
        v.requireViewById<EditText>(R.id.last_name).setText("Сидоров")
        v.requireViewById<EditText>(R.id.discount).setText("7%")
        // A discount written with a percent sign is refused: the same form instance stays shown
        // and the discount field carries an error, so only the plain number is accepted
        // afterwards.
        form.onOptionsItemSelected(RoboMenuItem(R.id.ok_button))
        assertSame(form, app.shown(main, ClientsCreateFragment::class.java))
        assertNotNull(v.requireViewById<EditText>(R.id.discount).error)
        v.requireViewById<EditText>(R.id.discount).setText("7")
        v.requireViewById<View>(R.id.get_code_btn).performClick()
        // The code comes from the cloud, so the field is polled until the next code arrives, and
        // only then is the form confirmed.
        app.waitFor("the next client code") { v.requireViewById<EditText>(R.id.code).text.toString() == "2000000000039" }
        form.onOptionsItemSelected(RoboMenuItem(R.id.ok_button))
        app.waitFor("the created client") { cartButton(R.id.client_selector_button2).text == "Пётр Сидоров" }
        assertEquals(7f, sale.discount.value())
        // The cloud keeps the name as last name then first name, while the cart shows first name
        // then last name; single() also proves that exactly one client got that code.
        assertEquals("Сидоров Пётр", app.cloud.store().owner(101).clients.single { it.code == "2000000000039" }.name)
    }
}
