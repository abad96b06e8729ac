/*
 * Cash-out interactor that inherits ExpenseInteractor's behaviour unchanged and only passes the
 * context on.
 */
package ru.syvario.android.cashbox.gui.views.cash_out;

import android.content.Context;

import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseInteractor;

public class CashOutInteractor extends ExpenseInteractor implements CashOutContract.Interactor {

	CashOutInteractor(Context c) {
		super(c);
	}

}
