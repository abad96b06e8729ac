/*
 * A vertical container of RemovableTextInputLayout rows. It inflates an inner root, records each
 * added row in inputs and reports the list to a single listener whenever a row is added or its
 * delete button is pressed. values collects the non-empty texts of the tracked rows in the order
 * they were added.
 */
package ru.syvario.android.cashbox.gui.ui

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ru.syvario.android.cashbox.gui.R

class InputListView : LinearLayout {
    interface OnChangeListListener {
        fun onListChanged(inputs: List<RemovableTextInputLayout>)
    }

    private lateinit var root: LinearLayout
    /**
     * Insertion order of the rows; lastField and isLastField depend on it.
     */
    private val inputs = mutableListOf<RemovableTextInputLayout>()
    private var changeListener: OnChangeListListener? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initViews(context)
    }

    fun setOnChangeListListener(listener: OnChangeListListener) {
        changeListener = listener
    }

    private fun emitChanges() {
        // Passes the backing mutable list itself rather than a snapshot.
        changeListener?.onListChanged(inputs)
    }

    val values: List<String>
        get() = inputs.map { it.textInputEditText.text }
                    .filterNot { it == null || it.isEmpty() }
                    .map { it.toString() }

    /**
     * Throws NoSuchElementException when no row has been added.
     */
    val lastField: RemovableTextInputLayout get() = inputs.last()

    fun addField(removableTextInputLayout: RemovableTextInputLayout, textWatcher: TextWatcher?) {
        inputs.add(removableTextInputLayout)
        root.addView(removableTextInputLayout)
        textWatcher?.let {
            removableTextInputLayout.textInputEditText.addTextChangedListener(it)
        }
        removableTextInputLayout.setOnClickDeleteButtonListener(
                object : RemovableTextInputLayout.OnClickOnDeleteButtonListener {
                    override fun onClickDeleteButton(v: RemovableTextInputLayout) {
                        // Removes the row from the tracked list and then reports the shorter list.
                        inputs.remove(removableTextInputLayout)
                        emitChanges()
                    }
                }
        )
        // Notifies on every addition, so the listener also sees the first row.
        emitChanges()
    }

    /**
     * A row that is not tracked has index -1, which equals lastIndex only when the list is empty,
     * so it counts as last in that case.
     */
    fun isLastField(removableTextInputLayout: RemovableTextInputLayout) =
            inputs.indexOf(removableTextInputLayout) == inputs.lastIndex


    fun initViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.input_list_component, this, true)

        root = findViewById(R.id.root)!!
    }
}
