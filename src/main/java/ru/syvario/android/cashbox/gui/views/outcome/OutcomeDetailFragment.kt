/*
 * Shows one outcome document, chosen by the id argument, and lets the user apply money to it,
 * carry it out, start a return, or edit it as an order. The fragment is the passive view: its
 * buttons call the presenter, and the presenter fills the screen through the set/show/hide methods
 * below. The document is fetched again in every onResume. The activity-scoped BaseViewModel sale
 * is overwritten when moving to payment, carry-out or cart. The fragment therefore keeps the sale
 * it found when its view was first created, and puts it back on resume and on back press.
 */
package ru.syvario.android.cashbox.gui.views.outcome

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.util.HashMap
import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.SalePaymentData
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.outcome.OutcomeResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.Outcome
import ru.syvario.android.cashbox.gui.core.entities.Payment
import ru.syvario.android.cashbox.gui.core.entities.outcome.PaymentType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscountType
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePayment
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.cashbox.cart.CartFragment
import ru.syvario.android.cashbox.gui.views.finish_payment.FinishPaymentFragment
import ru.syvario.android.cashbox.gui.views.outcome_return.OutcomeReturnActivity
import ru.syvario.android.cashbox.gui.views.payment.PaymentFragment

class OutcomeDetailFragment : Fragment(), OutcomeDetailContract.View {

    /**
     * Created only when a nonzero id arrives; onResume checks isInitialized before loading, while
     * the button listeners use it directly.
     */
    private lateinit var presenter: OutcomeDetailPresenter

    /**
     * Zero means no document; onCreateView then closes the screen. The value is also shown in the
     * cart title in redirectToBasket.
     */
    private var outcomeID: Long = 0

    private lateinit var outcomeInfo: TextView
    private lateinit var clientLabel: TextView
    private lateinit var discountBlock: LinearLayout
    private lateinit var discountValue: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var paymentBlock: LinearLayout
    private lateinit var returnSumLabel: LinearLayout
    private lateinit var returnSum: TextView
    private lateinit var totalSumValue: TextView
    private lateinit var openReturnActivityButton: Button
    private lateinit var carryOutButton: Button
    private lateinit var progressBarBlock: LinearLayout
    private lateinit var outcomeBlock: NestedScrollView
    private lateinit var leftToPaySumWrapper: FrameLayout
    private lateinit var leftToPaySumTextView: TextView
    private lateinit var fragmentRouter: FragmentRouter
    private lateinit var paymentAlert: FrameLayout
    private lateinit var carryOutAlert: FrameLayout
    private lateinit var startEditOrderButton: Button
    private lateinit var debtLabel: TextView
    private lateinit var applyMoneyButtonWrapper: LinearLayout
    private lateinit var commentLayout: LinearLayout
    private lateinit var commentTextView: TextView
    private lateinit var viewModel: BaseViewModel
    /**
     * Snapshot of the view model's sale. saveCartState writes it only while it is null, so the
     * first non-null sale seen by this fragment instance is kept.
     */
    private var saleSavedState: Sale? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.activity_outcome_detail, container, false)
        // Scoped to the activity, so the sale set here is the same instance seen by other
        // fragments that ask the activity's ViewModelProvider for BaseViewModel.
        viewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)
        // Taken before any presenter callback can replace the sale, so the snapshot is the cart as
        // it was before this screen opened.
        saveCartState(viewModel.sale.value)
        // remove() comes first so the re-dispatched onBackPressed skips this callback and runs the
        // default back handling once, after the saved sale has been restored.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            remove()
            restoreCartState()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        initViews(view)
        // A missing argument also yields 0 and leads to the else branch below.
        outcomeID = requireArguments().getLong(ARG_OUTCOME_ID, 0L)
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        fragmentRouter = FragmentRouter(activity as MainActivity)
        if (outcomeID != 0L) {
            presenter = OutcomeDetailPresenter(
                this, OutcomeDetailInteractor(
                    SharedPreferencesHelper.getInstance()
                )
            )

            val layoutManager = LinearLayoutManager(context)
            val dividerItemDecoration = DividerItemDecoration(
                recyclerView.context,
                DividerItemDecoration.VERTICAL
            )
            recyclerView.addItemDecoration(dividerItemDecoration)
            recyclerView.layoutManager = layoutManager
            // The list sits inside the NestedScrollView outcomeBlock, so the outer view does all
            // the scrolling and the list is laid out at full height.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.setHasFixedSize(false)
        } else {
            closeActivity()
        }
        return view
    }

    /**
     * Each !! throws if the layout lacks that id. The click listeners read presenter only when
     * tapped, not at binding time.
     */
    private fun initViews(v: View) {
        discountBlock = v.findViewById(R.id.discount_block)!!
        progressBarBlock = v.findViewById(R.id.progress_bar_block)!!
        outcomeBlock = v.findViewById(R.id.outcome_block)!!
        discountValue = v.findViewById(R.id.discount_value)!!
        clientLabel = v.findViewById(R.id.client_label)!!
        recyclerView = v.findViewById(R.id.recycler_view)!!
        totalSumValue = v.findViewById(R.id.receipt_sum)!!
        openReturnActivityButton = v.findViewById(R.id.open_return_activity_button)!!
        carryOutAlert = v.findViewById(R.id.carry_out_alert)!!
        outcomeInfo = v.findViewById(R.id.info)!!
        returnSumLabel = v.findViewById(R.id.return_sum_label)!!
        returnSum = v.findViewById(R.id.return_sum)!!
        paymentAlert = v.findViewById(R.id.payment_alert)!!
        startEditOrderButton = v.findViewById(R.id.start_edit_order)!!
        leftToPaySumWrapper = v.findViewById(R.id.left_to_pay_label_wrapper)!!
        leftToPaySumTextView = v.findViewById(R.id.left_to_pay_label)!!
        carryOutButton = v.findViewById(R.id.carry_out_button)!!
        debtLabel = v.findViewById(R.id.debt_label)!!
        paymentBlock = v.findViewById(R.id.payment_block)!!
        applyMoneyButtonWrapper = v.findViewById(R.id.apply_money_button_wrapper)!!
        commentLayout = v.findViewById(R.id.comment_layout)!!
        commentTextView = v.findViewById(R.id.comment_text_view)!!
        v.findViewById<Button>(R.id.open_return_activity_button)!!.setOnClickListener {
            presenter.makeReturn()
        }
        v.findViewById<Button>(R.id.start_edit_order)!!.setOnClickListener {
            presenter.initOrder()
        }
        v.findViewById<Button>(R.id.apply_money_button)!!.setOnClickListener {
            presenter.applyMoney()
        }
        v.findViewById<Button>(R.id.carry_out_button)!!.setOnClickListener {
            presenter.carryOut()
        }
    }

    override fun setDiscount(discount: SaleDiscount?) {
        // A null discount or a value of zero or less hides the block. A type other than PERCENT or
        // CASH leaves the block visible with its previous text.
        if (discount?.value() != null && discount.value() > 0) {
            discountBlock.visibility = View.VISIBLE
            val discountValue = discount.value()
            // Going through toString builds the BigDecimal from the value's printed digits. For
            // example, 150.5 as CASH shows "150.50 руб.", and 12.7 as PERCENT shows "12 %" because
            // toBigInteger truncates.
            val bigDecimalDiscountValue = BigDecimal(discountValue.toString())
            when (discount.type) {
                SaleDiscountType.PERCENT -> {
                    this.discountValue.text = StringBuilder()
                        .append(bigDecimalDiscountValue.toBigInteger())
                        .append(" %")
                        .toString()
                }
                SaleDiscountType.CASH -> {
                    this.discountValue.text = StringBuilder()
                        .append(bigDecimalDiscountValue.setScale(2, BigDecimal.ROUND_HALF_UP))
                        .append(" руб.")
                        .toString()
                }
                else -> Unit
            }
        } else {
            discountBlock.visibility = View.GONE
        }
    }

    override fun setPartnerName(partnerName: String) {
        context?.let {
            clientLabel.text = partnerName
        }
    }

    override fun setGoodsList(goodsList: MutableList<SalePosition>) {
        context?.let {
            recyclerView.adapter = OutcomeGoodsListAdapter(goodsList)
        }
    }

    override fun setPayments(payments: MutableList<Payment>) {
        context?.let {
            // Cleared first because the presenter reloads on every resume; otherwise the rows
            // would pile up.
            paymentBlock.removeAllViews()

            // Both keys are seeded with ZERO, so the null check below always passes and only these
            // two keys are ever summed. For example, cash 100 + cash 50 + card 200 + bonus 30
            // gives 150 for cash and 200 for card. HashMap iteration order decides which row comes
            // first.
            val paymentsMap = HashMap<String, Money?>()
            paymentsMap["cash"] = Money.ZERO
            paymentsMap["card"] = Money.ZERO

            payments.forEach {
                //Бонусные платежи не показываются
                if (it.paymentTypeID == PaymentType.BONUS.value) {
                    return@forEach
                }
                val key = if (it.isCash) "cash" else "card"
                val value = paymentsMap[key]
                if (value != null) {
                    paymentsMap[key] = value.add(it.docSum)
                }
            }

            paymentsMap.keys.forEach {
                val value = paymentsMap[it]
                // A total of zero hides its row. isAdded guards layoutInflater, getString and
                // requireContext, which need an attached fragment.
                if (value != null && value > Money.ZERO && isAdded) {
                    // With a null parent, the row's root layout_* attributes are dropped, and
                    // addView gives it paymentBlock's default params.
                    val paymentLayout = layoutInflater
                        .inflate(R.layout.list_item_outcome_payment, null)
                    val paymentTitle: TextView = paymentLayout.findViewById(R.id.payment_title)!!
                    val paymentSum: TextView = paymentLayout.findViewById(R.id.payment_sum)!!
                    paymentTitle.text = getString(
                        R.string.payment_title,
                        if (it == "cash") {
                            "наличными"
                        } else {
                            "картой"
                        }
                    )
                    paymentSum.text = String.format("%s", value)
                    paymentSum.setTextColor(
                        ContextCompat.getColor(
                            requireContext(), android.R.color.black
                        )
                    )
                    paymentTitle.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.black
                        )
                    )
                    paymentBlock.addView(paymentLayout)
                }
            }
        }
    }

    override fun setInvoiceSum(sum: Money) {
        context?.let {
            totalSumValue.text = String.format("%s", sum)
        }
    }

    override fun setInfo(outcome: Outcome?) {
        // A null outcome or seller leaves the previous text in place.
        if (context != null && outcome?.seller != null && isAdded) {
            outcomeInfo.text =
                getString(R.string.outcome_info, outcome.seller.fio, outcome.date)
        }
    }

    override fun showIsNotSyncedLabel() {

    }

    override fun setReturnSum(sum: Money) {
        context?.let {
            // Zero or a negative sum hides the whole return-sum row.
            if (sum > Money.ZERO) {
                returnSumLabel.visibility = LinearLayout.VISIBLE
                returnSum.text = String.format("%s", sum)
            } else {
                returnSumLabel.visibility = LinearLayout.GONE
            }
        }
    }

    override fun showOrderTitle(docNum: String) {
        context?.let {
            // The title is the order string followed by "№" and the document number.
            fragmentRouter.setTitle("${getString(R.string.order)} №" + docNum)
        }
    }

    override fun showEditOrderButton() {
        context?.let {
            startEditOrderButton.visibility = View.VISIBLE
        }
    }

    override fun hideProgressBar() {
        context?.let {
            progressBarBlock.visibility = View.GONE
            outcomeBlock.visibility = View.VISIBLE
        }
    }

    override fun showProgressBar() {
        context?.let {
            progressBarBlock.visibility = View.VISIBLE
            outcomeBlock.visibility = View.GONE
        }
    }

    override fun showMakeReturnButton() {
        context?.let {
            openReturnActivityButton.visibility = View.VISIBLE
        }
    }

    override fun hideMakeReturnButton() {
        context?.let {
            openReturnActivityButton.visibility = View.GONE
        }
    }

    override fun showError(stringResourceId: Int?) {
        context?.let {
            // Callers must pass a non-null id; the !! throws otherwise.
            val dialog = AlertDialog.Builder(requireContext())
                .setMessage(getString(stringResourceId!!))
                .create()
            dialog.show()
        }
    }

    override fun showPaymentAlert() {
        context?.let {
            paymentAlert.visibility = View.VISIBLE
        }
    }

    /**
     * Puts the document into the shared view model without payment data, so the payment screen
     * starts fresh. The carry-out switch is offered only while the document is not yet carried
     * out.
     */
    override fun applyMoney(outcomeResponse: OutcomeResponse) {
        context?.let {
            val sale = outcomeResponse.toSaleDocument()
            sale.paymentData = null
            viewModel.setSale(sale)
            val fragment = PaymentFragment()
            val args = Bundle().apply {
                putString("PAYMENT_MODE", "payment")
                putBoolean(
                    "ENABLE_CARRY_OUT_SWITCH",
                    !outcomeResponse.document.isCarryOut
                )
            }
            fragmentRouter.push(fragment, args)
        }
    }

    override fun carryOut(outcomeResponse: OutcomeResponse) {
        context?.let {
            // The sale is flagged for carry-out and given three newly built SalePayment objects
            // with mode "payment" before FinishPaymentFragment is pushed.
            val sale = outcomeResponse.toSaleDocument()
            sale.saleData.carryOut = true
            sale.paymentData = SalePaymentData(
                SalePayment(),
                SalePayment(),
                SalePayment(),
                "payment"
            )
            viewModel.setSale(sale)
            fragmentRouter.push(FinishPaymentFragment())
                .setTitle(getString(R.string.waiting_carry_out))
        }
    }

    override fun makeReturn(outcomeResponse: OutcomeResponse) {
        context?.let {
            val intent = Intent(context, OutcomeReturnActivity::class.java)
            // putExtra accepts this object only as Serializable or Parcelable. The key is the
            // class's qualified name, so the receiving activity must read it with that same key.
            intent.putExtra(OutcomeResponse::class.qualifiedName, outcomeResponse)
            startActivity(intent)
        }
    }

    override fun showCarryOutAlert() {
        context?.let {
            carryOutAlert.visibility = View.VISIBLE
        }
    }

    override fun hideCarryOutAlert() {
        context?.let {
            carryOutAlert.visibility = View.GONE
        }
    }

    override fun hideApplyMoneyButton() {
        context?.let {
            applyMoneyButtonWrapper.visibility = View.GONE
        }
    }

    override fun showApplyMoneyButton() {
        context?.let {
            applyMoneyButtonWrapper.visibility = View.VISIBLE
        }
    }

    override fun showCarryOutButton() {
        context?.let {
            carryOutButton.visibility = View.VISIBLE
        }
    }

    override fun hideCarryOutButton() {
        context?.let {
            carryOutButton.visibility = View.GONE
        }
    }

    /**
     * saveCartState stores here only when no snapshot exists yet, for example when the view model
     * held no sale at onCreateView. Otherwise the earlier snapshot survives and comes back on
     * resume or back.
     */
    override fun redirectToBasket(sale: Sale) {
        context?.let {
            saveCartState(viewModel.sale.value)
            viewModel.setSale(sale)
            fragmentRouter.push(CartFragment())
                .setTitle(getString(R.string.order_num, outcomeID))
        }
    }

    override fun setLeftToPaySum(sum: Money) {
        context?.let {
            leftToPaySumWrapper.visibility = View.VISIBLE
            // Both views show the same amount; %s formats through toString, so the two texts
            // match.
            leftToPaySumTextView.text = sum.toString()
            debtLabel.text = String.format("%s", sum)
        }
    }

    override fun setOutcome(outcome: Outcome) {
        context?.let {
            if (context != null && isAdded) {
                fragmentRouter.setTitle(getString(R.string.outcome_title, outcome.docNum))
            }
            // Only null or an empty string hides the comment; a string of spaces is still shown.
            if (outcome.description != null && outcome.description != "") {
                commentLayout.visibility = View.VISIBLE
                commentTextView.text = outcome.description
            } else {
                commentLayout.visibility = View.GONE
            }
        }
    }

    override fun closeActivity() {
        context?.let {
            fragmentRouter.back()
        }
    }

    /**
     * This is not a Fragment override, so it runs only when called explicitly. It returns true to
     * report the navigation as handled.
     */
    fun onSupportNavigateUp(): Boolean {
        fragmentRouter.back()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Restoring before reloading means that returning from the payment, carry-out or cart
        // screens brings back the pre-screen sale. The reload then shows the document's current
        // state.
        restoreCartState()
        if (::presenter.isInitialized) {
            presenter.getOutcome(outcomeID)
        }
    }

    private fun saveCartState(sale: Sale?) {
        if (saleSavedState == null) {
            this.saleSavedState = sale
        }
    }

    /**
     * Does nothing when no snapshot was taken. The snapshot is not cleared, so every later restore
     * reapplies the same sale.
     */
    private fun restoreCartState() {
        saleSavedState?.let {
            viewModel.setSale(it)
        }
    }

    companion object {
        /**
         * Bundle key for the Long id read in onCreateView; callers must put it with putLong.
         */
        const val ARG_OUTCOME_ID = "outcome_id"
    }

}
