/*
 * Asks the user for a composite good's name in an alert dialog and hands a non-empty name to a
 * caller-supplied listener. A caller builds it through one of the getInstance factories, which fix
 * the style, listener, starting text and optional error before the fragment is shown.
 * onCreateDialog then inflates the input, fills it from that state and wires the save button.
 * Pressing save with an empty field keeps the dialog up and shows an error; otherwise the listener
 * gets the text and the dialog is dismissed.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.syvario.android.cashbox.gui.R

class CompositeGoodCreator : DialogFragment() {

    private var goodName = ""
    /**
     * Shown under the field when the dialog opens, only if it is neither null nor empty.
     */
    private var errorText: String? = null
    private lateinit var goodNameInput: TextInputEditText
    private lateinit var goodNameInputLayout: TextInputLayout
    private lateinit var listener: OnInputGoodNameListener

    interface OnInputGoodNameListener {
        fun onInputGoodName(goodName: String)
    }

    companion object {
        fun getInstance(goodName: String, listener: OnInputGoodNameListener): CompositeGoodCreator {
            val instance = CompositeGoodCreator()
            instance.setStyle(STYLE_NORMAL, R.style.CustomDialog)
            instance.listener = listener
            instance.goodName = goodName
            return instance
        }

        /**
         * Same as the two-argument factory, plus an error text that onCreateDialog shows on the
         * field when the dialog opens.
         */
        fun getInstance(goodName: String, errorText: String, listener: OnInputGoodNameListener): CompositeGoodCreator {
            val instance = CompositeGoodCreator()
            instance.setStyle(STYLE_NORMAL, R.style.CustomDialog)
            instance.listener = listener
            instance.goodName = goodName
            instance.errorText = errorText
            return instance
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog the system makes again (a rotation) has lost the listener getInstance gave it.
        if (!::listener.isInitialized) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_composite_good_creator, null)
        goodNameInput = view.findViewById(R.id.good_name_input)!!
        goodNameInputLayout = view.findViewById(R.id.text_input_layout)!!

        goodNameInput.setText(goodName)
        if (errorText?.isNotEmpty() == true) {
            goodNameInputLayout.error = errorText
        }

        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.create_composite_good)
            .setMessage(getString(R.string.alert_good_creator))
            .setPositiveButton(R.string.save, null)
            .setView(view)
            .setCancelable(false)
            .create()

        // The click listener is set after showing so that the dialog stays open on an empty name
        dialog.setOnShowListener {
            (it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener { view ->
                    val goodName = goodNameInput.text.toString()
                    // Only an empty string is refused: a name made of spaces, such as "  ", is
                    // passed on as typed.
                    if (goodName.isEmpty()) {
                        goodNameInputLayout.error = view.context.getString(R.string.alert_create_composite_good_empty_error)
                    } else {
                        // The listener is called before dismiss, while the dialog is still
                        // showing.
                        listener.onInputGoodName(goodName)
                        dismiss()
                    }
                }
        }

        return dialog
    }
}
