/*
 * A bottom sheet that lists the posExecutors from SharedPreferencesHelper's env and narrows them
 * as the user types into a search field. Tapping a row passes the executor to the listener given
 * to getInstance and then closes the sheet. Both the first fill and every change to the search
 * text build a fresh ExecutorListAdapter. Like the actions sheet, it expands fully on focus
 * changes and resizes for the keyboard.
 */
package ru.syvario.android.cashbox.gui.dialogs.executor_selector

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Executor

class SelectExecutorBottomDialogFragment : BottomSheetDialogFragment() {

    /**
     * This is nullable so the sheet also works without a listener; a tap then only dismisses.
     */
    private var touchExecutorListener: ExecutorListAdapter.OnTouchOnExecutorListener? = null
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    lateinit var listExecutorsRecyclerView: RecyclerView
    private lateinit var searchTextField: TextInputEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.bottom_sheet_select_executor, container, false)

        // Focus changes, such as the search field gaining focus, force the sheet fully expanded
        // with no peek height, so the list stays visible above the keyboard.
        view.viewTreeObserver.addOnGlobalFocusChangeListener { _: View?, _: View? ->
            val dialog = dialog!!
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
            val behaviour: BottomSheetBehavior<FrameLayout?> = BottomSheetBehavior.from<FrameLayout>(
                bottomSheet!!
            )
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            behaviour.peekHeight = 0
        }

        // This must run before initView, which reads env through the helper.
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance()

        val window = dialog!!.window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initView(view)

        return view
    }

    private fun setRecyclerViewAdapter(executors: List<Executor>) {
        // Every call swaps in a new adapter. Its click handler forwards to the optional listener
        // and then dismisses, so the caller gets the executor before the sheet closes.
        listExecutorsRecyclerView.adapter = ExecutorListAdapter(executors,
            object : ExecutorListAdapter.OnTouchOnExecutorListener {
                override fun onClick(executor: Executor) {
                    touchExecutorListener?.onClick(executor)
                    this@SelectExecutorBottomDialogFragment.dismiss()
                }
            })
    }

    private fun initView(view: View) {

        listExecutorsRecyclerView = view.findViewById(R.id.recycler_view)!!
        searchTextField = view.findViewById(R.id.search_field)!!

        val layoutManager: LinearLayoutManager = LinearLayoutManager(
            view.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        listExecutorsRecyclerView.layoutManager = layoutManager

        searchTextField.addTextChangedListener(SearchTextWatcher())

        // The first fill is the full, unfiltered list.
        val posExecutors = sharedPreferencesHelper.env.posExecutors
        setRecyclerViewAdapter(posExecutors)
    }

    companion object {
        fun getInstance(listener: ExecutorListAdapter.OnTouchOnExecutorListener): SelectExecutorBottomDialogFragment {
            val fragment = SelectExecutorBottomDialogFragment()
            fragment.touchExecutorListener = listener
            return fragment
        }
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Each change filters the full posExecutors again rather than the list already shown,
            // so deleting characters widens the results. Both sides are lowercased, so "AN" and
            // "an" match the same names, and empty text matches every executor.
            val executors = sharedPreferencesHelper.env.posExecutors.filter {
                it.name.lowercase().contains(
                    s.toString().lowercase()
                )
            }
            setRecyclerViewAdapter(executors)
        }
    }
}
