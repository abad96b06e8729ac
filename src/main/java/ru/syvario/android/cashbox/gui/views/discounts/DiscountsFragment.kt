/*
 * Shows a screen where a discount is picked for the current sale cart, either from the client's
 * discount list or by typing a percent or cash amount in one of two tabs. onCreateView takes the
 * cart from the activity-scoped BaseViewModel, builds the views, then creates DiscountsPresenter
 * and asks it to load discounts, which arrive through setDiscountsList. Every choice is wrapped in
 * a SaleDiscount and handed to presenter.setDiscount. The presenter can answer through
 * showMaximumDiscountAttention or sendSelectedDiscountToResult, and the latter notifies the
 * listener given to setListener, then navigates back.
 */
package ru.syvario.android.cashbox.gui.views.discounts

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TabHost
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Discount
import ru.syvario.android.cashbox.gui.core.entities.DynamicDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

class DiscountsFragment : Fragment(), DiscountsContract.View, DiscountsContract {
    private lateinit var fragmentRouter: FragmentRouter
    private lateinit var presenter: DiscountsContract.Presenter
    private lateinit var baseViewModel: BaseViewModel
    private lateinit var discountList: ListView
    private lateinit var discountPercentField: TextInputEditText
    private lateinit var discountSumField: TextInputEditText
    private lateinit var tabHost: TabHost

    /**
     * Stays null until setListener is called; while null, a chosen discount is dropped but the
     * screen still navigates back.
     */
    private var listener: DiscountsContract.OnSelectDiscountListener? = null
    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var saleCart: SaleCart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is not called, so the menu would not be cleared.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.activity_discounts, container, false)
        preferencesHelper = SharedPreferencesHelper.getInstance()
        fragmentRouter = FragmentRouter(activity as MainActivity)
        baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)
        // The view model's sale must already hold a non-null SaleCart, or this line throws.
        saleCart = baseViewModel.sale.value!! as SaleCart
        initViews(rootView)
        // This order matters because initDiscounts can call back into setDiscountsList, which
        // reads saleCart and discountList, so both must be set before the next two lines.
        presenter = DiscountsPresenter(this, saleCart, preferencesHelper)
        val client = arguments?.getParcelable<Client>("client")
        // A client passed in the "client" argument wins; with no arguments or no such entry, the
        // environment's default partner is used.
        presenter.initDiscounts(client ?: preferencesHelper.env.defaultPartner)
        return rootView
    }

    private fun initViews(v: android.view.View) {
        tabHost = v.findViewById(R.id.tabHost)!!
        discountList = v.findViewById(R.id.discount_list)!!
        discountPercentField = v.findViewById(R.id.discount_sum_percent)!!
        discountSumField = v.findViewById(R.id.discount_sum_field)!!
        // Only the keyboard's Done action is handled. Text such as "12.5" parses, but an empty
        // field or "12,5" throws, so the lambda returns false and the keyboard keeps its default
        // behaviour.
        discountPercentField.setOnEditorActionListener { view: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    val discountPercent: Float = discountPercentField.text.toString().toFloat()
                    presenter.setDiscount(SaleDiscount(discountPercent, SaleDiscountType.PERCENT, null, true))
                    discountPercentField.requestFocus()
                    return@setOnEditorActionListener true
                } catch (nfe: NumberFormatException) {
                    // not a number: leave the input unhandled
                }

            }
            false
        }
        discountSumField.setOnEditorActionListener { view: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    val discountSum: Float = discountSumField.text.toString().toFloat()
                    // Same flow as the percent field, but the typed number is sent as a CASH
                    // amount.
                    presenter.setDiscount(SaleDiscount(discountSum, SaleDiscountType.CASH, null, true))
                    discountSumField.requestFocus()
                    return@setOnEditorActionListener true
                } catch (nfe: NumberFormatException) {
                    // not a number: leave the input unhandled
                }

            }
            false
        }
        initTabs()
    }

    private fun initTabs() {
        // setup() must run before addTab when the TabHost is found by id rather than hosted in a
        // TabActivity.
        tabHost.setup()
        var tabSpec = tabHost.newTabSpec("discount_percent")
        tabSpec.setContent(R.id.tab_percent_discount)
        tabSpec.setIndicator(getString(R.string.in_percents))
        tabHost.addTab(tabSpec)
        tabSpec = tabHost.newTabSpec("discount_sum")
        tabSpec.setContent(R.id.tab_percent_sum)
        tabSpec.setIndicator(getString(R.string.in_currency))
        tabHost.addTab(tabSpec)
        tabHost.setOnTabChangedListener { i: String ->
            for (j in 0 until tabHost.tabWidget.childCount) {
                tabHost.tabWidget.getChildAt(j).findViewById<TextView>(android.R.id.title)
            }
            tabHost.currentTabView!!.findViewById<TextView>(android.R.id.title)
        }
        for (j in 0 until tabHost.tabWidget.childCount) {
            tabHost.tabWidget.getChildAt(j).findViewById<TextView>(android.R.id.title)
        }
        tabHost.currentTabView!!.findViewById<TextView>(android.R.id.title)
        // Opens on the percent tab, the first one added.
        tabHost.currentTab = 0
    }

    override fun showMaximumDiscountAttention(discountOffered: SaleDiscount) {
        // If the fragment is detached, context is null and no dialog is shown.
        context?.let { context ->
            val builder = AlertDialog.Builder(context)
            // A positive offered value lets the user accept that capped discount, which goes
            // straight to the result. Otherwise the only button just dismisses the dialog.
            if (discountOffered.value() > 0f) {
                builder.setMessage(getString(R.string.maximal_discount_attention, discountOffered.toStringCurrency()))
                        .setPositiveButton(
                            R.string.apply
                        ) { dialog, id ->
                            sendSelectedDiscountToResult(discountOffered)
                        }
                        .setNegativeButton(
                            R.string.cancel
                        ) { dialog, id ->

                        }
            } else {
                builder.setMessage(getString(R.string.minimal_discount_attention))
                        .setPositiveButton(
                            R.string.fine
                        ) { dialog, id ->
                        }
            }
            // Create the AlertDialog
            val dialog = builder.create()
            dialog.show()
        }
    }

    override fun setDiscountsList(discounts: List<Discount>) {
        // Only discounts with an id are listed; the rest are dropped before indexing.
        val dynamicDiscounts = discounts.filter { d -> d.id != null }
        // Row 0 is reserved for cancelling the discount, so the array is one longer and discount i
        // sits at row i+1. With two listed discounts the array has 3 rows, and tapping row 2 picks
        // dynamicDiscounts[1].
        val list = Array(dynamicDiscounts.size + 1) { "" }
        // The cart total is read once here. Titles and later recalculations use this value even if
        // the cart changes while the list is shown.
        val cartSumm = saleCart.totalPriceClean
        list[0] = getString(R.string.cancel_discount)
        for (i in 0 until dynamicDiscounts.size) {
            list[i+1] = dynamicDiscounts[i].getTitle(cartSumm)
        }
        val arrayAdapter: ArrayAdapter<String> =
            ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, list)
        discountList.adapter = arrayAdapter
        discountList.onItemClickListener =
            OnItemClickListener { a: AdapterView<*>?, v: android.view.View?, position: Int, id: Long ->
                val discount: SaleDiscount = if (position > 0) {
                    val discountOffered = dynamicDiscounts[position-1]
                    val discountPercent = discountOffered.recalc(cartSumm)
                    // The recalculated value is sent as a PERCENT discount. The cast throws if a
                    // listed discount is not a DynamicDiscount.
                    SaleDiscount(discountPercent, SaleDiscountType.PERCENT, discountOffered as DynamicDiscount, true)
                } else {
                    // A zero cash value with no source is what clears the discount.
                    SaleDiscount(0f,SaleDiscountType.CASH, null, true)
                }
                // Both the list rows and the typed fields send their choice through this one
                // presenter call.
                presenter.setDiscount(discount)
            }
    }

    override fun showError() {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item the hosting activity put in the options menu while this fragment is
        // shown.
        menu.clear()
    }

    override fun sendSelectedDiscountToResult(discount: SaleDiscount) {
        // The listener is notified before navigating back, so it receives the discount while this
        // fragment is still attached.
        listener?.onDiscountSelected(discount)
        fragmentRouter.back()
    }

    fun setListener(listener: DiscountsContract.OnSelectDiscountListener) {
        this.listener = listener
    }
}
