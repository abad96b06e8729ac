/*
 * Gives typed access to the price selector bottom sheet: a LinearLayout root holding a divider, a
 * RecyclerView and a TextView. inflate loads the layout and passes its root to bind, which
 * requires all three children and then builds the binding.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetPriceSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView42;

  private BottomSheetPriceSelectorBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView42) {
    this.rootView = rootView;
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.textView42 = textView42;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPriceSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving it to the caller to add the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPriceSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is done by hand afterwards. attachToParent
    // true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_price_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPriceSelectorBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out with id still set to that view's id.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = rootView.findViewById(id);
      if (textView42 == null) {
        break missingId;
      }

      // The cast to LinearLayout throws a ClassCastException if the root has another type.
      return new BottomSheetPriceSelectorBinding((LinearLayout) rootView, divider, recyclerView,
          textView42);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
