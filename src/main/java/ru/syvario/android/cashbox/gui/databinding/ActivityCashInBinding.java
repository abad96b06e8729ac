/*
 * Binds the activity_cash_in layout: a progress bar, a sum TextView, and input fields for the sum
 * and a comment. inflate creates the tree, and bind resolves the four children by ID in a fixed
 * order. A missing child makes bind throw a NullPointerException with that child's resource name;
 * otherwise the binding's references stay fixed for its lifetime.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityCashInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this one is never null, because bind refuses to construct the
   * binding if any view is missing.
   */
  @NonNull
  public final ProgressBar cashInProgress;

  @NonNull
  public final TextView cashSum;

  @NonNull
  public final TextInputEditText cashSumField;

  @NonNull
  public final TextInputEditText comment;

  private ActivityCashInBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar cashInProgress, @NonNull TextView cashSum,
      @NonNull TextInputEditText cashSumField, @NonNull TextInputEditText comment) {
    this.rootView = rootView;
    this.cashInProgress = cashInProgress;
    this.cashSum = cashSum;
    this.cashSumField = cashSumField;
    this.comment = comment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCashInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCashInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root rather than parent; attaching is done
    // separately below, and only when requested.
    View root = inflater.inflate(R.layout.activity_cash_in, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the one-argument inflate passes false and never reaches this
      // line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCashInBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.cash_in_progress;
      ProgressBar cashInProgress = rootView.findViewById(id);
      if (cashInProgress == null) {
        break missingId;
      }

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

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // rather than the missing-view error.
      return new ActivityCashInBinding((ConstraintLayout) rootView, cashInProgress, cashSum,
          cashSumField, comment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
