/*
 * Inflates its binding layout into itself at construction, exposes the edit text as
 * textInputEditText and holds at most one listener for the delete button.
 */
package ru.syvario.android.cashbox.gui.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import ru.syvario.android.cashbox.gui.databinding.RemovableTextInputLayoutBinding

/**
 * One text field with a delete button. The button takes the field out of its parent, then tells
 * the listener.
 */
class RemovableTextInputLayout : LinearLayout {
    interface OnClickOnDeleteButtonListener {
        fun onClickDeleteButton(v: RemovableTextInputLayout)
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews(context)
    }

    /**
     * Assigned in initViews, which each constructor calls, so it is set before any caller can read
     * it.
     */
    lateinit var textInputEditText: TextInputEditText
        private set

    private var deleteButtonListener: OnClickOnDeleteButtonListener? = null

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnClickDeleteButtonListener(listener: OnClickOnDeleteButtonListener) {
        deleteButtonListener = listener
    }

    private fun initViews(context: Context) {
        val binding = RemovableTextInputLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        textInputEditText = binding.qrCodeField
        binding.delBtn.setOnClickListener {
            (parent as? ViewGroup)?.removeView(this)
            deleteButtonListener?.onClickDeleteButton(this)
        }
    }
}
