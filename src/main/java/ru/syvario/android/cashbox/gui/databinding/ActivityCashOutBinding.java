/*
 * Binds the activity_cash_out layout: a categories container and its spinner, a progress bar, sum
 * text and input, a comment input and textView23. inflate builds the tree, and bind looks up all
 * seven children by ID in a fixed order. bind either constructs the binding, whose references
 * never change, or throws a NullPointerException naming the first ID it could not find.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityCashOutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * findViewById searches the whole subtree from the root, so cashOutCategoriesSpinner is found
   * and bound as its own field wherever it sits.
   */
  @NonNull
  public final LinearLayout cashOutCategories;

  @NonNull
  public final android.widget.Spinner cashOutCategoriesSpinner;

  @NonNull
  public final ProgressBar cashOutProgress;

  @NonNull
  public final TextView cashSum;

  @NonNull
  public final TextInputEditText cashSumField;

  @NonNull
  public final TextInputEditText comment;

  @NonNull
  public final TextView textView23;

  private ActivityCashOutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cashOutCategories,
      @NonNull android.widget.Spinner cashOutCategoriesSpinner,
      @NonNull ProgressBar cashOutProgress, @NonNull TextView cashSum,
      @NonNull TextInputEditText cashSumField, @NonNull TextInputEditText comment,
      @NonNull TextView textView23) {
    this.rootView = rootView;
    this.cashOutCategories = cashOutCategories;
    this.cashOutCategoriesSpinner = cashOutCategoriesSpinner;
    this.cashOutProgress = cashOutProgress;
    this.cashSum = cashSum;
    this.cashSumField = cashSumField;
    this.comment = comment;
    this.textView23 = textView23;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCashOutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a detached root whose layout_ attributes are not applied
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCashOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards keeps the result the layout root; with
    // true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.activity_cash_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCashOutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.cash_out_categories;
      LinearLayout cashOutCategories = rootView.findViewById(id);
      if (cashOutCategories == null) {
        break missingId;
      }

      id = R.id.cash_out_categories_spinner;
      android.widget.Spinner cashOutCategoriesSpinner = rootView.findViewById(id);
      if (cashOutCategoriesSpinner == null) {
        break missingId;
      }

      id = R.id.cash_out_progress;
      ProgressBar cashOutProgress = rootView.findViewById(id);
      if (cashOutProgress == null) {
        break missingId;
      }

      // cash_sum and cash_sum_field share ID names with the cash-in layout, but each binding
      // searches only its own root, so the two never mix.
      id = R.id.cash_sum;
      TextView cashSum = rootView.findViewById(id);
      if (cashSum == null) {
        break missingId;
      }

      id = R.id.cash_sum_field;
      TextInputEditText cashSumField = rootView.findViewById(id);
      if (cashSumField == null) {
        break missingId;
      }

      id = R.id.comment;
      TextInputEditText comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      // textView23 is the last lookup, so its ID is reported only after all six earlier views were
      // found.
      id = R.id.textView23;
      TextView textView23 = rootView.findViewById(id);
      if (textView23 == null) {
        break missingId;
      }

      return new ActivityCashOutBinding((ConstraintLayout) rootView, cashOutCategories,
          cashOutCategoriesSpinner, cashOutProgress, cashSum, cashSumField, comment, textView23);
    }
    // Breaking out of the labelled block leaves id holding the last ID assigned, which is exactly
    // the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
