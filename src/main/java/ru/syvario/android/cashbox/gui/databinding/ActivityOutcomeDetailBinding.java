/*
 * Binds the activity_outcome_detail layout, whose root is a ConstraintLayout, to 34 typed final
 * fields. These cover buttons, labels, images, alert frames, a progress bar, a nested scroll view
 * and a recycler view. Either inflate overload inflates without attaching, adds the root to the
 * parent when asked, and passes it to bind. bind looks up every child by id in declaration order,
 * one findViewById search per view. It builds the instance through the private constructor only
 * when all 34 are found; otherwise it throws a NullPointerException naming the first missing id.
 * An instance never changes once built.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ActivityOutcomeDetailBinding implements ViewBinding {
  /**
   * Holds the exact view that was passed to bind, cast to ConstraintLayout. getRoot returns this
   * same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every child field is written only by the private constructor, which only bind calls after a
   * non-null lookup for each view. So no field is null on a built instance, and callers need no
   * null checks.
   */
  @NonNull
  public final Button applyMoneyButton;

  /**
   * Found by its own id, separately from applyMoneyButton. Dropping either id from the layout
   * makes bind throw; it does not leave the field unset.
   */
  @NonNull
  public final LinearLayout applyMoneyButtonWrapper;

  @NonNull
  public final FrameLayout carryOutAlert;

  @NonNull
  public final Button carryOutButton;

  @NonNull
  public final TextView clientLabel;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final TextView commentTextView;

  @NonNull
  public final TextView debtLabel;

  @NonNull
  public final LinearLayout discountBlock;

  @NonNull
  public final TextView discountValue;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView leftToPayLabel;

  @NonNull
  public final FrameLayout leftToPayLabelWrapper;

  @NonNull
  public final Button openReturnActivityButton;

  /**
   * The lookup in bind assigns the result to a NestedScrollView. A view of another class at
   * outcome_block throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final NestedScrollView outcomeBlock;

  @NonNull
  public final LinearLayout outcomeInfoLayout;

  @NonNull
  public final FrameLayout paymentAlert;

  @NonNull
  public final LinearLayout paymentBlock;

  /**
   * The bar and its block are two separate lookups, progressBar7 and progress_bar_block, and both
   * are required.
   */
  @NonNull
  public final ProgressBar progressBar7;

  @NonNull
  public final LinearLayout progressBarBlock;

  @NonNull
  public final TextView receiptSum;

  /**
   * This binding only finds the RecyclerView. It sets no adapter and no layout manager, so the
   * caller has to supply both before any rows are shown.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView returnSum;

  /**
   * Typed as LinearLayout, so the view at return_sum_label must be a LinearLayout or a subclass of
   * it for bind to succeed.
   */
  @NonNull
  public final LinearLayout returnSumLabel;

  @NonNull
  public final Button startEditOrder;

  /**
   * The numbered text views are checked in declaration order, textView11, 14, 19, 4 then 7, not in
   * numeric order. So when textView4 and textView14 are both missing, the message names
   * textView14.
   */
  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView7;

  /**
   * Many arguments share a type: eleven TextViews, seven LinearLayouts, four ImageViews, four
   * Buttons and three FrameLayouts. A swap at the call site in bind would compile but bind the
   * wrong view. The argument order must therefore stay matched to the field order below.
   */
  private ActivityOutcomeDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button applyMoneyButton, @NonNull LinearLayout applyMoneyButtonWrapper,
      @NonNull FrameLayout carryOutAlert, @NonNull Button carryOutButton,
      @NonNull TextView clientLabel, @NonNull LinearLayout commentLayout,
      @NonNull TextView commentTextView, @NonNull TextView debtLabel,
      @NonNull LinearLayout discountBlock, @NonNull TextView discountValue,
      @NonNull ImageView imageView11, @NonNull ImageView imageView13, @NonNull ImageView imageView14,
      @NonNull ImageView imageView3, @NonNull TextView info, @NonNull TextView leftToPayLabel,
      @NonNull FrameLayout leftToPayLabelWrapper, @NonNull Button openReturnActivityButton,
      @NonNull NestedScrollView outcomeBlock, @NonNull LinearLayout outcomeInfoLayout,
      @NonNull FrameLayout paymentAlert, @NonNull LinearLayout paymentBlock,
      @NonNull ProgressBar progressBar7, @NonNull LinearLayout progressBarBlock,
      @NonNull TextView receiptSum, @NonNull RecyclerView recyclerView, @NonNull TextView returnSum,
      @NonNull LinearLayout returnSumLabel, @NonNull Button startEditOrder,
      @NonNull TextView textView11, @NonNull TextView textView14, @NonNull TextView textView19,
      @NonNull TextView textView4, @NonNull TextView textView7) {
    this.rootView = rootView;
    this.applyMoneyButton = applyMoneyButton;
    this.applyMoneyButtonWrapper = applyMoneyButtonWrapper;
    this.carryOutAlert = carryOutAlert;
    this.carryOutButton = carryOutButton;
    this.clientLabel = clientLabel;
    this.commentLayout = commentLayout;
    this.commentTextView = commentTextView;
    this.debtLabel = debtLabel;
    this.discountBlock = discountBlock;
    this.discountValue = discountValue;
    this.imageView11 = imageView11;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView3 = imageView3;
    this.info = info;
    this.leftToPayLabel = leftToPayLabel;
    this.leftToPayLabelWrapper = leftToPayLabelWrapper;
    this.openReturnActivityButton = openReturnActivityButton;
    this.outcomeBlock = outcomeBlock;
    this.outcomeInfoLayout = outcomeInfoLayout;
    this.paymentAlert = paymentAlert;
    this.paymentBlock = paymentBlock;
    this.progressBar7 = progressBar7;
    this.progressBarBlock = progressBarBlock;
    this.receiptSum = receiptSum;
    this.recyclerView = recyclerView;
    this.returnSum = returnSum;
    this.returnSumLabel = returnSumLabel;
    this.startEditOrder = startEditOrder;
    this.textView11 = textView11;
    this.textView14 = textView14;
    this.textView19 = textView19;
    this.textView4 = textView4;
    this.textView7 = textView7;
  }

  /**
   * Returns the ConstraintLayout type, not plain View, so callers get layout-specific methods
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutcomeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps only the layout params from its XML and is not added to any
    // view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutcomeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create fitting layout params. The false argument
    // stops it from attaching, so attachment happens at most once, through addView.
    View root = inflater.inflate(R.layout.activity_outcome_detail, parent, false);
    if (attachToParent) {
      // parent is @Nullable, but this line throws NullPointerException if attachToParent is true
      // and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutcomeDetailBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // findViewById searches the root and all of its descendants, so each id may sit at any
      // depth. Each of the 34 lookups below is a separate search, which is why callers should keep
      // this binding rather than calling bind again.
      id = R.id.apply_money_button;
      Button applyMoneyButton = rootView.findViewById(id);
      if (applyMoneyButton == null) {
        break missingId;
      }

      id = R.id.apply_money_button_wrapper;
      LinearLayout applyMoneyButtonWrapper = rootView.findViewById(id);
      if (applyMoneyButtonWrapper == null) {
        break missingId;
      }

      id = R.id.carry_out_alert;
      FrameLayout carryOutAlert = rootView.findViewById(id);
      if (carryOutAlert == null) {
        break missingId;
      }

      id = R.id.carry_out_button;
      Button carryOutButton = rootView.findViewById(id);
      if (carryOutButton == null) {
        break missingId;
      }

      id = R.id.client_label;
      TextView clientLabel = rootView.findViewById(id);
      if (clientLabel == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      LinearLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.comment_text_view;
      TextView commentTextView = rootView.findViewById(id);
      if (commentTextView == null) {
        break missingId;
      }

      id = R.id.debt_label;
      TextView debtLabel = rootView.findViewById(id);
      if (debtLabel == null) {
        break missingId;
      }

      id = R.id.discount_block;
      LinearLayout discountBlock = rootView.findViewById(id);
      if (discountBlock == null) {
        break missingId;
      }

      id = R.id.discount_value;
      TextView discountValue = rootView.findViewById(id);
      if (discountValue == null) {
        break missingId;
      }

      // The four image views are checked in the order 11, 13, 14, 3. If both imageView3 and
      // imageView13 are absent, the error names imageView13.
      id = R.id.imageView11;
      ImageView imageView11 = rootView.findViewById(id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = rootView.findViewById(id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.imageView14;
      ImageView imageView14 = rootView.findViewById(id);
      if (imageView14 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.left_to_pay_label;
      TextView leftToPayLabel = rootView.findViewById(id);
      if (leftToPayLabel == null) {
        break missingId;
      }

      id = R.id.left_to_pay_label_wrapper;
      FrameLayout leftToPayLabelWrapper = rootView.findViewById(id);
      if (leftToPayLabelWrapper == null) {
        break missingId;
      }

      id = R.id.open_return_activity_button;
      Button openReturnActivityButton = rootView.findViewById(id);
      if (openReturnActivityButton == null) {
        break missingId;
      }

      // The target type is the androidx NestedScrollView. A plain ScrollView at this id fails with
      // ClassCastException here.
      id = R.id.outcome_block;
      NestedScrollView outcomeBlock = rootView.findViewById(id);
      if (outcomeBlock == null) {
        break missingId;
      }

      id = R.id.outcome_info_layout;
      LinearLayout outcomeInfoLayout = rootView.findViewById(id);
      if (outcomeInfoLayout == null) {
        break missingId;
      }

      id = R.id.payment_alert;
      FrameLayout paymentAlert = rootView.findViewById(id);
      if (paymentAlert == null) {
        break missingId;
      }

      id = R.id.payment_block;
      LinearLayout paymentBlock = rootView.findViewById(id);
      if (paymentBlock == null) {
        break missingId;
      }

      id = R.id.progressBar7;
      ProgressBar progressBar7 = rootView.findViewById(id);
      if (progressBar7 == null) {
        break missingId;
      }

      id = R.id.progress_bar_block;
      LinearLayout progressBarBlock = rootView.findViewById(id);
      if (progressBarBlock == null) {
        break missingId;
      }

      id = R.id.receipt_sum;
      TextView receiptSum = rootView.findViewById(id);
      if (receiptSum == null) {
        break missingId;
      }

      // The androidx RecyclerView is required like any other child. A layout without recycler_view
      // makes bind throw before any later ids are checked.
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.return_sum;
      TextView returnSum = rootView.findViewById(id);
      if (returnSum == null) {
        break missingId;
      }

      id = R.id.return_sum_label;
      LinearLayout returnSumLabel = rootView.findViewById(id);
      if (returnSumLabel == null) {
        break missingId;
      }

      id = R.id.start_edit_order;
      Button startEditOrder = rootView.findViewById(id);
      if (startEditOrder == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = rootView.findViewById(id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = rootView.findViewById(id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = rootView.findViewById(id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // This is the last of the 34 required lookups. Falling through it means every child was
      // found.
      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      // The root cast comes after all lookups. A root that is not a ConstraintLayout throws
      // ClassCastException only once every child has been found.
      return new ActivityOutcomeDetailBinding((ConstraintLayout) rootView, applyMoneyButton,
          applyMoneyButtonWrapper, carryOutAlert, carryOutButton, clientLabel, commentLayout,
          commentTextView, debtLabel, discountBlock, discountValue, imageView11, imageView13,
          imageView14, imageView3, info, leftToPayLabel, leftToPayLabelWrapper,
          openReturnActivityButton, outcomeBlock, outcomeInfoLayout, paymentAlert, paymentBlock,
          progressBar7, progressBarBlock, receiptSum, recyclerView, returnSum, returnSumLabel,
          startEditOrder, textView11, textView14, textView19, textView4, textView7);
    }
    // Reached only by a break. id then holds the first required view, in declaration order, that
    // findViewById did not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
