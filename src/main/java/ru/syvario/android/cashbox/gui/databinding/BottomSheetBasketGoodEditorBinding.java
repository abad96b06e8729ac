/*
 * Gives typed access to the views of the basket good editor layout, so callers need no lookups of
 * their own. Both inflate overloads end in bind, and a root that is already inflated can go
 * straight to bind. bind finds each required child by id in a fixed order and stops at the first
 * one that is absent. It reports that view by resource name, so the private constructor runs only
 * once every view has been found.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.CounterView;

public final class BottomSheetBasketGoodEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addEmployerButton;

  @NonNull
  public final CounterView cartCounterView;

  @NonNull
  public final Button delExecutorBtn;

  /**
   * Not looked up by id: it is the root itself, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout goodEditorBottomSheet;

  @NonNull
  public final Button goodEditorDeletePositionBtn;

  @NonNull
  public final TextView goodEditorGoodName;

  @NonNull
  public final TextInputEditText goodEditorGoodPrice;

  @NonNull
  public final Button restoreDefaultPriceButton;

  /**
   * Private, so bind is the only way to make an instance, and bind passes only views it has found.
   */
  private BottomSheetBasketGoodEditorBinding(@NonNull LinearLayout rootView,
      @NonNull Button addEmployerButton, @NonNull CounterView cartCounterView,
      @NonNull Button delExecutorBtn, @NonNull LinearLayout goodEditorBottomSheet,
      @NonNull Button goodEditorDeletePositionBtn, @NonNull TextView goodEditorGoodName,
      @NonNull TextInputEditText goodEditorGoodPrice, @NonNull Button restoreDefaultPriceButton) {
    this.rootView = rootView;
    this.addEmployerButton = addEmployerButton;
    this.cartCounterView = cartCounterView;
    this.delExecutorBtn = delExecutorBtn;
    this.goodEditorBottomSheet = goodEditorBottomSheet;
    this.goodEditorDeletePositionBtn = goodEditorDeletePositionBtn;
    this.goodEditorGoodName = goodEditorGoodName;
    this.goodEditorGoodPrice = goodEditorGoodPrice;
    this.restoreDefaultPriceButton = restoreDefaultPriceButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBasketGoodEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBasketGoodEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false so that the call returns the layout's own root rather than
    // the parent. Passing parent still lets the inflater build the root's layout params from it,
    // and the attach is then done by hand.
    View root = inflater.inflate(R.layout.bottom_sheet_basket_good_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBasketGoodEditorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view found
    // missing. For example, if cart_counter_view is absent, id holds R.id.cart_counter_view and
    // the later lookups are skipped.
    missingId: {
      id = R.id.add_employer_button;
      Button addEmployerButton = rootView.findViewById(id);
      if (addEmployerButton == null) {
        break missingId;
      }

      id = R.id.cart_counter_view;
      CounterView cartCounterView = rootView.findViewById(id);
      if (cartCounterView == null) {
        break missingId;
      }

      id = R.id.del_executor_btn;
      Button delExecutorBtn = rootView.findViewById(id);
      if (delExecutorBtn == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, before the remaining
      // lookups run.
      LinearLayout goodEditorBottomSheet = (LinearLayout) rootView;

      id = R.id.good_editor_delete_position_btn;
      Button goodEditorDeletePositionBtn = rootView.findViewById(id);
      if (goodEditorDeletePositionBtn == null) {
        break missingId;
      }

      id = R.id.good_editor_good_name;
      TextView goodEditorGoodName = rootView.findViewById(id);
      if (goodEditorGoodName == null) {
        break missingId;
      }

      id = R.id.good_editor_good_price;
      TextInputEditText goodEditorGoodPrice = rootView.findViewById(id);
      if (goodEditorGoodPrice == null) {
        break missingId;
      }

      id = R.id.restore_default_price_button;
      Button restoreDefaultPriceButton = rootView.findViewById(id);
      if (restoreDefaultPriceButton == null) {
        break missingId;
      }

      return new BottomSheetBasketGoodEditorBinding((LinearLayout) rootView, addEmployerButton,
          cartCounterView, delExecutorBtn, goodEditorBottomSheet, goodEditorDeletePositionBtn,
          goodEditorGoodName, goodEditorGoodPrice, restoreDefaultPriceButton);
    }
    // Reached only through a break. Turns the numeric id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
