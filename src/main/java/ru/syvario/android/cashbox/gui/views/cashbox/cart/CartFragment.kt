/*
 * Shows the current sale cart, lets the user edit it, and routes to discount, client, goods,
 * mark-scan, bonus and payment screens. onCreateView takes the shared sale from the
 * activity-scoped BaseViewModel, converts it to a SaleCart, and hands that same object to a
 * CartPresenter. The presenter then drives the screen through the CartView callbacks implemented
 * here. User actions go to the presenter, except the add-goods paths, which call sale.addPosition
 * directly. Between onResume and onPause the fragment is subscribed to sale changes, which it
 * forwards to the presenter, and listens for client-card barcode broadcasts; onPause undoes both.
 */
package ru.syvario.android.cashbox.gui.views.cashbox.cart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.entities.Client
import ru.syvario.android.cashbox.gui.core.entities.Executor
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.core.entities.GoodAction
import ru.syvario.android.cashbox.gui.core.entities.GoodType
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.outcome.BonusProgram
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleCart
import ru.syvario.android.cashbox.gui.core.entities.outcome.SaleDiscount
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.core.entities.outcome.toSaleCart
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers
import ru.syvario.android.cashbox.gui.dialogs.BonusBottomSheet
import ru.syvario.android.cashbox.gui.dialogs.CartPositionEditorDialog
import ru.syvario.android.cashbox.gui.dialogs.GoodLongSelectBottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.actions_selector.ActionsSelectorBottomSheetDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanDialogParameter
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.list_adapters.CartListAdapter
import ru.syvario.android.cashbox.gui.utils.showNote
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel
import ru.syvario.android.cashbox.gui.views.ScanMarkFullScreenFragment
import ru.syvario.android.cashbox.gui.views.clients.ClientsContract
import ru.syvario.android.cashbox.gui.views.clients.ClientsFragment
import ru.syvario.android.cashbox.gui.views.clients.ClientsInteractor
import ru.syvario.android.cashbox.gui.views.composite_good_editor.CompositeGoodEditorFragment
import ru.syvario.android.cashbox.gui.views.discounts.DiscountsContract
import ru.syvario.android.cashbox.gui.views.discounts.DiscountsFragment
import ru.syvario.android.cashbox.gui.views.payment.PaymentFragment

/**
 * Plays three roles: the CartView the presenter calls back, the click listener for cart rows, and
 * a document-change listener registered on the sale while the fragment is resumed.
 */
class CartFragment : Fragment(), CartView, CartListAdapter.OnClickBasketGoodListener, Sale.OnChangeDocumentListener {

    //region Header
    private var recyclerViewAdapter: RecyclerView.Adapter<CartListAdapter.ViewHolder>? = null
    private lateinit var fragmentRouter: FragmentRouter
    /**
     * Built in onCreateView with the same SaleCart instance held in sale, so changes made through
     * either reference are seen by both.
     */
    internal lateinit var presenter: CartPresenter
    private lateinit var preferencesHelper: SharedPreferencesHelper
    /**
     * A new instance is created and registered in every onResume and unregistered in onPause, so
     * at most one is registered at a time.
     */
    private lateinit var barcodeListenerReceiver: BarcodeListenerReceiver
    //endregion

    //region Interface
    private lateinit var actionsLabels: Button
    private lateinit var cartRecyclerView: RecyclerView
    /**
     * Assigned only in setGoodEditor; closeGoodEditor, including the one in the price-alert apply
     * button, needs setGoodEditor to have run first or the lateinit access throws.
     */
    private lateinit var bottomSheetDialog: CartPositionEditorDialog
    private lateinit var basketLayout: LinearLayout
    private lateinit var totalBasketCount: TextView
    private lateinit var totalBasketPrice: TextView
    private lateinit var discountButton: Button
    private lateinit var bonusButton: Button
    private lateinit var clientButton: Button
    private lateinit var saveOrderButton: Button
    private lateinit var addGoodsButton: Button
    private lateinit var paymentButton: FrameLayout
    private lateinit var emptyLayout: LinearLayout
    private lateinit var progressBar: ProgressBar
    //endregion

    //region ARGS
    companion object {
        const val REQUEST_CODE_CLIENT_SELECT = 0
        const val REQUEST_CODE_DISCOUNT_SELECT = 1

        const val ARG_CAN_BACK = "can_back"

        /**
         * Broadcast action registered in onResume; an intent with this action and a "barcode"
         * string extra starts a client search.
         */
        const val CLIENT_BARCODE_LISTENER = "client_card_scanned"
    }
    //endregion

    private lateinit var sale : SaleCart
    /**
     * Scoped to the activity, so other fragments pushed from here share the same sale object
     * through it.
     */
    private lateinit var baseViewModel: BaseViewModel

    /**
     * Starts true and is flipped by the bonus button; while true and the sale has bonuses
     * available, the bonus sheet is shown before payment. It is also set to false when the user
     * declines bonuses in that sheet.
     */
    private var doWeWantUseBonuses = true

    //region Fragment LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cart, container, false)

        // Views are bound before the presenter exists because presenter.setClient below may call
        // back into setClient, which writes to clientButton.
        initViews(view)

        preferencesHelper = SharedPreferencesHelper.getInstance()

        fragmentRouter = FragmentRouter(activity as MainActivity)
        baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java)

        // The !! throws if the shared view model holds no sale yet. The converted SaleCart, built
        // with the configured rounding mode, is written back so the view model and this fragment
        // work on one object.
        sale = baseViewModel.sale.value!!.toSaleCart(preferencesHelper.roundingMoneyMode)
        baseViewModel.setSale(sale)

        val interactor = CartInteractor(requireActivity().applicationContext)
        val clientsInteractor = ClientsInteractor(requireActivity().applicationContext)
        presenter = CartPresenter(this, interactor, clientsInteractor, preferencesHelper, sale)

        // Uses the sale's own client when it has one, otherwise the default partner from the
        // environment settings.
        val initialClient = sale.saleData.client ?:  preferencesHelper.env.defaultPartner
        presenter.setClient(initialClient, false)

        return view
    }

    private fun clearMenu(menu : Menu){
        // Only clears in portrait; in landscape, items already in the menu stay and outcome_menu
        // is added next to them.
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            menu.clear()
        }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        clearMenu(menu)
        inflater.inflate(R.menu.outcome_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun setClient(client: Client) {
        // The update is posted to the main thread whichever thread the presenter calls from; when
        // the fragment is detached, activity is null and the update is dropped. The other
        // runOnUiThread blocks below follow the same rule.
        activity?.runOnUiThread {
            clientButton.text = client.name
        }
    }

    private fun initViews(view: View){
        basketLayout = view.findViewById(R.id.basket_layout)!!
        cartRecyclerView = view.findViewById(R.id.recycler_view)!!
        totalBasketCount = view.findViewById(R.id.total_basket_count)!!
        totalBasketPrice = view.findViewById(R.id.total_basket_price)!!
        discountButton = basketLayout.findViewById(R.id.open_discount_button)!!
        bonusButton = basketLayout.findViewById(R.id.bonus_button)!!
        clientButton = basketLayout.findViewById(R.id.client_selector_button2)!!
        saveOrderButton = view.findViewById(R.id.save_order_button)!!
        paymentButton = view.findViewById(R.id.payment_button)!!
        saveOrderButton = view.findViewById(R.id.save_order_button)!!
        addGoodsButton = view.findViewById(R.id.add_goods_button)!!
        emptyLayout = view.findViewById(R.id.empty_basket)!!
        progressBar = view.findViewById(R.id.progressBar)!!
        actionsLabels = view.findViewById(R.id.actions_label)!!

        discountButton.setOnClickListener { onClickDiscountButton() }
        clientButton.setOnClickListener { onClickClientButton() }
        paymentButton.setOnClickListener { onClickPaymentButton() }
        saveOrderButton.setOnClickListener { onClickSaveOrderButton() }
        addGoodsButton.setOnClickListener { onClickAddGoodsButton() }
        bonusButton.setOnClickListener { onClickBonusButton() }

        initRecyclerView()
    }

    private fun initRecyclerView(){
        val layoutManager = LinearLayoutManager(activity?.applicationContext)
        val dividerItemDecoration: RecyclerView.ItemDecoration = DividerItemDecoration(cartRecyclerView.context, DividerItemDecoration.VERTICAL)
        cartRecyclerView.addItemDecoration(dividerItemDecoration)
        // Lets the list skip re-measuring itself when items change, since its size does not depend
        // on the adapter's contents.
        cartRecyclerView.setHasFixedSize(true)
        cartRecyclerView.layoutManager = layoutManager
        // Turned off so the list scrolls together with its parent layout rather than on its own.
        cartRecyclerView.isNestedScrollingEnabled = false
    }

    override fun showError(errorText: String) {
        AlertDialog.Builder(requireContext()).apply{
            setTitle(R.string.error)
            setMessage(errorText)
            create().show()
        }
    }

    override fun showAlarmDiscount(goodName: String) {
        val msg = this.getString(R.string.discount_alarm, goodName)
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Only the cancel item is handled here; the result is always whatever the superclass
            // returns.
            R.id.cancel_action -> showAlertClearCart()

        }
        return super.onOptionsItemSelected(item)
    }

    override fun showActionsActionsLabel(actions: Array<GoodAction>) {
        actionsLabels.visibility = VISIBLE
        // The click listener is replaced on every call, so it always opens the selector with the
        // most recent actions array.
        actionsLabels.setOnClickListener {
            ActionsSelectorBottomSheetDialogFragment
                .getInstance(actions, object : ActionsSelectorBottomSheetDialogFragment.OnSelectGiftListener{
                    override fun onGiftSelected(gift: Good) {
                        presenter.addGift(gift)
                    }
                }).show(requireActivity().supportFragmentManager, "actions selector")
        }
    }

    override fun hideActionsLabel() {
        actionsLabels.visibility = GONE
    }

    override fun setCartRecyclerView(positions: List<SalePosition>) {
        // A new adapter is built and attached each time, rather than the old one being updated.
        recyclerViewAdapter = CartListAdapter(positions, this)
        cartRecyclerView.adapter = recyclerViewAdapter
    }

    override fun updatePaymentButton(countPositions: Int, cost: Money) {
        totalBasketCount.text = String.format("%s", countPositions)
        totalBasketPrice.text = cost.toString()

    }

    override fun setGoodEditor(position: SalePosition, enablePriceChange: Boolean) {
        // A fresh editor is created on each open. Every callback forwards the position captured at
        // open time to the presenter, so edits apply to the row that was tapped even if the list
        // has changed since.
        bottomSheetDialog =
            CartPositionEditorDialog
                .getInstance(
                    position,
                    enablePriceChange,
                    object : CartPositionEditorDialog.OnChangePositionListener{
                        override fun onQrCodesDeleted(qrCodes: List<String>) {
                            presenter.deleteQrCodes(position, qrCodes)
                        }

                        override fun onQrCodesAdded(qrCodes: List<String>) {
                            presenter.addQrCodes(position, qrCodes)
                        }

                        override fun onDeleteExecutor() {
                            presenter.clearExecutor(position)
                        }

                        override fun onExecutorSelected(executor: Executor) {
                            presenter.setExecutor(position, executor)
                        }

                        override fun onCountChanged(newCount: Number) {
                            presenter.changeCountGood(position, newCount)
                        }

                        override fun onPriceChanged(newPrice: Money) {
                            presenter.priceChanged(position, newPrice)
                        }

                        override fun onDeleteGood() {
                            presenter.delPositionFromCart(position)
                        }
                    })


        // bottom sheet
        bottomSheetDialog.show(requireActivity().supportFragmentManager, "cart_position_editor")

    }

    override fun closeGoodEditor() {
        bottomSheetDialog.dismiss()
    }

    override fun reloadGoodsList() {
        // Safe call: does nothing before the first setCartRecyclerView.
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    override fun updateCartScreen() {
        reloadGoodsList()
        updateSaveOrderButton()
    }

    override fun onClickPosition(position: SalePosition) {
        presenter.openGoodEditor(position)
    }

    override fun showProgressBar() {
        activity?.runOnUiThread {
            progressBar.visibility = VISIBLE
        }
    }

    override fun closeProgressBar() {
        activity?.runOnUiThread {
            progressBar.visibility = GONE
        }
    }

    override fun onSaleDocumentChanged() {
        // Only reached while subscribed, which is between onResume and onPause.
        presenter.saleDocumentChanged()
    }

    override fun showEmptyCartLayout() {
        activity?.runOnUiThread {
            // The empty layout and the cart controls are always toggled as a pair, so only one of
            // them is visible at a time.
            basketLayout.visibility = GONE
            paymentButton.visibility = GONE
            emptyLayout.visibility = VISIBLE
        }
    }

    override fun showCartWithGoods() {
        activity?.runOnUiThread {
            basketLayout.visibility = VISIBLE
            paymentButton.visibility = VISIBLE
            emptyLayout.visibility = GONE
        }
    }
    //endregion

    //region OPEN DISCOUNTS FRAGMENT
    private fun onClickDiscountButton() {
        val discountFragment = DiscountsFragment()
        // The discount screen receives the presenter's current client under the key "client".
        val args = Bundle().apply {
            putParcelable("client", presenter.getClient())
        }
        discountFragment.arguments = args

        // set listener on discount selected
        discountFragment.setListener(object : DiscountsContract.OnSelectDiscountListener{
            override fun onDiscountSelected(discount: SaleDiscount) {
                presenter.setDiscount(discount)
            }
        })

        // When the fragment is detached, context is null and the title is set to null.
        fragmentRouter.push(discountFragment).apply{
            setTitle(context?.getString(R.string.add_discount))
        }
    }
    //endregion

    //region OPEN CLIENTS FRAGMENT
    private fun onClickClientButton() {
        val fragmentClients = ClientsFragment()

        fragmentClients.setListener(object : ClientsContract.OnSelectClientListener{
            override fun onClientSelected(client: Client) {
                presenter.setClient(client)
            }

            override fun onClientRemoved() {
                presenter.resetClient()
            }

        })

        fragmentRouter.push(fragmentClients).apply{
            setTitle(context?.getString(R.string.select_partner))
        }
    }
    //endregion

    private fun onClickBonusButton(){
        // Turning bonuses off asks the presenter to reset the bonus program; turning them on only
        // refreshes the icon here.
        doWeWantUseBonuses = !doWeWantUseBonuses
        if(!doWeWantUseBonuses)
            presenter.resetBonusProgram()
        else
            setBonusButtonIcon()
    }

    private fun openGoodScanMarkDialog(good: Good) {
        // Collects the marks of every position already in the sale, with duplicates collapsed and
        // insertion order kept, so the dialog knows which marks were scanned. For example,
        // positions with {A,B} and {B,C} give {A,B,C}.
        val scannedCodes = LinkedHashSet<String>()

        for (position in sale.positions) {
            scannedCodes.addAll(position.qrCodes)
        }

        // Each mark the dialog accepts adds one new position carrying that mark, straight into the
        // sale.
        ScanMarkDialog(
            activity = requireActivity(),
            good = good,
            qrCodes = scannedCodes,
            mode = ScanDialogParameter.SALE_ADD,
            checkDataMatrix = preferencesHelper.checkMarkUnique,
            listener = { mark -> sale.addPosition(good, goodMark = mark) }
        ).show()
    }

    private fun openScanAlcoMarkDialog(good: Good) {
        val caption = getString(R.string.input_mark)
        val buttonText = getString(R.string.add_to_sale)
        // The scanned list becomes a set, so repeated marks are dropped: [M1, M1, M2] adds one
        // position with {M1, M2}.
        val onMarks: (List<String>) -> Unit = { marks -> sale.addPosition(good, qrCodes = marks.toSet()) }

        val fullScreenFragment = ScanMarkFullScreenFragment.getInstance(caption, buttonText, good, onMarks)

        fragmentRouter.push(fullScreenFragment).setTitle(getString(R.string.input_mark))
    }

    private fun openCompositeGoodEditor(good: Good) {
        val fragment = CompositeGoodEditorFragment()
        val arguments = Bundle().apply {
            putParcelable("good", good)
        }
        // The editor receives the good under the key "good" and is titled with the good's name.
        fragmentRouter.push(fragment, arguments).setTitle(good.name)
    }

    private fun onClickAddGoodsButton() {
        val goodSelectDialog =
            GoodLongSelectBottomSheetDialogFragment.getInstance { good ->
                when {
                    good.goodType == GoodType.COMPOSITE_GOOD_WITH_PRODUCE -> {
                        openCompositeGoodEditor(good)
                    }
                    good.isMarked() -> {
                        openGoodScanMarkDialog(good)
                    }
                    good.isAlcohol && !good.isBeer -> {
                        openScanAlcoMarkDialog(good)
                    }
                    else -> {
                        sale.addPosition(good)
                    }
                }
            }
        goodSelectDialog.show(requireActivity().supportFragmentManager, goodSelectDialog.tag)
    }

    private fun checkPositions(): Boolean {
        // Positions are reduced to one per good name, so two rows of the same good produce a
        // single line in the note.
        val positionsForExecutor =  presenter.getRequiredForExecutorPositionsList().distinctBy { it.good.name }
        val needSelectExecutorPositions = positionsForExecutor.distinctBy { it.good.name }
        var result = true

        if (needSelectExecutorPositions.isNotEmpty()) {
            // Builds one " - name" line per good, and trim removes the leading space and the final
            // newline. With goods Cut and Wash, the fold gives " - Cut\n - Wash\n", which trims to
            // "- Cut\n - Wash".
            val posNames = needSelectExecutorPositions.fold("") { acc, salePosition ->
                "$acc - ${salePosition.good.name}\n"
            }.trim()

            showNote(R.string.need_for_executor_list, posNames)
            result = false
        }

        return result
    }

    //region BUTTON PRESS ACTIONS
    private fun onClickSaveOrderButton() {
        // The confirmation dialog only appears when no position still needs an executor; otherwise
        // the note from checkPositions is shown instead.
        if (checkPositions()) {
            showAlertCreateOrder()
        }
    }

    private fun onClickPaymentButton() {
        if (checkPositions()) {
            val bonus = sale.bonusProgram
            // The bonus sheet is only offered when the user has not switched bonuses off and the
            // sale's bonus program reports bonuses available; in every other case payment opens
            // directly.
            if(doWeWantUseBonuses && bonus.isBonusesAvailable())
                showBonusBottomSheet()
            else
                goToPayment()
        }
    }

    //endregion
    private fun showBonusBottomSheet(){
        // When the fragment is detached, nothing is shown and payment is not opened.
        if(context!= null){
            BonusBottomSheet.getInstance(sale) {
                    // Runs when the sheet reports back. If the sale is marked to use bonuses, the
                    // program is applied through the presenter; otherwise the flag is cleared so
                    // later payment presses skip the sheet. Payment opens in both cases.
                    if(sale.saleData.isUseBonuses)
                        presenter.setBonusProgram(sale.bonusProgram)
                    else{
                        doWeWantUseBonuses = false
                    }
                    goToPayment()
            }.also { dialog ->
                dialog.show(requireActivity().supportFragmentManager, "bonus_selector")
            }
        }
    }
    private fun goToPayment(){
        val args  = Bundle().apply {
            // These keys are read by PaymentFragment; the values are fixed here for every payment
            // started from the cart.
            putString("PAYMENT_MODE", "save")
            putBoolean("ENABLE_CARRY_OUT_SWITCH", true)
        }

        fragmentRouter.push(PaymentFragment(), args)
            .setTitle(context?.getString(R.string.payment_activity_title))
    }
    override fun showAlertCreateOrder() {
        // When there is no context, no dialog is shown and nothing is saved.
        context?.let { context ->
            AlertDialog.Builder(context).apply{
                setCancelable(true)
                setTitle(R.string.create_order)
                setMessage(R.string.alert_create_order)

                // Saving happens only through this confirmation; cancelling leaves the cart
                // unchanged.
                setPositiveButton(R.string.create_order){ _, _ ->
                    presenter.saveOrder()
                }

                setNegativeButton(R.string.cancel){ dialog, _ ->
                    dialog.cancel()
                }
                val alertDialog = this.create()
                alertDialog.show()
            }
        }
    }

    override fun showAlertClearCart() {
        context?.let { context ->
            AlertDialog.Builder(context).apply{
                setCancelable(true)
                setMessage(R.string.ask_clear_basket)

                // Clearing happens only after confirmation.
                setPositiveButton(R.string.clean){ dialog, which ->
                    presenter.clearBasket()
                }

                setNegativeButton(R.string.cancel){ dialog, which ->
                    dialog.cancel()
                }

                val alertDialog = this.create()
                alertDialog.show()
            }
        }
    }

    override fun showAlertOrdersSavedSuccessful() {
        context?.let { context ->
            AlertDialog.Builder(context).apply {

                setTitle(getString(R.string.order_has_been_saved))
                setMessage(getString(R.string.saved_order_alert))

                // Has no body of its own; the AlertDialog button dismisses the dialog by default.
                setPositiveButton(R.string.fine) { dialog, which ->
                }

            }.create().show()
        }
    }

    override fun closeActivity() {
        closeProgressBar()
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry. In
        // landscape, only the progress bar is hidden.
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            requireActivity().supportFragmentManager.popBackStack(
                null, FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
    }

    override fun updateDiscountButton(discount: String?) {
        activity?.runOnUiThread {
            // Null, empty or whitespace-only values all fall back to the plain label.
            if (!discount.isNullOrBlank()) {
                discountButton.text = this.getString(R.string.discount_with_value, discount)
            } else {
                discountButton.setText(R.string.add_discount)
            }
        }
    }

    override fun updateBonusButton(bonusProgram: BonusProgram) {
        activity?.runOnUiThread {
            // Shows the program's maximum bonus points in the label, then sets the icon from the
            // current flag.
            bonusButton.text = this.getString(R.string.client_bonuses_num, bonusProgram.getMaxBonusesPoints())
            setBonusButtonIcon()
            bonusButton.visibility = VISIBLE
        }
    }

    private fun setBonusButtonIcon(){
        activity?.runOnUiThread{
            val drawableId =
                if(doWeWantUseBonuses)
                    R.drawable.ic_check_circle_blue_24dp
                else
                    R.drawable.ic_remove_circle_red_24dp


            // The coins icon sits at the start of the text and the check or remove icon at the
            // end, showing whether bonuses will be used.
            bonusButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coins_blue_24dp,0,drawableId,0)
        }
    }
    override fun hideBonusButton() {
        activity?.runOnUiThread {
            bonusButton.visibility = GONE
        }
    }

    private fun updateSaveOrderButton() {
        activity?.runOnUiThread {
            // A sale with a document number is treated as an existing order: the button is
            // relabelled and goods can always be added. Otherwise the add button shows only in
            // portrait, and the save button's text is not changed.
            if (sale.saleData.docNum != null) {
                saveOrderButton.setText(R.string.save_order)
                addGoodsButton.visibility = VISIBLE
            } else {
                addGoodsButton.visibility =
                    if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
                        VISIBLE
                    } else {
                        GONE
                    }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Undoes what onResume set up, so no barcode or sale-change callbacks arrive while paused.
        context?.unregisterReceiver(barcodeListenerReceiver)
        sale.unsubscribe(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes first because changes made while unsubscribed, for example on screens pushed
        // from here, produced no callbacks.
        updateCartScreen()
        sale.subscribe(this)
        barcodeListenerReceiver = BarcodeListenerReceiver()
        context?.let {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(
                it,
                barcodeListenerReceiver,
                IntentFilter(CLIENT_BARCODE_LISTENER),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun clearSale() {
        // Empties the cart and gives both the sale and its data new UIDs, so the next sale is a
        // separate document; the client is then reset.
        sale.removeAllPositions()
        sale.uid = UIDHelpers.getUid()
        sale.saleData.uid = UIDHelpers.getUid()
        presenter.resetClient()

        // In portrait, the whole back stack is closed; in landscape, the cart stays visible in its
        // empty state.
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            closeActivity()
        } else {
            showEmptyCartLayout()
        }
    }

    override fun showMinPriceAlert(minPrice: Money, position: SalePosition) {
        val msg = getString(R.string.minimal_price_attention, minPrice.toString())

        showPriceAlert(position, minPrice, msg)
    }

    override fun showMaxPriceAlert(maxPrice: Money, position: SalePosition) {
        val msg = getString(R.string.maximal_price_attention, maxPrice.toString())

        showPriceAlert(position, maxPrice, msg)
    }

    private fun showPriceAlert(position: SalePosition, price: Money, msg: String) {
        // The builder is null when detached, and every later step is a safe call, so no dialog
        // appears in that case.
        val priceAlertBuilder = context?.let { AlertDialog.Builder(it) }

        priceAlertBuilder?.setMessage(msg)
            ?.setPositiveButton(R.string.apply) { _, _ ->
                presenter.changePriceGood(position, price)
                closeGoodEditor()
            }
            ?.setNegativeButton(R.string.cancel) { _, _ -> }

        priceAlertBuilder?.create()?.show()
    }

    /**
     * An inner class so it can reach the fragment's presenter.
     */
    inner class BarcodeListenerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents without a "barcode" string extra are ignored.
            val clientCardText = intent.getStringExtra("barcode")

            if (clientCardText != null) {
                presenter.searchClient(clientCardText)
            }
        }
    }
}
