/*
 * Lets the user build a composite good from component sale positions, set its price and quantity,
 * and then create it or save it as a template through CompositeGoodEditorPresenter. onCreateView
 * reads the Good argument and the activity's current sale, builds the presenter, copies the good's
 * components into compositeDetails and fills the views. Each time a component is added, recounted,
 * repriced or removed, the list adapter is rebuilt and price is summed again from the component
 * totals; the price field can then be overridden by hand. The presenter is given this fragment as
 * its view and reports back through the CompositeGoodEditorContract.View methods, which toggle
 * progress, show alerts or reopen the naming dialog with an error.
 */
package ru.syvario.android.cashbox.gui.views.composite_good_editor

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Executor
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodsCountType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.toMoney
import ru.syvario.android.cashbox.gui.core.entities.toSalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleShowcase
import ru.syvario.android.cashbox.gui.core.entities.outcome.toSaleShowcase
import ru.syvario.android.cashbox.gui.dialogs.CartPositionEditorDialog
import ru.syvario.android.cashbox.gui.dialogs.CompositeGoodCreator
import ru.syvario.android.cashbox.gui.dialogs.GoodLongSelectBottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.executor_selector.ExecutorListAdapter
import ru.syvario.android.cashbox.gui.dialogs.executor_selector.SelectExecutorBottomDialogFragment
import ru.syvario.android.cashbox.gui.list_adapters.CartListAdapter
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.ui.CounterView
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

/**
 * The fragment is its own counter listener, list-row listener and presenter view, so all these
 * callbacks update the same fields: price, countGoods and compositeDetails.
 */
class CompositeGoodEditorFragment : Fragment(), CounterView.OnChangeCountListener,
    CartListAdapter.OnClickBasketGoodListener, CompositeGoodEditorContract.View {

    private lateinit var presenter: CompositeGoodEditorPresenter
    private lateinit var preferences: SharedPreferencesHelper

    private lateinit var goodName: TextView
    /**
     * Current price of the composite good. setGood sets it first, recalcSubtotal replaces it
     * whenever components change, and the IME done action replaces it with a typed value. Being
     * lateinit, it throws if read before setGood runs.
     */
    lateinit var price: Money
    private lateinit var priceInput: TextInputEditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var bottomActionButton: BottomActionButton
    /**
     * Holds the position editor opened most recently by onClickPosition, so closeCreatorDialog can
     * dismiss it. It stays unset until a row has been tapped.
     */
    private lateinit var bottomSheetDialog: CartPositionEditorDialog
    private lateinit var progressBar: ProgressBar
    private lateinit var counterView: CounterView

    private lateinit var addGoodBtn: Button
    private lateinit var selectExecutorBtn: Button

    private lateinit var saleShowcase: SaleShowcase
    private lateinit var baseViewModel: BaseViewModel

    /**
     * Number of composite goods to create, driven by the counter view. It multiplies price for the
     * bottom button's amount and is passed on to createGood.
     */
    private var countGoods: Float = 1f

    internal lateinit var good: Good
    /**
     * Working list of components shared by the add button, the position editor callbacks,
     * recalcSubtotal and the presenter calls. onCreateView replaces it with a copy built from the
     * good's own components.
     */
    var compositeDetails = mutableListOf<SalePosition>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_custom_good_editor, container, false)
        // The good must be passed under ARG_GOOD; a missing value throws here.
        good = requireArguments().getParcelable(ARG_GOOD)!!

        // The ViewModel is scoped to the activity, so the sale read here is the one held by that
        // activity's BaseViewModel. sale.value must already be set, or the next line throws.
        baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)
        saleShowcase = baseViewModel.sale.value!!.toSaleShowcase()

        presenter =
            CompositeGoodEditorPresenter(
                this,
                CompositeGoodEditorInteractor(requireContext()),
                saleShowcase
            )
        preferences = SharedPreferencesHelper.getInstance()

        compositeDetails = good.compositeDetails.map { it.toSalePosition() }.toMutableList()
        // initViews must run first, because setGood and showCompositeDetails write to the views it
        // looks up.
        initViews(v)
        setGood(good)
        showCompositeDetails(compositeDetails)
        return v
    }

    private fun initViews(v: View) {
        goodName = v.findViewById(R.id.good_name)!!
        counterView = v.findViewById(R.id.counter_view)!!
        priceInput = v.findViewById(R.id.price_input)!!
        recyclerView = v.findViewById(R.id.recycler_view)!!
        bottomActionButton = v.findViewById(R.id.bottomActionButton)!!
        progressBar = v.findViewById(R.id.progress_bar)!!

        recyclerView.setHasFixedSize(false)
        addGoodBtn = v.findViewById(R.id.add_good_btn)!!
        selectExecutorBtn = v.findViewById(R.id.select_executor)!!

        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )
        val itemDecoration: RecyclerView.ItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(itemDecoration)

        counterView.setOnChangeListener(this)
        // onPriceInputActionListener is a property initialised when the fragment is constructed,
        // so it already exists here even though it is declared further down.
        priceInput.setOnEditorActionListener(onPriceInputActionListener)
        bottomActionButton.setOnClickListener { onClickBottomActionButton() }
        addGoodBtn.setOnClickListener {
            val bottomSheet =
                GoodLongSelectBottomSheetDialogFragment.getInstance { selectedGood: Good ->
                    selectedGood.toSalePosition()
                        .let { position ->
                            position.count = position.good.unit.step
                            compositeDetails.add(position)
                            showCompositeDetails(compositeDetails)
                            // Rebuilding the subtotal replaces any price typed by hand with the
                            // sum of the component totals.
                            recalcSubtotal()
                        }
                }
            bottomSheet.show(
                requireActivity().supportFragmentManager,
                "good selector"
            )
        }
        selectExecutorBtn.setOnClickListener {
            val bottomDialog = SelectExecutorBottomDialogFragment.getInstance(
                object : ExecutorListAdapter.OnTouchOnExecutorListener {
                    override fun onClick(executor: Executor) {
                        // The executor is set on the composite good being edited, not on any
                        // component.
                        good.setExecutor(executor)
                        selectExecutorBtn.text = executor.name
                    }
                })
            bottomDialog.show(
                requireActivity().supportFragmentManager,
                "executor selector"
            )
        }
    }

    private fun saveTemplate() {
        // The edited good must have an id. The current price, which may have been typed by hand,
        // is saved together with the components.
        presenter.saveAsTemplate(good.id!!, price, compositeDetails)
    }

    private fun showCreatorDialog(appendAfterCreating: Boolean) {
        // A visible progress bar means a creation request is running, so no second naming dialog
        // is opened.
        if (progressBar.visibility != View.VISIBLE) {
            CompositeGoodCreator.getInstance(
                good.name,
                object : CompositeGoodCreator.OnInputGoodNameListener {
                    override fun onInputGoodName(goodName: String) {
                        createGood(goodName, appendAfterCreating)
                    }
                }).show(
                requireActivity().supportFragmentManager, "creator_composite_good"
            )
        }
    }

    internal fun closeCreatorDialog() {
        // Dismisses the position editor held in bottomSheetDialog. This is only valid once
        // onClickPosition has assigned it, as happens before onDeleteGood calls this.
        bottomSheetDialog.dismiss()
    }

    private fun onClickBottomActionButton() {
        showCreatorDialog(false)
    }

    internal fun showCompositeDetails(list: List<SalePosition>) {
        // The cast holds only while the list is an ArrayList. compositeDetails is built by
        // toMutableList/mutableListOf, which give ArrayList on the JVM; any other List type throws
        // ClassCastException. The adapter builds its rows once, so each change to compositeDetails
        // calls this again for a new adapter.
        val adapter = CartListAdapter(list as ArrayList<SalePosition>, this)
        recyclerView.adapter = adapter
    }

    private fun setBottomActionButtonAmount() {
        // countGoods goes through its string form so that BigDecimal gets the decimal that is
        // shown: 0.1f becomes 0.1 rather than the float's longer binary expansion.
        bottomActionButton.setAmount(price.multiply(BigDecimal(countGoods.toString())).toString())
    }


    internal fun recalcSubtotal() {
        // reduce throws on an empty list, so having no components is handled separately as a zero
        // price. For example, totals of 100 and 50.5 give a price of 150.5.
        if (compositeDetails.isNotEmpty()) {
            price = compositeDetails.map { it.totalPrice }.reduce { acc, i -> acc.add(i) }
            priceInput.setText(NumberHelper.formatPrice(price))
            setBottomActionButtonAmount()
        } else {
            price = Money.ZERO
            priceInput.setText(NumberHelper.formatPrice(Money.ZERO))
            setBottomActionButtonAmount()
        }
    }

    override fun onClickPosition(position: SalePosition) {
        val instance = CartPositionEditorDialog.getInstance(
            position,
            true,
            object : CartPositionEditorDialog.OnChangePositionListener {
                override fun onCountChanged(newCount: Number) {
                    // A count of zero, or below 1 for an INTEGER unit, deletes the row instead.
                    // For example, 0.5 deletes a good counted in whole pieces but is kept for any
                    // other count type.
                    if (newCount.toFloat() != 0f && !(position.good.unit.countType == GoodsCountType.INTEGER && newCount.toFloat() < 1f)) {
                        position.count = newCount.toFloat()
                        // The position is changed in place, so the list's rows are built again and
                        // the subtotal rebuilt.
                        showCompositeDetails(compositeDetails)
                        recalcSubtotal()
                    } else {
                        onDeleteGood()
                    }
                }

                override fun onPriceChanged(newPrice: Money) {
                    position.price = newPrice
                    showCompositeDetails(compositeDetails)
                    recalcSubtotal()
                }

                override fun onQrCodesAdded(qrCodes: List<String>) {
                    // В данном диалоге не используется данное действие.
                }

                override fun onQrCodesDeleted(qrCodes: List<String>) {
                    // В данном диалоге не используется данное действие.
                }

                override fun onExecutorSelected(executor: Executor) {
                    // В данном диалоге не используется данное действие.
                }

                override fun onDeleteExecutor() {
                    // В данном диалоге не используется данное действие.
                }

                override fun onDeleteGood() {
                    // Removes the first element equal to position, then redraws the list, sums the
                    // price again and closes the editor that raised the deletion.
                    compositeDetails.remove(position)
                    showCompositeDetails(compositeDetails)
                    recalcSubtotal()
                    closeCreatorDialog()
                }
            })
        // Kept so that onDeleteGood can close this editor through closeCreatorDialog.
        bottomSheetDialog = instance

        bottomSheetDialog.show(
            requireActivity().supportFragmentManager,
            "composite_position_editor"
        )
    }

    private fun setGood(good: Good) {
        goodName.text = good.name
        // The starting price is the good's discount price, not the sum of its components; only
        // an added component or edits through the position editor recalculate it.
        price = good.discountPrice

        priceInput.setText(NumberHelper.formatPrice(good.discountPrice))
        // The initial amount is the formatted discount price alone; countGoods is not applied
        // until the counter changes or the price is recalculated.
        bottomActionButton.setAmount(NumberHelper.formatPrice(good.discountPrice))
    }

    private fun setCustomGoodPrice(view: View, value: String) {
        // Only price changes here and compositeDetails is untouched, so the next component change
        // recalculates and overwrites this value.
        price = value.toMoney()

        setBottomActionButtonAmount()

        val imm = view.context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard once the done action has been handled.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun createGood(name: String, append: Boolean) {
        // Passes the original good, the chosen name, the current price, the count, the components
        // and the append flag. The presenter was built with this fragment as its view.
        presenter.createCompositeGood(good, name, price, countGoods, compositeDetails, append)

    }

    /**
     * The counter sets how many of the composite good are made; the sale is left as it is.
     */
    override fun onChangeCount(newValue: Number) {
        countGoods = newValue.toFloat()
        setBottomActionButtonAmount()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.create_composite_good -> {
                showCreatorDialog(false)
            }

            R.id.save_as_template -> {
                saveTemplate()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.composite_good_creator_menu, menu)
    }

    override fun setError(good: Good, errorText: String, append: Boolean) {
        // Reopens the naming dialog with the error text and the same append flag, so the user can
        // retry with another name.
        CompositeGoodCreator.getInstance(
            good.name,
            errorText,
            object : CompositeGoodCreator.OnInputGoodNameListener {
                override fun onInputGoodName(goodName: String) {
                    createGood(goodName, append)
                }
            }).show(
            requireActivity().supportFragmentManager, "creator_composite_good"
        )
    }

    override fun showUnknownError(good: Good, append: Boolean) {
        // Uses the generic error text but keeps the same retry path through the naming dialog.
        val errorText = requireContext().getString(R.string.unknown_error)
        setError(good, errorText, append)
    }

    override fun showProgressBar() {
        // While the bar is visible the bottom button is disabled and showCreatorDialog refuses to
        // open, so no duplicate creation request can start.
        progressBar.visibility = View.VISIBLE
        bottomActionButton.isEnabled = false
        bottomActionButton.isClickable = false
        bottomActionButton.isFocusable = false
    }

    override fun hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so the screen does not shift when progress ends.
        progressBar.visibility = View.INVISIBLE
        bottomActionButton.isEnabled = true
        bottomActionButton.isClickable = true
        bottomActionButton.isFocusable = true
    }

    override fun returnToSale() {
        // Leaves the editor through the activity's back handling.
        requireActivity().onBackPressed()
    }

    private fun showAlert(title: String, message: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // With a null listener the button simply dismisses the alert.
        builder.setPositiveButton(getString(R.string.fine), null)
        builder.setIcon(R.drawable.ic_custom_goods)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun showSuccessAlert() {
        val title = getString(R.string.composite_good_creator_alert_success_title)
        val message = getString(R.string.composite_good_creator_alert_success_message)
        showAlert(title, message)
    }

    private val onPriceInputActionListener =
        TextView.OnEditorActionListener { v, actionId, _ ->
            return@OnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                val priceText = v.text.toString()
                setCustomGoodPrice(v, priceText)
                true
            } else {
                false
            }
        }

    override fun showUnknownErrorWithSaveTemplate() {
        val title = getString(R.string.composite_good_saving_template_alert_title)
        val message = getString(R.string.unknown_error)
        showAlert(title, message)
    }

    override fun showSuccessAlertSaveTemplate() {
        val title = getString(R.string.composite_good_saving_template_alert_title)
        val message = getString(R.string.composite_good_saving_template_alert_message)
        showAlert(title, message)
    }

    companion object {
        /**
         * Bundle key under which onCreateView expects the Parcelable Good.
         */
        const val ARG_GOOD = "good"
    }
}
