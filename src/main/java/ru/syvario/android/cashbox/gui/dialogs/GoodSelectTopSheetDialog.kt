/*
 * Shows a good's name and quantity in a top sheet where the user edits the count and then applies
 * it, removes the good or cancels. newInstance stores the good, the starting count and the
 * listener; onCreateView inflates the layout, forces the sheet open, finds the views, and
 * initComponents wires the buttons and the counter. Every count change goes through changeCount,
 * whether typed, from the plus and minus controls or from addCount. changeCount floors the value
 * at zero before writing it to the CounterView, and the count getter reads it back floored the
 * same way.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.dialogs.android.TopSheetBehavior
import ru.syvario.android.cashbox.gui.dialogs.android.TopSheetDialog
import ru.syvario.android.cashbox.gui.dialogs.android.TopSheetDialogFragment
import ru.syvario.android.cashbox.gui.ui.CounterView
import ru.syvario.android.cashbox.gui.utils.NumberHelper
import ru.syvario.android.cashbox.gui.utils.toCounterViewType

class GoodSelectTopSheetDialog : TopSheetDialogFragment() {

    interface OnUserActionListener {
        val onApplyChanges: (Float) -> Unit
        val onRemoveAllGoods: (Good) -> Unit
    }

    companion object {
        /**
         * The way to create the sheet: the system's no-argument construction (a rotation) leaves
         * good and listener unset, and that sheet closes. count is the starting quantity.
         */
        fun newInstance(good: Good, count: Float, listener: OnUserActionListener): GoodSelectTopSheetDialog {
            val instance = GoodSelectTopSheetDialog()
            instance.good = good
            instance.countInit = count
            instance.listener = listener
            return instance
        }
    }

    /**
     * Live value of the counter, never below zero: a reading of -2 gives 0.0.
     */
    private val count: Float
        get() {
            val value = counterView.getCountLive().toFloat()
            return Math.max(0.0f, value)
        }

    private lateinit var good: Good
    private var countInit = 0.0f
    private lateinit var listener: OnUserActionListener

    private lateinit var goodName: TextView
    private lateinit var counterView: CounterView
    private lateinit var buttonRemove: Button
    private lateinit var buttonCancel: Button
    private lateinit var buttonApply: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return null
        }
        val view = inflater.inflate(R.layout.top_sheet_dialog_good_select, container, false)
        view.viewTreeObserver
            .addOnGlobalLayoutListener {
                // Runs on each layout pass, setting the sheet to expanded with a peek height of
                // zero whenever the design_top_sheet frame is found.
                val bottomSheet = (dialog as TopSheetDialog)
                    .findViewById<FrameLayout>(R.id.design_top_sheet)

                if (null != bottomSheet) {
                    val bottomSheetBehavior = TopSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.state = TopSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior.setPeekHeight(0)
                }
            }

        findViews(view)
        initComponents()

        return view
    }

    private fun findViews(view: View) {
        goodName = view.findViewById(R.id.good_name)!!
        counterView = view.findViewById(R.id.counter_view)!!
        buttonRemove = view.findViewById(R.id.button_remove)!!
        buttonCancel = view.findViewById(R.id.button_cancel)!!
        buttonApply = view.findViewById(R.id.button_apply)!!
    }

    private fun initComponents() {
        goodName.text = good.name

        buttonRemove.setOnClickListener {
            listener.onRemoveAllGoods.invoke(good)
            dismiss()
        }

        buttonCancel.setOnClickListener {
            dismiss()
        }

        // Only apply reports a quantity; cancel closes without calling the listener, and remove
        // passes the good rather than a count.
        buttonApply.setOnClickListener {
            listener.onApplyChanges.invoke(count)
            dismiss()
        }

        counterView.inputType = good.unit.countType.toCounterViewType()
        counterView.setOnChangeListener { changeCount(it) }
        counterView.setOnControlClickListener(object : CounterView.OnControlButtonListener {
            override fun onClickPlus() {
                val value = count + good.unit.stepMultiplied
                changeCount(value)
            }

            // Going below zero is caught in changeCount: at 0.5 with a step of 1, the value -0.5
            // is shown as 0.0.
            override fun onClickMinus() {
                val value = count - good.unit.stepMultiplied
                changeCount(value)
            }
        })
        // Sets the starting quantity passed to newInstance, formatted for the good's unit.
        changeCount(NumberHelper.formatCountForDisplay(countInit, good.unit))
    }

    /**
     * A negative amount adds nothing: with the count at 3, addCount(-2) leaves it at 3.
     */
    fun addCount(value: Float) {
        changeCount(count + Math.max(0.0f, value))
    }

    fun changeCount(value: Number) {
        // Before the view exists, or if it was never created, the call does nothing, so the value
        // is dropped rather than kept for later.
        if (this::counterView.isInitialized) {
            counterView.setCountInput(Math.max(0.0f, value.toFloat()).toString())
        }
    }
}
