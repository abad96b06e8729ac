/*
 * Contract linking view, presenter and interactor for cash operations. The interactor prints
 * through cashIn or cashOut and reports through OnPrintInvoiceListener; a successful print leads
 * to saveExpense, which reports through OnSaveCashInListener. The view supplies the comment text
 * and shows progress, errors and results.
 */
package ru.syvario.android.cashbox.gui.views.cash_in;

import ru.syvario.android.cashbox.gui.core.entities.Money;

public interface ExpenseContract {
	interface Interactor {
		void cashIn(Money money, OnPrintInvoiceListener listener);
		void cashOut(Money money, OnPrintInvoiceListener listener);
		void saveExpense(Money money, Long expenseType, String comment, OnSaveCashInListener listener);
	}

	interface OnPrintInvoiceListener {
		void onPrintInvoiceSuccess(Money money);

		/**
		 * There are two failure overloads, so an error can arrive either as a string resource id
		 * or as ready-made text.
		 */
		void onPrintInvoiceFailure(Integer errorTextResourceID);
		void onPrintInvoiceFailure(String errorText);
	}

	interface OnSaveCashInListener {
		void onCashInSuccess(Money money);
		void onCashInFailure();
	}

	interface Presenter {
		void getCashBoxBalance();
		void createExpense(Money money);
	}

	interface View {
		String getCommentText();

		void showProgressBar();

		void hideProgressBar();

		void showError(String errorText);

		void showError(Integer errorTextResourceID);

		void setCashBoxBalance(Money money);

		void showShiftExpiredDialog();

		void sendSuccessExpenseBroadcast(String expenseType, Money money);

		void closeActivity();
	}
}
