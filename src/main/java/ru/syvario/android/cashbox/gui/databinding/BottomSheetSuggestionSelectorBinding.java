/*
 * Gives typed access to the suggestion selector bottom sheet, rooted in a CoordinatorLayout and
 * holding a RecyclerView and a TextView. inflate loads the layout and passes its root to bind.
 * Both views must exist, and bind throws, naming the first one missing, otherwise.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetSuggestionSelectorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView43;

  private BottomSheetSuggestionSelectorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView43) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.textView43 = textView43;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSuggestionSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller adds the root and supplies its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSuggestionSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done here by hand; attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_suggestion_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSuggestionSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the id of the view that was not found.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = rootView.findViewById(id);
      if (textView43 == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout and throws if it has another type.
      return new BottomSheetSuggestionSelectorBinding((CoordinatorLayout) rootView, recyclerView,
          textView43);
    }
    // Only reached through a break; the message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
