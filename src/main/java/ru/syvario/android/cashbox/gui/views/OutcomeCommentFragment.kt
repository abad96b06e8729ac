/*
 * Collects a text comment in a bottom sheet and posts it to the outcome comment endpoint for the
 * sale held in the activity-scoped BaseViewModel. The getInstance factory sets the outcome id and
 * listener, and onCreateView resolves the API, preferences, router and current sale and wires the
 * action button to saveComment. saveComment builds the request and enqueues it. On success it
 * writes the text into the sale's description, passes it to the listener and dismisses. Any
 * failure or non-2xx status shows a generic error dialog and leaves the sheet open.
 */
package ru.syvario.android.cashbox.gui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.syvario.android.cashbox.gui.FragmentRouter
import ru.syvario.android.cashbox.gui.MainActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.SubtotalAPI
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.OutcomeCommentDocument
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.OutcomeCommentRequest
import ru.syvario.android.cashbox.gui.core.api.subtotal.requests.Sale
import ru.syvario.android.cashbox.gui.core.helpers.UIDHelpers
import ru.syvario.android.cashbox.gui.ui.BottomActionButton
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel

class OutcomeCommentFragment : BottomSheetDialogFragment() {

    /**
     * Receives the saved comment text. When it is null, the sheet still dismisses after a
     * successful save.
     */
    private var listener: OnCommentListener? = null
    /**
     * Nullable here, but saveComment asserts it with !!, so it must be set through getInstance
     * before the button is pressed.
     */
    private var outcomeId: Long? = null

    interface OnCommentListener {
        fun onComment(comment: String)
    }

    companion object {
        /**
         * The listener and outcome id are kept only in fields, not in the fragment's arguments.
         */
        fun getInstance(outcomeId: Long?, listener: OnCommentListener): OutcomeCommentFragment {
            val fragment = OutcomeCommentFragment()
            fragment.listener = listener
            fragment.outcomeId = outcomeId
            return fragment
        }
    }

    private lateinit var baseViewModel: BaseViewModel
    private lateinit var bottomActionButton: BottomActionButton

    private lateinit var subtotalAPI: SubtotalAPI
    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var fragmentRouter: FragmentRouter
    private lateinit var sale: Sale
    private lateinit var commentField: TextInputEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_outcome_comment, container, false)

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        subtotalAPI = SubtotalAPI.getInstance()
        preferencesHelper = SharedPreferencesHelper.getInstance()
        fragmentRouter = FragmentRouter(activity as MainActivity)
        // The view model is scoped to the activity, so this sheet sees the same sale as the
        // screens that opened it.
        this.baseViewModel = ViewModelProvider(requireActivity()).get(BaseViewModel::class.java) as BaseViewModel
        // The sale is read once, when the view is created, and it must already be present or the
        // !! throws.
        this.sale = baseViewModel.sale.value!!

        commentField = view.findViewById(R.id.comment_field)!!
        bottomActionButton = view.findViewById<BottomActionButton>(R.id.bottomActionButton)!!.apply {
            setOnClickListener {
                saveComment()
            }
        }

        return view
    }

    private fun saveComment() {
        // Empty or whitespace-only text makes takeIf yield null, so no request is sent and the
        // elvis branch puts an error on the field instead.
        commentField.text?.takeIf { it.isNotBlank() }?.let {
            val commentText = it.toString()
            // The document points to the sale by its uid. The uid and posID are both asserted
            // non-null.
            val receipt = OutcomeCommentDocument(sale.saleData.uid!!)
            val request = OutcomeCommentRequest(
                text = commentText,
                posId = sale.saleData.posID!!,
                uid = UIDHelpers.getUid(),
                document = receipt
            )
            // The owner id from preferences and the outcome id together identify the target
            // outcome, and both must be non-null.
            subtotalAPI.outcome.comment(preferencesHelper.longOwnerId!!, outcomeId!!, request)
                .enqueue(object : Callback<ResponseBody?> {
                    // Retrofit calls this for every HTTP response, error statuses included, so an
                    // error status is handled as a failure.
                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        if (!response.isSuccessful) {
                            onFailure(call, Throwable("HTTP " + response.code()))
                            return
                        }
                        // Stores the text that was sent, the same text the listener gets.
                        sale.saleData.description = commentText
                        setResultComment(commentText)
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        // The response can arrive after the sheet is dismissed. requireContext
                        // would throw once the fragment is detached, so the dialog is skipped
                        // then.
                        if (!isAdded) return
                        val builder = AlertDialog.Builder(requireContext()).apply {
                            setMessage(getString(R.string.unknown_error))
                        }
                        builder.create().show()
                    }
                })
        } ?: commentField.setError("Заполните поле с комментарием")
    }

    /**
     * The listener is notified before dismiss, while the fragment is still attached.
     */
    private fun setResultComment(comment: String) {
        listener?.onComment(comment)
        dismiss()
    }
}
