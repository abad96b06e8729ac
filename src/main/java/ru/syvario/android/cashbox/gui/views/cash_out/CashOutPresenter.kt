/*
 * Presenter for the cash-out-by-category screen, reusing ExpensePresenter but requiring a chosen
 * expense category before anything happens. createExpense picks a path from stored settings: with
 * CRM status enabled the interactor performs cashOut; otherwise a test-CRM flag fakes a print
 * failure, or else the save goes ahead directly. A print success saves the expense with its
 * category and comment, a save success broadcasts "cash_out" and closes the screen, and failures
 * hide progress and show an error.
 */
package ru.syvario.android.cashbox.gui.views.cash_out

import ru.syvario.android.cashbox.gui.R
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse
import ru.syvario.android.cashbox.gui.core.entities.Money
import ru.syvario.android.cashbox.gui.views.cash_in.ExpensePresenter

/**
 * "Расход по категории"
 * класс отовечающй за логику на экране "Расход по категории"
 */
public class CashOutPresenter(private val view: CashOutContract.View, private val interactor: CashOutContract.Interactor, private val preferencesHelper: SharedPreferencesHelper, shiftStatusResponse: ShiftStatusResponse) : ExpensePresenter(view, interactor, preferencesHelper, shiftStatusResponse), CashOutContract.Presenter {

    public override fun getCashOutCategories() {
        val categories = preferencesHelper.cashOutCategories
        view.setCashOutCategories(categories)
    }

    override fun createExpense(sum: Money) {
        // Without a category no progress bar is shown; only the error appears.
        if (view.expenseCategoryID != null) {
            view.showProgressBar()
            val crmStatus = preferencesHelper.crmStatusEnabled
            if (crmStatus) {
                interactor.cashOut(sum, this)
            } else {
                // With CRM off and the test flag set, the result is a print_error failure, so the
                // expired-shift dialog is never shown on this path.
                if (preferencesHelper.checkTestCRM) {
                    onPrintInvoiceFailure(R.string.print_error)
                } else {
                    onPrintInvoiceSuccess(sum)
                }
            }
        } else {
            view.showError(R.string.error_expense_category_id_required)
        }


    }

    override fun onPrintInvoiceSuccess(sum: Money) {
        val commentText = view.commentText
        interactor.saveExpense(sum, view.expenseCategoryID, commentText, this)
    }

    public override fun onPrintInvoiceFailure(stringResourceID: Int) {
        view.hideProgressBar()

        // Only the shift-expired error opens the retry dialog; any other resource ID becomes a
        // plain error message.
        if (stringResourceID == R.string.error_shift_expired) {
            view.showShiftExpiredDialog()
        } else {
            view.showError(stringResourceID)
        }
    }

    public override fun onCashInSuccess(sum: Money) {
        view.hideProgressBar()
        view.sendSuccessExpenseBroadcast("cash_out", sum)
        view.closeActivity()
    }

    public override fun onCashInFailure() {
        view.hideProgressBar()
        view.showError(R.string.error_save_in_cash_in)
    }
}
