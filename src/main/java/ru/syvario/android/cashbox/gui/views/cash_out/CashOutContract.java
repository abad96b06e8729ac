/*
 * Cash-out contract on top of the expense contract: the interactor adds nothing, the presenter
 * also loads categories, and the view shows them and returns the chosen id.
 */
package ru.syvario.android.cashbox.gui.views.cash_out;

import ru.syvario.android.cashbox.gui.core.entities.CashOutCategory;
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseContract;

public interface CashOutContract {
	interface Interactor extends ExpenseContract.Interactor {

	}

	interface Presenter extends ExpenseContract.Presenter {
		void getCashOutCategories();
	}

	interface View extends ExpenseContract.View {
		void setCashOutCategories(CashOutCategory[] categories);

		Long getExpenseCategoryID();
	}
}
