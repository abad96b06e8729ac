/*
 * Gives typed access to the views of the bonus preview bottom sheet, whose root is a FrameLayout.
 * The inflate overloads build the view tree and pass its root to bind, which checks thirteen
 * required children one at a time in a fixed order. The first missing child ends the search with a
 * NullPointerException that names its resource. Only a tree holding every child yields an
 * instance, so callers can use any public field without a null check.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetBonusPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText availableBonuses;

  @NonNull
  public final TextView bonusDiscountRate;

  @NonNull
  public final TextView bottomDialogHeader;

  @NonNull
  public final TextView clientDiscount;

  /**
   * Not found by id: bind reuses the root view, cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout layoutBonusBottomSheet;

  @NonNull
  public final TextView maxBonusDiscountText;

  @NonNull
  public final TextView maxBonusDiscountWarning;

  @NonNull
  public final Button notUseBonusButton;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextInputLayout textInputLayout3;

  @NonNull
  public final Button useBonusButton;

  @NonNull
  public final TextInputEditText useBonuses;

  /**
   * Typed only as View, so the lookup accepts any kind of view with this id.
   */
  @NonNull
  public final View view4;

  /**
   * Private: every instance comes from bind after all its null checks have passed.
   */
  private BottomSheetBonusPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText availableBonuses, @NonNull TextView bonusDiscountRate,
      @NonNull TextView bottomDialogHeader, @NonNull TextView clientDiscount,
      @NonNull FrameLayout layoutBonusBottomSheet, @NonNull TextView maxBonusDiscountText,
      @NonNull TextView maxBonusDiscountWarning, @NonNull Button notUseBonusButton,
      @NonNull TextInputLayout textInputLayout2, @NonNull TextInputLayout textInputLayout3,
      @NonNull Button useBonusButton, @NonNull TextInputEditText useBonuses, @NonNull View view4) {
    this.rootView = rootView;
    this.availableBonuses = availableBonuses;
    this.bonusDiscountRate = bonusDiscountRate;
    this.bottomDialogHeader = bottomDialogHeader;
    this.clientDiscount = clientDiscount;
    this.layoutBonusBottomSheet = layoutBonusBottomSheet;
    this.maxBonusDiscountText = maxBonusDiscountText;
    this.maxBonusDiscountWarning = maxBonusDiscountWarning;
    this.notUseBonusButton = notUseBonusButton;
    this.textInputLayout2 = textInputLayout2;
    this.textInputLayout3 = textInputLayout3;
    this.useBonusButton = useBonusButton;
    this.useBonuses = useBonuses;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBonusPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root then has no layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBonusPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout's own root, which bind needs. The
    // parent only supplies layout params, and attaching follows by hand when asked.
    View root = inflater.inflate(R.layout.bottom_sheet_bonus_preview, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBonusPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each search, so on a break it names the child that was not found. For
    // example, with use_bonuses absent, every earlier lookup succeeds, id becomes
    // R.id.use_bonuses, and the view4 lookup never runs.
    missingId: {
      id = R.id.available_bonuses;
      // findViewById searches rootView and its descendants. A view with this id but of another
      // class fails with ClassCastException at this assignment rather than giving null.
      TextInputEditText availableBonuses = rootView.findViewById(id);
      if (availableBonuses == null) {
        break missingId;
      }

      id = R.id.bonus_discount_rate;
      TextView bonusDiscountRate = rootView.findViewById(id);
      if (bonusDiscountRate == null) {
        break missingId;
      }

      id = R.id.bottom_dialog_header;
      TextView bottomDialogHeader = rootView.findViewById(id);
      if (bottomDialogHeader == null) {
        break missingId;
      }

      id = R.id.client_discount;
      TextView clientDiscount = rootView.findViewById(id);
      if (clientDiscount == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails with ClassCastException here, partway through the
      // lookups.
      FrameLayout layoutBonusBottomSheet = (FrameLayout) rootView;

      id = R.id.max_bonus_discount_text;
      TextView maxBonusDiscountText = rootView.findViewById(id);
      if (maxBonusDiscountText == null) {
        break missingId;
      }

      id = R.id.max_bonus_discount_warning;
      TextView maxBonusDiscountWarning = rootView.findViewById(id);
      if (maxBonusDiscountWarning == null) {
        break missingId;
      }

      id = R.id.not_use_bonus_button;
      Button notUseBonusButton = rootView.findViewById(id);
      if (notUseBonusButton == null) {
        break missingId;
      }

      id = R.id.textInputLayout2;
      TextInputLayout textInputLayout2 = rootView.findViewById(id);
      if (textInputLayout2 == null) {
        break missingId;
      }

      id = R.id.textInputLayout3;
      TextInputLayout textInputLayout3 = rootView.findViewById(id);
      if (textInputLayout3 == null) {
        break missingId;
      }

      id = R.id.use_bonus_button;
      Button useBonusButton = rootView.findViewById(id);
      if (useBonusButton == null) {
        break missingId;
      }

      id = R.id.use_bonuses;
      TextInputEditText useBonuses = rootView.findViewById(id);
      if (useBonuses == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = rootView.findViewById(id);
      if (view4 == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view. The root is cast a second time for
      // the private rootView field.
      return new BottomSheetBonusPreviewBinding((FrameLayout) rootView, availableBonuses,
          bonusDiscountRate, bottomDialogHeader, clientDiscount, layoutBonusBottomSheet,
          maxBonusDiscountText, maxBonusDiscountWarning, notUseBonusButton, textInputLayout2,
          textInputLayout3, useBonusButton, useBonuses, view4);
    }
    // Runs only after a break, with id left at the missing child. It becomes the full resource
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
