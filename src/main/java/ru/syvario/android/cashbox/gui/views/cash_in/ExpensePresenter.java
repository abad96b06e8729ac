/*
 * Presenter for a cash-in. createExpense uses two preference flags to choose between printing
 * through the interactor, failing with a print error, or skipping printing. A successful print
 * saves the expense as CASH_IN with the view's comment. Save results hide the progress bar and
 * then either broadcast and close the screen or show an error. The balance comes from the shift
 * status passed to the constructor.
 */
package ru.syvario.android.cashbox.gui.views.cash_in;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse;
import ru.syvario.android.cashbox.gui.core.entities.FinanceOperationsType;
import ru.syvario.android.cashbox.gui.core.entities.Money;

public class ExpensePresenter implements ExpenseContract.Presenter, ExpenseContract.OnPrintInvoiceListener, ExpenseContract.OnSaveCashInListener {
	private ExpenseContract.View view;
	private ExpenseContract.Interactor interactor;
	private SharedPreferencesHelper preferencesHelper;
	private ShiftStatusResponse shiftStatusResponse;

	protected ExpensePresenter(ExpenseContract.View expenseView, ExpenseContract.Interactor expenseInteractor, SharedPreferencesHelper preferences, ShiftStatusResponse shiftStatus) {
		view = expenseView;
		interactor = expenseInteractor;
		preferencesHelper = preferences;
		shiftStatusResponse = shiftStatus;
	}

	public void createExpense(Money money) {
		// Only the printing branch shows progress. The other branches call the callbacks directly:
		// with CRM disabled and no test flag, the expense is saved without printing.
		if (preferencesHelper.getCRMStatusEnabled()) {
			view.showProgressBar();
			interactor.cashIn(money, this);
		} else if (preferencesHelper.getCheckTestCRM()) {
			onPrintInvoiceFailure(R.string.print_error);
		} else {
			onPrintInvoiceSuccess(money);
		}
	}

	public void getCashBoxBalance() {
		view.setCashBoxBalance(shiftStatusResponse.getCash());
	}

	@Override
	public void onPrintInvoiceSuccess(Money money) {
		interactor.saveExpense(money, FinanceOperationsType.CASH_IN.getValue(), view.getCommentText(), this);
	}

	@Override
	public void onPrintInvoiceFailure(Integer errorTextResourceID) {
		view.hideProgressBar();
		// The Integer is unboxed for this comparison, so it must not be null; an expired shift
		// gets its own dialog instead of a plain error.
		if (errorTextResourceID == R.string.error_shift_expired) {
			view.showShiftExpiredDialog();
		} else {
			view.showError(errorTextResourceID);
		}
	}

	@Override
	public void onPrintInvoiceFailure(String errorText) {
		view.hideProgressBar();
		view.showError(errorText);
	}

	@Override
	public void onCashInSuccess(Money cashAmount) {
		view.hideProgressBar();
		// The broadcast label is the fixed string "cash_in".
		view.sendSuccessExpenseBroadcast("cash_in", cashAmount);
		view.closeActivity();
	}

	@Override
	public void onCashInFailure() {
		view.hideProgressBar();
		view.showError(R.string.error_save_in_cash_in);
	}
}
