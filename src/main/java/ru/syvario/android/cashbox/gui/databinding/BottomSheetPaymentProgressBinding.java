/*
 * Gives typed access to the views of the payment-progress bottom sheet, which is rooted in a
 * ConstraintLayout. The inflate overloads load the layout and pass its root to bind. bind resolves
 * twelve child views that must exist and four that may be absent, and reuses the root itself as
 * paymentProgressBottomSheet. A missing required view raises an exception naming its id. A missing
 * optional view only leaves its field null, so callers must null-check finishPaymentProgressBar,
 * imageView6, progressBar and textView5 before use.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetPaymentProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button commentButton;

  @NonNull
  public final FrameLayout completedPaymentDialog;

  @NonNull
  public final TextView finishPaymentOddSum;

  /**
   * May be null, because bind stores whatever its lookup returns without checking it.
   */
  @Nullable
  public final LinearLayout finishPaymentProgressBar;

  @NonNull
  public final TextView finishPaymentTotalSum;

  @NonNull
  public final TextView finishTotalSum;

  @Nullable
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  /**
   * Refers to the same object as rootView, not to a separate child view.
   */
  @NonNull
  public final ConstraintLayout paymentProgressBottomSheet;

  @Nullable
  public final ProgressBar progressBar;

  @NonNull
  public final Button startNewOutcomeBtn;

  @Nullable
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * The four nullable parameters match the four lookups in bind whose result is not checked.
   */
  private BottomSheetPaymentProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button commentButton, @NonNull FrameLayout completedPaymentDialog,
      @NonNull TextView finishPaymentOddSum, @Nullable LinearLayout finishPaymentProgressBar,
      @NonNull TextView finishPaymentTotalSum, @NonNull TextView finishTotalSum,
      @Nullable ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull ImageView imageView9, @NonNull ConstraintLayout paymentProgressBottomSheet,
      @Nullable ProgressBar progressBar, @NonNull Button startNewOutcomeBtn,
      @Nullable TextView textView5, @NonNull TextView textView6, @NonNull TextView textView8,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.commentButton = commentButton;
    this.completedPaymentDialog = completedPaymentDialog;
    this.finishPaymentOddSum = finishPaymentOddSum;
    this.finishPaymentProgressBar = finishPaymentProgressBar;
    this.finishPaymentTotalSum = finishPaymentTotalSum;
    this.finishTotalSum = finishTotalSum;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.paymentProgressBottomSheet = paymentProgressBottomSheet;
    this.progressBar = progressBar;
    this.startNewOutcomeBtn = startNewOutcomeBtn;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPaymentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPaymentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and the root is added below only when asked; parent must then
    // be non-null, or addView throws.
    View root = inflater.inflate(R.layout.bottom_sheet_payment_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPaymentProgressBinding bind(@NonNull View rootView) {
    // Some views exist only in certain layout variants and are not required.
    int id;
    // Each required lookup sets id first and breaks out on null, so the error after the block
    // names the exact missing view.
    missingId: {
      id = R.id.comment_button;
      Button commentButton = rootView.findViewById(id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.completed_payment_dialog;
      FrameLayout completedPaymentDialog = rootView.findViewById(id);
      if (completedPaymentDialog == null) {
        break missingId;
      }

      id = R.id.finish_payment_odd_sum;
      TextView finishPaymentOddSum = rootView.findViewById(id);
      if (finishPaymentOddSum == null) {
        break missingId;
      }

      // Looked up without assigning id or checking for null. If the view is absent the field stays
      // null, and id still holds the previous required view, which was found.
      LinearLayout finishPaymentProgressBar = rootView.findViewById(R.id.finish_payment_progress_bar);

      id = R.id.finish_payment_total_sum;
      TextView finishPaymentTotalSum = rootView.findViewById(id);
      if (finishPaymentTotalSum == null) {
        break missingId;
      }

      id = R.id.finish_total_sum;
      TextView finishTotalSum = rootView.findViewById(id);
      if (finishTotalSum == null) {
        break missingId;
      }

      // Optional like the progress-bar row above, so a null result is kept.
      ImageView imageView6 = rootView.findViewById(R.id.imageView6);

      id = R.id.imageView7;
      ImageView imageView7 = rootView.findViewById(id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = rootView.findViewById(id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = rootView.findViewById(id);
      if (imageView9 == null) {
        break missingId;
      }

      // Taken by casting the root rather than by findViewById, so a root that is not a
      // ConstraintLayout throws a ClassCastException here.
      ConstraintLayout paymentProgressBottomSheet = (ConstraintLayout) rootView;

      // Optional; null when the layout lacks this id.
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);

      id = R.id.start_new_outcome_btn;
      Button startNewOutcomeBtn = rootView.findViewById(id);
      if (startNewOutcomeBtn == null) {
        break missingId;
      }

      // The last of the four unchecked lookups.
      TextView textView5 = rootView.findViewById(R.id.textView5);

      id = R.id.textView6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      // rootView and paymentProgressBottomSheet both receive the same root object.
      return new BottomSheetPaymentProgressBinding((ConstraintLayout) rootView, commentButton,
          completedPaymentDialog, finishPaymentOddSum, finishPaymentProgressBar,
          finishPaymentTotalSum, finishTotalSum, imageView6, imageView7, imageView8, imageView9,
          paymentProgressBottomSheet, progressBar, startNewOutcomeBtn, textView5, textView6,
          textView8, textView9);
    }
    // Only reachable through a break, so id always belongs to a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
