/*
 * Gives typed access to the five required views of the good selector bottom sheet under a
 * LinearLayout root. Either inflate overload builds the tree and hands its root to bind. bind
 * looks up each child in a fixed order and stops at the first absent one, throwing a
 * NullPointerException with its resource name. Only a complete tree produces an instance, so no
 * public field is ever null.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import ru.syvario.android.cashbox.gui.R;

public final class BottomSheetDialogFragmentGoodSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notFoundTextview;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final FrameLayout progressBarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextInputLayout seachInputLayout;

  /**
   * Private: instances come only from bind, with every argument already checked for null.
   */
  private BottomSheetDialogFragmentGoodSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notFoundTextview, @NonNull ProgressBar progressBar2,
      @NonNull FrameLayout progressBarLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextInputLayout seachInputLayout) {
    this.rootView = rootView;
    this.notFoundTextview = notFoundTextview;
    this.progressBar2 = progressBar2;
    this.progressBarLayout = progressBarLayout;
    this.recyclerView = recyclerView;
    this.seachInputLayout = seachInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogFragmentGoodSelectorBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDialogFragmentGoodSelectorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns this layout's root for bind. The parent only
    // supplies layout params, and attaching is done by hand afterwards, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bottom_sheet_dialog_fragment_good_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogFragmentGoodSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each search and left unchanged on a break, so it names the missing child.
    // For example, if progress_bar_layout is absent, the first two lookups pass, id holds
    // R.id.progress_bar_layout, and recycler_view is never searched for.
    missingId: {
      id = R.id.not_found_textview;
      TextView notFoundTextview = rootView.findViewById(id);
      if (notFoundTextview == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = rootView.findViewById(id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      FrameLayout progressBarLayout = rootView.findViewById(id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // Scoped to this root's subtree, so another layout that uses the same id does not interfere.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.seach_input_layout;
      TextInputLayout seachInputLayout = rootView.findViewById(id);
      if (seachInputLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new BottomSheetDialogFragmentGoodSelectorBinding((LinearLayout) rootView,
          notFoundTextview, progressBar2, progressBarLayout, recyclerView, seachInputLayout);
    }
    // Runs only after a break, naming the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
