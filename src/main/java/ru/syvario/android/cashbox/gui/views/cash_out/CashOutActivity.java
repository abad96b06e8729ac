/*
 * Cash-withdrawal screen built on CashInActivity. onCreate sets the layout and title, then creates
 * a CashOutPresenter from a CashOutInteractor, preferences and the shift status passed in the
 * intent, and asks it for the balance and the categories. The category spinner has a disabled hint
 * in row 0, and the chosen category id is exposed through getExpenseCategoryID. The OK menu item
 * parses the sum and hands it to presenter.createExpense, and the shift-expired dialog retries
 * with the field's current sum.
 */
package ru.syvario.android.cashbox.gui.views.cash_out;

import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import kotlin.Unit;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.api.subtotal.responses.ShiftStatusResponse;
import ru.syvario.android.cashbox.gui.core.entities.CashOutCategory;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.dialogs.ShiftExpiredDialog;
import ru.syvario.android.cashbox.gui.views.cash_in.CashInActivity;
import ru.syvario.android.cashbox.gui.views.cash_in.ExpenseContract;

public class CashOutActivity extends CashInActivity implements CashOutContract.View, ExpenseContract.View {
	CashOutContract.Presenter presenter;
	LinearLayout cashOutCategoriesLayout;
	Spinner cashOutCategoriesSpinner;
	TextInputEditText cashSumField;
	TextInputEditText commentField;

	/**
	 * Null until the user picks a real category.
	 */
	Long cashCategoryOutID;
	private boolean disabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_out);
		setTitle("Изъятие");
		initViews();
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

		SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(this);
		// Null if the intent carries no shift status extra.
		ShiftStatusResponse shiftStatusResponse = getIntent().getParcelableExtra(CashInActivity.ARG_SHIFT_STATUS);
		presenter = new CashOutPresenter(this, new CashOutInteractor(this), preferencesHelper, shiftStatusResponse);

		presenter.getCashBoxBalance();
		presenter.getCashOutCategories();
	}

	private void initViews() {
		cashOutCategoriesLayout = findViewById(R.id.cash_out_categories);
		cashOutCategoriesSpinner = findViewById(R.id.cash_out_categories_spinner);
		cashSumField = findViewById(R.id.cash_sum_field);
		commentField = findViewById(R.id.comment);
		// cashSumText is not declared here; it comes from CashInActivity.
		cashSumText = findViewById(R.id.cash_sum);
	}

	public void setCashOutCategories(CashOutCategory[] cashOutCategories) {
		// Row 0 holds the hint, so the array is one longer than the categories. Example:
		// categories [A, B] give [hint, A, B], and position 2 maps to cashOutCategories[1].
		String[] categoriesNames = new String[cashOutCategories.length + 1];
		categoriesNames[0] = getString(R.string.cash_out_category);
		for (int i = 0; i < cashOutCategories.length; i++) {
			categoriesNames[i + 1] = cashOutCategories[i].name;
		}
		ArrayAdapter categoriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, categoriesNames) {
			@Override
			public boolean isEnabled(int position) {
				// Disabling row 0 keeps the hint from being chosen in the dropdown.
				if (position == 0) {
					return false;
				} else {
					return true;
				}
			}
		};
		cashOutCategoriesLayout.setVisibility(View.VISIBLE);
		cashOutCategoriesSpinner.setAdapter(categoriesAdapter);
		cashOutCategoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long i) {
				// The initial selection at position 0 leaves the id unchanged.
				if (position > 0) {
					cashCategoryOutID = cashOutCategories[position - 1].id;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	@Override
	public String getCommentText() {
		String comment = "";
		if (commentField.getText() != null) {
			comment = commentField.getText().toString();
		}
		return comment;
	}

	public void showShiftExpiredDialog() {
		// The dialog takes a Kotlin lambda, hence the return of Unit.INSTANCE. It rereads the sum
		// field when the callback runs, and requireNonNull throws on null text.
		ShiftExpiredDialog.getInstance(() -> {
			Money money = new Money(Objects.requireNonNull(cashSumField.getText()).toString());
			presenter.createExpense(money);
			return Unit.INSTANCE;
		}).show(getSupportFragmentManager(), "shift_expired_tag");
	}

	@Override
	public void showProgressBar() {
		// The view is looked up on each call; a missing view is ignored.
		View progressBar = findViewById(R.id.cash_out_progress);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgressBar() {
		View progressBar = findViewById(R.id.cash_out_progress);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public Long getExpenseCategoryID() {
		return cashCategoryOutID;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The disabled flag is reset right after createExpense returns, so it only blocks reentry
		// during that synchronous call. Both error paths show the same message, and other menu
		// items go to the superclass.
		if (item.getItemId() == R.id.ok_button && !disabled) {
			disabled = true;
			try {
				Editable sumEdt = cashSumField.getText();
				if (sumEdt != null) {
					Money money = new Money(sumEdt.toString());
					presenter.createExpense(money);
				} else {
					disabled = false;
					showError(R.string.cash_out_sum_is_required);
				}
			} catch (NumberFormatException ex) {
				disabled = false;
				showError(R.string.cash_out_sum_is_required);
			}
			disabled = false;
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
