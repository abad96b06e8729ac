/*
 * A bottom-sheet dialog for editing one sale position in the cart: its unit price, its count and
 * its executor, or removing it entirely. getInstance puts the position and a price-editing flag
 * into the arguments and sets the listener, then onCreateView reads the position back and wires
 * every control through initPosition. Plus and minus clicks are routed by the kind of good: marked
 * goods go through ScanMarkDialog, non-beer alcohol through a full-screen mark scan, and other
 * goods change by one unit step. Most edits are only reported to OnChangePositionListener, but
 * mark lists and the alcohol count are changed on the position object itself.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Executor
import ru.syvario.android.cashbox.gui.core.entities.GoodMark
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.toMoney
import ru.syvario.android.cashbox.gui.core.entities.outcome.SalePosition
import ru.syvario.android.cashbox.gui.dialogs.executor_selector.ExecutorListAdapter
import ru.syvario.android.cashbox.gui.dialogs.executor_selector.SelectExecutorBottomDialogFragment
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanDialogParameter
import ru.syvario.android.cashbox.gui.dialogs.scan_mark_dialog.ScanMarkDialog
import ru.syvario.android.cashbox.gui.ui.CounterView
import ru.syvario.android.cashbox.gui.utils.toCounterViewType
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.views.ScanMarkFullScreenFragment

class CartPositionEditorDialog : BottomSheetDialogFragment() {

    private lateinit var goodName: TextView

    private lateinit var goodPrice: EditText

    private lateinit var counterView: CounterView

    private lateinit var deleteBtn: Button

    private lateinit var restorePriceBtn: Button

    private lateinit var addExecutorBtn: Button

    private lateinit var delExecutorBtn: Button

    /**
     * Read from the arguments in onCreateView. When it is null, initPosition is skipped, so none
     * of the position controls get listeners.
     */
    var position: SalePosition? = null

    private lateinit var fragmentRouter: FragmentRouter

    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    /**
     * Assigned only by getInstance. It must be set before any control fires, because every handler
     * calls it.
     */
    lateinit var listener: OnChangePositionListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_basket_good_editor, container, false)
        initViews(view)
        val window = requireActivity().window
        // This changes the host activity's window, not the dialog's, so the layout resizes when
        // the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        position = requireArguments().getParcelable(ARG_POSITION)
        position?.let(::initPosition)
        // These fields are assigned after initPosition has wired the controls. That order works
        // because only the click callbacks read them, and those run after onCreateView returns.
        fragmentRouter = FragmentRouter(activity as MainActivity)
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance()
        return view
    }

    private fun initViews(view: View) {
        goodName = view.findViewById(R.id.good_editor_good_name)!!
        goodPrice = view.findViewById(R.id.good_editor_good_price)!!
        deleteBtn = view.findViewById(R.id.good_editor_delete_position_btn)!!
        counterView = view.findViewById(R.id.cart_counter_view)!!
        restorePriceBtn = view.findViewById(R.id.restore_default_price_button)!!
        addExecutorBtn = view.findViewById(R.id.add_employer_button)!!
        delExecutorBtn = view.findViewById(R.id.del_executor_btn)!!

        // Полностью разворачиваем нижнюю панель при смене фокуса
        view.viewTreeObserver.addOnGlobalFocusChangeListener { _, _ ->
            val bottomSheet: FrameLayout = dialog!!.findViewById(R.id.design_bottom_sheet)!!
            // The sheet container is looked up on the dialog, not in the inflated view.
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.peekHeight = 0
        }

        addExecutorBtn.setOnClickListener {
            // Picking an executor reports it and also dismisses this editor, so the user returns
            // to the cart.
            SelectExecutorBottomDialogFragment.getInstance(object : ExecutorListAdapter.OnTouchOnExecutorListener {
                override fun onClick(executor: Executor) {
                    listener.onExecutorSelected(executor)
                    dismiss()
                }
            }).show(requireActivity().supportFragmentManager, "select_executor_fragment")
        }
        delExecutorBtn.setOnClickListener {
            listener.onDeleteExecutor()
            dismiss()
        }
    }

    private fun resolveEditGood(position: SalePosition) {
        // Marked goods and goods in a marked group lose typed count input, so their count changes
        // only through the buttons and their scans. The gift branch applies only to unmarked
        // goods, and it also disables the plus button.
        if (position.good.hasMark || position.good.markedGroupId != null) {
            counterView.inputEnabled = false
        } else if (position.isGift || position.good.isGift) {
            counterView.incButton.isEnabled = false
            counterView.inputEnabled = false
        }
    }

    private fun initPositionData(position: SalePosition) {
        // price
        val currentPrice: Money = position.manualPrice ?: position.initPrice
        // The price is shown per single unit. For example, a stored price of 100 with multiply 10
        // shows 10. changePriceFieldListener multiplies the typed value back by the same factor.
        val priceForOneUnit: Money = currentPrice / position.good.unit.multiply
        // The price field is editable only when the caller passed canEditPrice = true.
        goodPrice.isEnabled = requireArguments().getBoolean(ARG_CAN_EDIT_PRICE)
        // name
        goodName.text = position.good.name
        goodPrice.setText(NumberHelper.formatPrice(priceForOneUnit))

        // count
        counterView.inputType = position.good.unit.countType.toCounterViewType()
        counterView.setCountInput(position.countString)

        // The add-executor button stays visible only when an executor is required and none is set
        // yet. Once an executor exists, only the delete button shows.
        if (!position.good.executorRequired) {
            addExecutorBtn.visibility = View.GONE
        }
        if (position.executor != null) {
            addExecutorBtn.visibility = View.GONE
            delExecutorBtn.visibility = View.VISIBLE
        }
        if (position.isManualChangedPrice) {
            restorePriceBtn.visibility = View.VISIBLE
        }
    }

    private fun openScanMarkDialog(d: ScanMarkFullScreenFragment) {
        // This editor is dismissed before the scan fragment is pushed onto the router.
        dismiss()
        fragmentRouter.push(d).setTitle(getString(R.string.input_mark))
    }

    internal fun deleteSimpleGood(position: SalePosition) {
        // The count drops by one unit step. At or below zero the whole good is removed instead of
        // keeping a zero or negative count. Example: count 2.5 with step 0.5 gives 2.0, which is
        // shown and reported, while count 1 with step 1 gives 0 and calls onDeleteGood.
        val newCount: Float = (position.count - position.good.unit.step)
        if (newCount <= 0) {
            listener.onDeleteGood()
        } else {
            counterView.setCountInput(NumberHelper.formatCountForDisplay(newCount, position.good.unit).toString())
            listener.onCountChanged(newCount)
        }
    }

    /**
     * Открываем диалог сканирования марки для удаления.
     * После сканирования удаляем марку из позиции и уменьшаем количество товара.
     */
    private fun deleteMarkGood(position: SalePosition) {
        ScanMarkDialog(
            requireActivity(),
            position.good,
            position.qrCodes,
            ScanDialogParameter.SALE_DELETE,
            sharedPreferencesHelper.checkMarkUnique,
            listener = { mark: GoodMark? ->
                mark?.let {
                    // Only a non-null scanned mark removes a code and lowers the count. A null
                    // result leaves the position unchanged.
                    position.delGoodMark(it)
                    deleteSimpleGood(position)
                }
            }
        ).show()
    }

    private fun deleteAlcohol(position: SalePosition) {
        // With several codes the user scans which ones to remove. A single code is removed without
        // scanning. With no codes, the whole good is deleted.
        if (position.qrCodes.size > 1) {
            openScanMarkDialog(
                ScanMarkFullScreenFragment.getInstance(
                    getString(R.string.input_mark),
                    getString(R.string.delete),
                    position.good,
                    listener = { markCodes: List<String> ->
                        listener.onQrCodesDeleted(markCodes)
                        counterView.setCountInput(position.countString)
                    }
                )
            )
        } else if (position.qrCodes.size == 1) {
            listener.onQrCodesDeleted(listOf(position.qrCodes.last()))
        } else {
            listener.onDeleteGood()
        }
    }

    private fun reducePositionBtnListener(position: SalePosition) {
        // The scan-to-delete path is taken only when every unit carries a code. For example, count
        // 3 with 3 codes goes to scanning, while count 3 with 2 codes falls through to the later
        // branches.
        if (position.good.isMarked() && position.qrCodes.size == position.count.toInt()) {
            deleteMarkGood(position)
        } else if (position.isAlcohol && !position.isBeer) {
            deleteAlcohol(position)
        } else {
            deleteSimpleGood(position)
        }
    }

    internal fun addSimpleGood(position: SalePosition) {
        val newCount: Float = (position.count + position.good.unit.step)
        counterView.setCountInput(NumberHelper.formatCountForDisplay(newCount, position.good.unit).toString())
        listener.onCountChanged(newCount)
    }

    private fun addMarkedGood(position: SalePosition) {
        ScanMarkDialog(
            requireActivity(),
            position.good,
            position.qrCodes,
            ScanDialogParameter.SALE_ADD,
            sharedPreferencesHelper.checkMarkUnique,
            listener = {
                it?.let { mark ->
                    position.addGoodMark(mark)
                }
                addSimpleGood(position)
            }
        ).show()
    }

    private fun addAlcohol(position: SalePosition) {
        openScanMarkDialog(
            ScanMarkFullScreenFragment.getInstance(
                getString(R.string.input_mark),
                getString(R.string.add),
                position.good,
                listener = { markCodes: List<String> ->
                    position.count = position.qrCodes.size.toFloat()
                    listener.onQrCodesAdded(markCodes)
                }
            )
        )
    }

    private fun incrementPositionBtnListener(position: SalePosition) {
        // isMarked is checked first, so a marked alcohol good goes through ScanMarkDialog, not the
        // full-screen scan.
        if (position.good.isMarked()) {
            addMarkedGood(position)
        } else if (position.isAlcohol && !position.isBeer) {
            addAlcohol(position)
        } else {
            addSimpleGood(position)
        }
    }

    private fun changePriceFieldListener(v: TextView, actionId: Int): Boolean {
        // Only the keyboard's Done action is handled and consumed (true). Other actions return
        // false, so default handling goes on.
        return when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                // The typed text is parsed as Money and scaled back to the stored price basis, so
                // typing 10 with multiply 10 emits 100.
                emitChangePrice(v.text.toString().toMoney() * position!!.good.unit.multiply)
                restorePriceBtn.visibility = View.VISIBLE
                closeKeyboard(v)
                true
            }
            else -> false
        }
    }

    private fun initPosition(position: SalePosition) {
        resolveEditGood(position)
        initPositionData(position)
        // Restoring emits the initial price and redraws the fields from the same position object.
        restorePriceBtn.setOnClickListener {
            emitChangePrice(position.initPrice)
            initPositionData(position)
        }

        counterView.setOnControlClickListener(object : CounterView.OnControlButtonListener {
            override fun onClickPlus() {
                incrementPositionBtnListener(position)
            }

            override fun onClickMinus() {
                reducePositionBtnListener(position)
            }
        })
        counterView.setOnChangeListener {
            // Typed counts are converted to the storage form for the unit before they are
            // reported.
            listener.onCountChanged(NumberHelper.formatCountForStorage(it.toFloat(), position.good.unit))
        }

        goodPrice.setOnEditorActionListener { v, actionId, _ ->
            changePriceFieldListener(v, actionId)
        }

        deleteBtn.setOnClickListener {
            listener.onDeleteGood()
        }
    }

    private fun emitChangePrice(newPrice: Money) {
        // Negative prices are clamped, so a result of -5 is reported as Money.ZERO.
        if (newPrice < Money.ZERO) {
            listener.onPriceChanged(Money.ZERO)
        } else {
            listener.onPriceChanged(newPrice)
        }
    }

    private fun closeKeyboard(v: View) {
        // The keyboard is hidden using the window token of the price field that handled the
        // action.
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Callbacks through which the dialog reports every user edit. Applying these changes to the
     * cart is left to the implementer.
     */
    interface OnChangePositionListener {
        fun onPriceChanged(newPrice: Money)
        fun onCountChanged(newCount: Number)
        fun onQrCodesDeleted(qrCodes: List<String>)
        fun onQrCodesAdded(qrCodes: List<String>)
        fun onDeleteGood()
        fun onExecutorSelected(executor: Executor)
        fun onDeleteExecutor()
    }

    companion object {
        const val ARG_POSITION = "ARG_POSITION"
        private const val ARG_CAN_EDIT_PRICE =  "ARG_CAN_EDIT_PRICE"

        /**
         * The position and flag go into the Bundle, while the listener is held only in the field,
         * not in the arguments.
         */
        fun getInstance(position: SalePosition, canEditPrice: Boolean, listener: OnChangePositionListener) =
            CartPositionEditorDialog()
                .also {
                    it.arguments =
                        Bundle().apply {
                            putParcelable(ARG_POSITION, position)
                            putBoolean(ARG_CAN_EDIT_PRICE, canEditPrice)
                        }
                }.also { it.listener = listener }
    }
}
