package ru.syvario.android.cashbox.gui.views

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.squareup.moshi.Types
import java.math.BigDecimal
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.core.api.JsonHelpers
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import standin.cloud.CloudStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import ru.syvario.android.cashbox.AppRun
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.toSaleShowcase
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.cashbox.goods_list.GoodsListFragment
import ru.syvario.android.cashbox.gui.views.payment.PaymentFragment
import ru.syvario.android.cashbox.gui.views.shift.ShiftFragment

/** Goods of the seed, as the app's own class holds them. */
val bread get() = Good(id = 701, name = "Хлеб бородинский", price = Money("54.90"), nds = 10)
val milk get() = Good(id = 702, name = "Молоко 3,2% 1 л", price = Money("89.90"), nds = 10)
val tobacco get() = Good(id = 704, name = "Сигареты «Пример»", price = Money("190.00"), nds = 20, markedGroupId = "tobacco")

/** The resumed fragment of [type] shown in the activity (or in a fragment it shows), once there is one. */
fun <T : Fragment> AppRun.shownFragment(activity: FragmentActivity, type: Class<T>): T {
    fun find(fm: FragmentManager): Fragment? = fm.fragments.firstOrNull { type.isInstance(it) && it.isResumed }
        ?: fm.fragments.filter { it.isAdded }.firstNotNullOfOrNull { find(it.childFragmentManager) }
    var found: Fragment? = null
    try {
        waitFor(type.simpleName) { found = find(activity.supportFragmentManager); found != null }
    } catch (e: IllegalStateException) {
        throw IllegalStateException("${e.message} on\n${AppRun.screen(activity)}", e)
    }
    return type.cast(found)
}

/** On the main screen: [goods] put in the goods list's sale, the cart opened by its button, then "Pay". */
fun AppRun.pay(main: FragmentActivity, vararg goods: Pair<Good, Float>): PaymentFragment {
    shownFragment(main, GoodsListFragment::class.java)
    val model = ViewModelProvider(main)[BaseViewModel::class.java]
    waitFor("the goods list's sale") { model.sale.value != null }
    model.sale.value!!.toSaleShowcase().apply { goods.forEach { (good, count) -> addPositionOrIncrease(good, count) } }
    main.requireViewById<View>(R.id.to_calc_button).performClick()
    shownFragment(main, CartFragment::class.java).requireView().requireViewById<View>(R.id.payment_button).performClick()
    return shownFragment(main, PaymentFragment::class.java)
}

/**
 * A document in the cloud as the app saves one on POS 402 (its positions in the app's own JSON),
 * with a payment of [cash] and [card] in the open shift 501 when either is above zero.
 */
fun CloudStore.document(vararg positions: Pair<Good, Float>, cash: String = "0", card: String = "0",
                        carryOut: Boolean = true, daysAgo: Int = 0): CloudStore.Outcome {
    val type = Types.newParameterizedType(List::class.java, SalePosition::class.java)
    val json = JsonHelpers.moshiSubtotalInstance.adapter<List<SalePosition>>(type).toJson(positions.map { SalePosition(it.first, it.second) })
    val o = CloudStore.Outcome().apply {
        id = nextId(); ownerId = 101; posId = 402; storeId = 301; userId = 1; partnerId = 801
        uid = UUID.randomUUID().toString(); docNum = (outcomes.size + 1).toString()
        date = CloudStore.now() - daysAgo * 86_400_000_000L
        this.carryOut = carryOut
        goods = JsonParser.parseString(json).asJsonArray.onEach { it.asJsonObject.addProperty("id", nextId()) }
    }
    outcomes.add(o)
    if (BigDecimal(cash) + BigDecimal(card) > BigDecimal.ZERO) sales.add(CloudStore.Sale().also {
        it.id = nextId(); it.outcomeId = o.id; it.posId = 402; it.userId = 1; it.shiftId = 501; it.type = "sale"
        it.cash = BigDecimal(cash); it.card = BigDecimal(card); it.date = o.date; it.uid = "pay-${it.id}"
    })
    return o
}

/** Taps a view that acts when a touch is released, as BottomActionButton does. */
fun release(view: View) {
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
}

/** Opens a section of the main screen's drawer, as the app does when its item is picked. */
fun openSection(main: MainActivity, itemId: Int) {
    main.onNavigationItemSelected(main.requireViewById<NavigationView>(R.id.nav_view).menu.findItem(itemId))
}

/** Lets the main looper's time pass so that posted frames lay the views out. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The list's row at [index], as the list's adapter makes and binds it. */
@Suppress("UNCHECKED_CAST")
fun row(list: RecyclerView, index: Int): View {
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return adapter.createViewHolder(list, adapter.getItemViewType(index)).also { adapter.bindViewHolder(it, index) }.itemView
}

/** Taps the list's row at [index], as the list's adapter makes and binds it. */
fun tapRow(list: RecyclerView, index: Int) = row(list, index).performClick()

/** From the list of the main screen's drawer [section] (sales, or orders), the first document's detail, once loaded. */
fun AppRun.detailOfFirst(main: MainActivity, section: Int = R.id.nav_returns): View {
    openSection(main, section)
    val list = shownFragment(main, ru.syvario.android.cashbox.gui.views.outcomes.OutcomeListFragment::class.java)
        .requireView().requireViewById<RecyclerView>(R.id.recycler_view)
    waitFor("the documents") { (list.adapter?.itemCount ?: 0) > 0 }
    tapRow(list, 0)
    val detail = shownFragment(main, ru.syvario.android.cashbox.gui.views.outcome.OutcomeDetailFragment::class.java).requireView()
    waitFor("the document") { detail.requireViewById<View>(R.id.progress_bar_block).visibility == View.GONE }
    return detail
}

/** From the sales list of the main screen, the first sale's detail, then its "return" button: the activity that starts. */
fun AppRun.returnOfFirstSale(main: MainActivity): android.app.Activity {
    detailOfFirst(main).requireViewById<View>(R.id.open_return_activity_button).performClick()
    return next(main)
}

/** The main screen with an ATOL register on and connected, its shift open for an hour. */
fun AppRun.launchWithAtol(): MainActivity {
    ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper.getInstance().setCRMStatusEnabled(true)
    val main = launchWithRegister(ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType.ATOL_10,
        "{\"Model\":\"67\",\"Port\":\"2\",\"IPAddress\":\"192.168.1.10\"}") as MainActivity
    registerShiftOpenedHoursAgo(1)
    return main
}

/** The register's shift, as the register keeps it: open since [hours] ago. */
fun registerShiftOpenedHoursAgo(hours: Int) {
    val type = ru.obvonex.drivers10.fptr.Fptr::class.java
    type.getDeclaredField("shiftOpened").apply { isAccessible = true }.setBoolean(null, true)
    type.getDeclaredField("shiftStart").apply { isAccessible = true }.setLong(null, System.currentTimeMillis() - hours * 3_600_000L)
}

/**
 * Starts the app and opens the drawer's shift section; waits until its status and the register's are
 * in, and a little longer for the status the screen asks again when it resumes, so that no answer of
 * the start comes after what a test does next.
 */
fun AppRun.openShiftSection(): ShiftFragment {
    val shift = section(launch(), R.id.nav_shift, ShiftFragment::class.java)
    waitFor("the shift's status") {
        !shift.requireView().findViewById<View>(R.id.progress_shift_status)!!.isShown &&
            shift.requireView().findViewById<android.widget.TextView>(R.id.shift_opened_date_label)!!.text.isNotEmpty()
    }
    val settled = System.currentTimeMillis() + 500
    waitFor("the start's other answers") { System.currentTimeMillis() > settled }
    return shift
}

/** One more payment of the document [o] in the open shift 501: cash, card (with its acquiring [rrn]) or bonuses. */
fun CloudStore.payment(o: CloudStore.Outcome, cash: String = "0", card: String = "0", bonus: String = "0", rrn: Long? = null) {
    sales.add(CloudStore.Sale().also {
        it.id = nextId(); it.outcomeId = o.id; it.posId = 402; it.userId = 1; it.shiftId = 501; it.type = "sale"; it.date = o.date
        it.cash = BigDecimal(cash); it.card = BigDecimal(card); it.bonus = BigDecimal(bonus); it.cardRrn = rrn; it.uid = "pay-${it.id}"
    })
}

/** Chooses [client] from the cart's client list, as the cart's client button opens it; waits for the client's bonus points. */
fun AppRun.chooseClientWithBonuses(main: FragmentActivity, client: String) {
    fun cartButton(id: Int) = shown(main, CartFragment::class.java).requireView().requireViewById<View>(id)
    cartButton(R.id.client_selector_button2).performClick()
    val clients = shown(main, ru.syvario.android.cashbox.gui.views.clients.ClientsFragment::class.java).requireView()
        .requireViewById<RecyclerView>(R.id.client_list_recycle_view)
    waitFor("the client list") { (clients.adapter?.itemCount ?: 0) > 0 }
    AppRun.tap(clients, client)
    waitFor("the client's bonus points") { cartButton(R.id.bonus_button).visibility == View.VISIBLE }
    // The choice and the cart's view, made again on the way back, each ask for the client's bonus program: a
    // cashier goes on once both have answered, or the later answer drops the points the bonus sheet sets.
    waitForCloudAnswers("both answers with the client's bonus program")
}

/** Searches [text] in the goods selector just opened on [main]; its list, once it shows the one good found. */
fun AppRun.searchGoodsSelector(main: FragmentActivity, text: String): RecyclerView {
    val dialog = shown(main, ru.syvario.android.cashbox.gui.dialogs.GoodLongSelectBottomSheetDialogFragment::class.java).requireView()
    val list = dialog.requireViewById<RecyclerView>(R.id.recycler_view)
    waitFor("the POS goods") { (list.adapter?.itemCount ?: 0) > 1 }
    dialog.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.seach_input_layout).editText!!.setText(text)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    waitFor("goods found by $text") { list.adapter?.itemCount == 1 }
    return list
}
