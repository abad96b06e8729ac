/*
 * Shows a non-cancelable dialog that closes an expired shift and then waits for the new shift's
 * environment. A click on the close button shows the loader and asks CloseShiftInteractor to print
 * a Z report and close the shift. On success, the dialog requests a new environment using the
 * stored owner and POS ids. The environment callbacks keep asking again until the returned shift
 * id differs from the stored one; then the dialog saves it, notifies the listener and dismisses.
 * If closing fails, or attempts are exceeded, the views come back and a red error is shown.
 */
package ru.syvario.android.cashbox.gui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.core.entities.POSEnv
import ru.syvario.android.cashbox.gui.ui.ProgressIndicator
import ru.syvario.android.cashbox.gui.views.shift.CloseShiftInteractor

class ShiftExpiredDialog :
    DialogFragment(),
    CloseShiftInteractor.OnCloseShiftListener,
    CloseShiftInteractor.OnGetNewEnvListener {

    private lateinit var viewsGroup: Group
    private lateinit var progressIndicator: ProgressIndicator
    private lateinit var textTitle: TextView
    private lateinit var viewBackground: View
    private lateinit var shiftButton: Button
    private lateinit var preferencesHelper: SharedPreferencesHelper
    private lateinit var interactor: CloseShiftInteractor
    /**
     * Assigned only in getInstance, so the dialog must be created there; otherwise
     * onGetNewEnvSuccess touches an uninitialized property and throws.
     */
    private lateinit var listener: OnNewShiftListener


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_shift_expired, container, false)

        initViews(view)

        // Set before the view is returned, so a click on the close button always finds the
        // interactor and preferences helper ready.
        interactor = CloseShiftInteractor()
        preferencesHelper = SharedPreferencesHelper.getInstance()

        return view
    }


    private fun initViews(v: View) {
        viewsGroup = v.findViewById(R.id.shift_sheet_group)!!
        progressIndicator = v.findViewById(R.id.close_shift_progress_indicator)!!
        textTitle = v.findViewById(R.id.shift_expired_text)!!
        viewBackground = v.findViewById(R.id.background)!!
        shiftButton = v.findViewById(R.id.button_close_shift)!!

        shiftButton.setOnClickListener { openNewShift() }

        v.findViewById<Button>(R.id.button_cancel_close_shift)!!.setOnClickListener { dismiss() }
    }


    private fun openNewShift() {
        showLoader(R.string.crm_shift_closing)
        // Passes false and a zero amount; the result arrives in onCloseShiftSuccess or
        // onCloseShiftFailure, both implemented below.
        interactor.printZReportAndCloseShift(false, Money.ZERO, this)
    }


    private fun showError(errorText: String) {
        viewBackground.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorRed))
        // With the close button gone, only the cancel button remains after an error.
        shiftButton.visibility = View.GONE
        textTitle.text = errorText
    }


    /**
     * Hides the whole views group, including the title and both buttons, so no second request can
     * start while one is running; hideLoader reverses both visibility changes.
     */
    private fun showLoader(@StringRes textResourceId: Int = R.string.loading) {
        viewsGroup.visibility = View.GONE
        progressIndicator.visibility = View.VISIBLE
        progressIndicator.setText(textResourceId)
    }


    private fun hideLoader() {
        progressIndicator.visibility = View.GONE
        viewsGroup.visibility = View.VISIBLE
    }


    /**
     * [CloseShiftInteractor.OnCloseShiftListener] impl
     */
    override fun onCloseShiftSuccess() {
        showLoader(R.string.subtotal_shift_opening)
        interactor.getNewEnv(
            preferencesHelper.ownerID,
            preferencesHelper.currentPosId,
            this
        )
    }


    /**
     * [CloseShiftInteractor.OnCloseShiftListener] impl
     */
    override fun onCloseShiftFailure() {
        hideLoader()
        showError(requireContext().getString(R.string.unknown_error_close_shift))
    }


    /**
     * [CloseShiftInteractor.OnGetNewEnvListener] impl
     */
    override fun onGetNewEnvSuccess(env: POSEnv) {

        // The comparison is with the shift id already stored: if the stored id is 5, a returned id
        // of 5 means the old shift is still reported, so another request is sent, while 6 is taken
        // as the new shift.
        if (env.shift.id != preferencesHelper.currentShiftID) {
            // Saved before the listener runs, so code reacting to onNewShift reads the new
            // environment.
            preferencesHelper.saveENV(env)
            listener.onNewShift()
            dismiss()
        } else {
            interactor.getNewEnv(
                preferencesHelper.ownerID,
                preferencesHelper.currentPosId,
                this
            )
        }
    }


    /**
     * [CloseShiftInteractor.OnGetNewEnvListener] impl
     */
    override fun onGetNewEnvFailure() {
        // Retries at once with the same ids; the loop ends only when a new shift id arrives or the
        // interactor calls onGetNewEnvExceeded.
        interactor.getNewEnv(
            preferencesHelper.ownerID,
            preferencesHelper.currentPosId,
            this
        )
    }


    /**
     * [CloseShiftInteractor.OnGetNewEnvListener] impl
     */
    override fun onGetNewEnvExceeded() {
        // hideLoader runs first so that the views group holding the error text becomes visible
        // again.
        hideLoader()
        showError(requireContext().getString(R.string.open_shift_status_error))
    }


    companion object {
        @JvmStatic
        fun getInstance(listener: () -> Unit): ShiftExpiredDialog {
            val dialog = ShiftExpiredDialog()

            // Back presses and outside touches cannot close the dialog; only the cancel button or
            // a confirmed new shift dismisses it.
            dialog.isCancelable = false
            // Wraps the plain lambda in OnNewShiftListener so the dialog calls it through the
            // interface.
            dialog.listener = object : OnNewShiftListener {

                override fun onNewShift() {
                    listener.invoke()
                }
            }

            return dialog
        }
    }


    interface OnNewShiftListener {

        fun onNewShift()
    }
}
