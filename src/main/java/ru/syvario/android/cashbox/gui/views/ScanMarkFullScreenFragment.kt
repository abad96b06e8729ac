/*
 * Collects a growing list of mark strings for one good in a full-screen fragment and hands them to
 * a completion callback. Each input field gets its own TextWatcher. Editing the last field appends
 * a fresh empty field, so a trailing blank field is always available. Edits to earlier fields
 * schedule a debounced runnable that refreshes the counter and moves focus back to the last field.
 * Whenever the InputListView reports a change, the total price and the counter are recomputed from
 * its current values. The action button passes those values to the listener and navigates back.
 */
package ru.syvario.android.cashbox.gui.views

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.math.BigDecimal

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.entities.Good
import ru.syvario.android.cashbox.gui.ui.Badge
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.ui.InputListView
import ru.syvario.android.cashbox.gui.ui.RemovableTextInputLayout
import ru.syvario.android.cashbox.gui.utils.NumberHelper

class ScanMarkFullScreenFragment : Fragment(), InputListView.OnChangeListListener {


    companion object {

        /**
         * The lambda is wrapped in OnCompleteScanMarkListener. The fragment must be built here,
         * because actionText, good and listener are lateinit and onCreateView reads them.
         */
        fun getInstance(
            title: String,
            actionText: String,
            good: Good,
            listener: (marks: List<String>) -> Unit
        )
                : ScanMarkFullScreenFragment {
            val fragment = ScanMarkFullScreenFragment()
            fragment.good = good
            fragment.actionText = actionText
            fragment.title = title
            fragment.listener = object : OnCompleteScanMarkListener {
                override fun onCompleteMarkListener(marks: List<String>) {
                    listener.invoke(marks)
                }
            }
            return fragment
        }
    }

    interface OnCompleteScanMarkListener {
        fun onCompleteMarkListener(marks: List<String>)
    }


    private lateinit var actionText: String
    private var title: String = ""
    private lateinit var goodNameTextView: TextView
    private lateinit var good: Good
    private lateinit var listener: OnCompleteScanMarkListener
    private lateinit var inputListView: InputListView
    private lateinit var bottomActionButton: BottomActionButton
    private lateinit var counterBadge: Badge
    /**
     * Created in onCreateView on the main looper, so the debounced runnable runs on the UI thread.
     */
    private lateinit var handler: Handler

    /**
     * Shared by all watchers so that removeCallbacks can cancel the pending run before a new one
     * is posted.
     */
    private val inputListener = Runnable {
        counterBadge.textView.text = inputListView.values.size.toString()
        inputListView.lastField.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is needed for onCreateOptionsMenu to be called, which clears the menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        handler = Handler(Looper.getMainLooper())
        val view = inflater.inflate(R.layout.full_screen_dialog_scan_mark, container, false)
        inputListView = view.findViewById(R.id.inputListView)!!
        goodNameTextView = view.findViewById(R.id.good_name_textview)!!
        counterBadge = view.findViewById(R.id.counter_badge)!!
        bottomActionButton = view.findViewById(R.id.bottomActionButton)!!
        bottomActionButton.actionText(actionText)
        bottomActionButton.setOnClickListener {
            // The listener gets the values as they are at the moment of the press, before back
            // navigation removes this screen.
            listener.onCompleteMarkListener(inputListView.values)
            requireActivity().onBackPressed()
        }
        counterBadge.textView.text = "0"

        goodNameTextView.text = good.name

        inputListView.setOnChangeListListener(this)

        // Seeds the first field. Its watcher appends the next field on the first edit.
        addField()

        return view
    }

    /**
     * The watcher is bound to this specific layout, so its isLastField check always refers to the
     * field being edited.
     */
    private fun addField() {
        val removableTextInputLayout = RemovableTextInputLayout(requireContext())
        inputListView.addField(removableTextInputLayout, getTextWatcher(removableTextInputLayout))
    }

    override fun onListChanged(inputs: List<RemovableTextInputLayout>) {
        val values = inputListView.values

        // The total is the discount price times the number of values. For example, a discountPrice
        // of 150.00 with 3 values gives 450.00 before formatting.
        bottomActionButton.setAmount(
            NumberHelper.formatPrice(good.discountPrice.multiply(BigDecimal(values.size))))

        counterBadge.textView.text = values.size.toString()
    }

    private fun getTextWatcher(removableTextInputLayout: RemovableTextInputLayout): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only an edit made while this field is last appends a field. After that the field
                // is no longer last, so further typing in it takes the debounced path.
                if (inputListView.isLastField(removableTextInputLayout)) {

                    addField()

                } else {
                    // Debounce the counter update and refocus until input settles
                    handler.removeCallbacks(inputListener)
                    // Each edit restarts the 1000 ms delay, so the counter and focus update one
                    // second after typing stops.
                    handler.postDelayed(inputListener, 1000)
                }

            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every menu item the host would otherwise show while this screen is open.
        menu.clear()
    }
}
