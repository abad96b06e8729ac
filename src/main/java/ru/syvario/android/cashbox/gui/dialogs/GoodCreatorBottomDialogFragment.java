/*
 * Bottom sheet that builds a new Good from a name field, a price field and a unit spinner, then
 * hands it to a listener. Optional arguments prefill the name and unit. Each edit updates the
 * shared newGood and reruns validateForm, which shows the create button only when the name is
 * non-empty and the price parses to a non-zero Money. Tapping create passes newGood to the
 * listener and dismisses the sheet.
 */
package ru.syvario.android.cashbox.gui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.SharedPreferencesHelper;
import ru.syvario.android.cashbox.gui.core.entities.Good;
import ru.syvario.android.cashbox.gui.core.entities.Money;
import ru.syvario.android.cashbox.gui.core.entities.Unit;
import ru.syvario.android.cashbox.gui.utils.NumberHelper;

public class GoodCreatorBottomDialogFragment extends BottomSheetDialogFragment {
	/**
	 * Argument keys read by setDefaultValues: the name as a String and the unit id as a long.
	 */
	public static String ARGUMENT_GOOD_NAME    = "ARGUMENT_GOOD_NAME";
	public static String ARGUMENT_GOOD_UNIT_ID = "ARGUMENT_GOOD_UNIT_ID";

	TextInputEditText goodNameEditText;
	TextInputEditText sumFieldEditText;
	Spinner unitSelector;
	TextView createGoodPlaceholder;
	TextView createGoodTextView;

	Context context;
	Unit[] units;

	Good newGood;
	SharedPreferencesHelper preferencesHelper;
	public OnCreateGoodListener listener;

	public static GoodCreatorBottomDialogFragment newInstance(OnCreateGoodListener listener) {
		GoodCreatorBottomDialogFragment fragment = new GoodCreatorBottomDialogFragment();
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.bottom_sheet_good_creator, container, false);
		initViews(fragmentView);
		context = fragmentView.getContext();

		// Runs on every layout pass and forces the sheet fully expanded with zero peek height so
		// it cannot rest half-open; the null check covers a dialog whose sheet container is not
		// found.
		fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			BottomSheetDialog d = (BottomSheetDialog) getDialog();
			FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
			if (bottomSheet != null) {
				BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
				behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				behavior.setPeekHeight(0);
			}
		});

		// Order matters: the helper and newGood must exist before setDefaultValues uses them, and
		// setDefaultValues must run before initUnitSelector so the spinner starts on the
		// argument's unit.
		preferencesHelper = new SharedPreferencesHelper(fragmentView.getContext());
		newGood = new Good();
		units = preferencesHelper.getENV().units;

		setDefaultValues();
		initUnitSelector();
		// The watchers are attached after setDefaultValues, so its setText never reaches them;
		// that is why setDefaultValues assigns the name and validates by itself.
		goodNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence text, int i, int i1, int i2) {
				newGood.name = text.toString();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				validateForm();
			}
		});
		sumFieldEditText.addTextChangedListener(new TextWatcher() {
			// Holds the pending reformat task; each keystroke cancels the previous one, so only
			// the last edit within a second is reformatted.
			Runnable runnable = null;
			final Handler handler = new Handler(Looper.getMainLooper());

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (runnable != null) {
					handler.removeCallbacks(runnable);
				}
				try {
					// Any text that Money rejects with NumberFormatException sets the price to
					// zero instead of keeping the last valid value.
					newGood.setPrice(new Money(charSequence.toString()));
				} catch (NumberFormatException ex) {
					newGood.setPrice(Money.ZERO);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// A reformat is scheduled only when the typed text differs from the price's own
				// string form; after 1000 ms it replaces the text with NumberHelper.formatPrice.
				if (!editable.toString().equals(newGood.getPrice().toString())) {
					runnable = () -> sumFieldEditText.setText(NumberHelper.formatPrice(newGood.getPrice()));
					handler.postDelayed(runnable, 1000);
				}
				validateForm();
			}
		});
		return fragmentView;
	}

	private void initViews(View parentView) {
		goodNameEditText = parentView.findViewById(R.id.good_name);
		sumFieldEditText = parentView.findViewById(R.id.sum_field);
		unitSelector = parentView.findViewById(R.id.unit_selector);
		createGoodPlaceholder = parentView.findViewById(R.id.createGoodPlaceholder);

		createGoodTextView = parentView.findViewById(R.id.createGoodTextView);
		createGoodTextView.setOnClickListener(this::onClickOnCreateGoodTextView);
	}

	void onClickOnCreateGoodTextView(View v){
		if (listener != null) {
			listener.onCreateGood(newGood);
		}
		// Dismisses whether or not a listener is set.
		dismiss();
	}

	private void setDefaultValues() {
		if (getArguments() != null) {
			String baseName     = getArguments().getString(ARGUMENT_GOOD_NAME, "");
			// A missing unit id falls back to -1; when getUnitById returns null, the Good keeps
			// the unit it already had.
			Long   unitID   = getArguments().getLong(ARGUMENT_GOOD_UNIT_ID, -1);
			Unit baseUnit = preferencesHelper.getUnitById(unitID);

			newGood.name = baseName;
			if (baseUnit != null) newGood.unit = baseUnit;

			goodNameEditText.setText(newGood.name);
			validateForm();
		}
	}

	/**
	 * Reads the price from the field text rather than from newGood, and treats an empty or null
	 * field as "0". Example: name "Tea" with an empty sum field gives "0", which equals
	 * Money.ZERO, so the placeholder stays and the button is hidden.
	 */
	private void validateForm() {
		boolean isFillNameField = !newGood.name.isEmpty();

		String sumString = "0";
		Editable sumFieldEditable = sumFieldEditText.getText();
		if (sumFieldEditable != null && !sumFieldEditable.toString().isEmpty()) {
			sumString = sumFieldEditable.toString();
		}
		boolean isFillSumField;
		try {
			isFillSumField = !new Money(sumString).equals(Money.ZERO);
		} catch (NumberFormatException ex) {
			isFillSumField = false;
		}

		if (isFillNameField && isFillSumField) {
			createGoodPlaceholder.setVisibility(View.GONE);
			createGoodTextView.setVisibility(View.VISIBLE);
		} else {
			createGoodPlaceholder.setVisibility(View.VISIBLE);
			createGoodTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the index of the first unit whose id matches; with no match it returns 0, so the
	 * spinner falls back to the first unit.
	 */
	private int getItemUnit(Unit[] units, Long unitID) {
		for (int i = 0; i < units.length; i++) {
			if (units[i].id == unitID) {
				return i;
			}
		}
		return 0;
	}

	private void initUnitSelector() {
		// The adapter wraps the same units array, so a spinner position indexes units directly in
		// onItemSelected. The call below reads newGood.unit.id, so newGood.unit must be non-null
		// here.
		ArrayAdapter unitsAdapter = new ArrayAdapter<Unit>(context, android.R.layout.simple_spinner_dropdown_item, units);
		int unitPosition = getItemUnit(units, newGood.unit.id);

		unitSelector.setAdapter(unitsAdapter);
		unitSelector.setSelection(unitPosition);
		unitSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long l) {
				newGood.unit = units[itemPosition];
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	public interface OnCreateGoodListener {
		void onCreateGood(Good good);
	}
}
