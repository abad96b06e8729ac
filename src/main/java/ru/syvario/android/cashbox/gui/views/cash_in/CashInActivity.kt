/*
 * Screen for entering a cash-in amount and a comment, which passes the sum to an ExpensePresenter
 * built in onCreate from the shift status carried by the launching intent. The presenter talks
 * back through the ExpenseContract.View callbacks to toggle progress, show errors, show the
 * balance and the shift-expired dialog, broadcast success and finish. The disabledOkButton flag is
 * set when a save starts and cleared on each error path, so the OK item can start only one request
 * at a time. onCreate must run before any callback, because the views and presenter are lateinit.
 */
package ru.syvario.android.cashbox.gui.views.cash_in

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.textfield.TextInputEditText

import ru.syvario.android.cashbox.gui.BaseActivity
import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog
import ru.syvario.android.cashbox.gui.views.shift.ShiftFragment

open class CashInActivity : BaseActivity(), ExpenseContract.View {

    // Blocks repeated presses of the OK button while an expense is being created
    private var disabledOkButton: Boolean = false
    lateinit var cashSumField: TextInputEditText
    lateinit var progressBar: ProgressBar
    lateinit var presenter: ExpensePresenter
    lateinit var commentField: TextInputEditText
    lateinit var cashSumText: TextView

    companion object {

        /**
         * Intent extra key for the Parcelable ShiftStatusResponse; the caller must supply it,
         * because onCreate applies !! to the value it reads.
         */
        const val ARG_SHIFT_STATUS = "SHIFT_STATUS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_in)
        cashSumField = findViewById<TextInputEditText>(R.id.cash_sum_field)!!
        progressBar = findViewById<ProgressBar>(R.id.cash_in_progress)!!
        commentField = findViewById<TextInputEditText>(R.id.comment)!!
        cashSumText = findViewById<TextView>(R.id.cash_sum)!!


        val expenseInteractor = ExpenseInteractor(this)
        val prefsHelper = SharedPreferencesHelper.getInstance()
        val shiftStatusResponse: ShiftStatusResponse? = intent.getParcelableExtra(ARG_SHIFT_STATUS)
        // A missing shift status extra makes onCreate throw here, before the presenter exists.
        presenter = ExpensePresenter(this@CashInActivity, expenseInteractor, prefsHelper, shiftStatusResponse!!)

        setTitle(R.string.cash_in)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)

        // Balance is requested only after the presenter is built; setCashBoxBalance is the view
        // method that renders it.
        presenter!!.getCashBoxBalance()
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }


    override fun getCommentText(): String {
        // A field with no text yields an empty string rather than null.
        return commentField.text?.toString() ?: ""
    }



    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun showError(stringResourceID: Int?) {
        hideProgressBar()
        val errorDialogBuilder = AlertDialog.Builder(this)
        errorDialogBuilder.setMessage(getString(stringResourceID!!))
        val errorDialog = errorDialogBuilder.create()
        errorDialog.show()
        // Unlocks OK so the user can correct the input and retry after the dialog.
        disabledOkButton = false
    }

    override fun showError(errorText: String) {
        hideProgressBar()
        val errorDialogBuilder = AlertDialog.Builder(this)
        errorDialogBuilder.setMessage(errorText)
        val errorDialog = errorDialogBuilder.create()
        errorDialog.show()
        disabledOkButton = false
    }

    override fun setCashBoxBalance(sum: Money) {
        cashSumText.text = getString(R.string.cash_in_sum, sum.toString())
    }

    override fun showShiftExpiredDialog() {
        // The flag is cleared first so that dismissing the dialog leaves OK usable; confirming
        // locks it again and resends whatever amount is currently in the field.
        disabledOkButton = false
        ShiftExpiredDialog.getInstance {
            disabledOkButton = true
            val sum = Money(cashSumField.text.toString())
            presenter!!.createExpense(sum)
        }.show(supportFragmentManager, "shift_expired_tag")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = getMenuInflater()
        menuInflater.inflate(R.menu.save_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Acts only on the OK item while no save is in flight; every other item goes to the
        // superclass.
        if (item.itemId == R.id.ok_button && !disabledOkButton) {
            disabledOkButton = true
            try {
                val cashSumString = cashSumField.getText()
                if (cashSumString != null) {
                    // An unparsable amount reaches the NumberFormatException branch below, which
                    // unlocks OK and shows the required-sum error.
                    val cashSum = Money(cashSumString.toString())
                    presenter!!.createExpense(cashSum)
                } else {
                    disabledOkButton = false
                    showError(R.string.cash_in_sum_is_required)
                }
            } catch (e: NumberFormatException) {
                disabledOkButton = false
                showError(R.string.cash_in_sum_is_required)
            }

            // The event is reported as handled even when the press was ignored because a save was
            // already running.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The close icon set in onCreate behaves like the back button.
        onBackPressed()
        return true
    }

    override fun closeActivity() {
        finish()
    }

    override fun sendSuccessExpenseBroadcast(type: String, sum: Money) {
        val intent = Intent(ShiftFragment.EXPENSE_OPERATION_LISTENER)
        intent.putExtra(ShiftFragment.EXPENSE_TYPE_ARGUMENT, type)
        // The amount is sent as a Double, so receivers get a floating-point value, not a Money
        // object.
        intent.putExtra(ShiftFragment.EXPENSE_TYPE_SUM, sum.toDouble())
        sendBroadcast(intent)
    }
}
