/*
 * Binds the dialog_payment layout, giving typed access to its progress bar and text view under a
 * ConstraintLayout root. Inflation feeds bind, which throws a NullPointerException naming the view
 * if either child is missing.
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

import ru.syvario.android.cashbox.gui.R;

public final class DialogPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar5;

  @NonNull
  public final TextView textView55;

  private DialogPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar5, @NonNull TextView textView55) {
    this.rootView = rootView;
    this.progressBar5 = progressBar5;
    this.textView55 = textView55;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent affects only layout params. With attachToParent true, a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.dialog_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // progressBar5 is looked up first, so it is the one reported when both views are absent.
    missingId: {
      id = R.id.progressBar5;
      ProgressBar progressBar5 = (ProgressBar) rootView.findViewById(id);
      if (progressBar5 == null) {
        break missingId;
      }

      id = R.id.textView55;
      TextView textView55 = (TextView) rootView.findViewById(id);
      if (textView55 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogPaymentBinding((ConstraintLayout) rootView, progressBar5, textView55);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
