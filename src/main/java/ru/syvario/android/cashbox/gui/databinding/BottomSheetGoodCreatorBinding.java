/*
 * Gives typed access to six required views of the good creator layout, among them the name and sum
 * inputs and a unit spinner, under a ConstraintLayout root. Both inflate overloads end in bind.
 * bind searches for each child in a fixed order and throws a NullPointerException naming the first
 * one it cannot find. When all six are present, it casts the root and returns an instance with
 * every field filled.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetGoodCreatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createGoodPlaceholder;

  @NonNull
  public final TextView createGoodTextView;

  @NonNull
  public final TextInputEditText goodName;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextInputEditText sumField;

  @NonNull
  public final Spinner unitSelector;

  /**
   * Private: bind is the only caller, and it passes only views it has found.
   */
  private BottomSheetGoodCreatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createGoodPlaceholder, @NonNull TextView createGoodTextView,
      @NonNull TextInputEditText goodName, @NonNull LinearLayout linearLayout3,
      @NonNull TextInputEditText sumField, @NonNull Spinner unitSelector) {
    this.rootView = rootView;
    this.createGoodPlaceholder = createGoodPlaceholder;
    this.createGoodTextView = createGoodTextView;
    this.goodName = goodName;
    this.linearLayout3 = linearLayout3;
    this.sumField = sumField;
    this.unitSelector = unitSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGoodCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGoodCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that inflate returns this layout's root, which bind needs.
    // Any attaching is done by hand afterwards, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_good_creator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGoodCreatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each search, so a break leaves it naming the missing child. For
    // example, if sum_field is absent, the first four lookups pass, id holds R.id.sum_field, and
    // unit_selector is not searched for.
    missingId: {
      id = R.id.createGoodPlaceholder;
      TextView createGoodPlaceholder = rootView.findViewById(id);
      if (createGoodPlaceholder == null) {
        break missingId;
      }

      id = R.id.createGoodTextView;
      TextView createGoodTextView = rootView.findViewById(id);
      if (createGoodTextView == null) {
        break missingId;
      }

      id = R.id.good_name;
      // findViewById searches rootView and its descendants. A view with this id of another class
      // throws ClassCastException at this assignment rather than giving null.
      TextInputEditText goodName = rootView.findViewById(id);
      if (goodName == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.sum_field;
      TextInputEditText sumField = rootView.findViewById(id);
      if (sumField == null) {
        break missingId;
      }

      id = R.id.unit_selector;
      Spinner unitSelector = rootView.findViewById(id);
      if (unitSelector == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new BottomSheetGoodCreatorBinding((ConstraintLayout) rootView, createGoodPlaceholder,
          createGoodTextView, goodName, linearLayout3, sumField, unitSelector);
    }
    // Runs only after a break, naming the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
