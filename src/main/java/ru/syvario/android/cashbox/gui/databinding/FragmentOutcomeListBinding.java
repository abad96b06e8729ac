/*
 * Wraps the outcome-list layout for plain view binding. It holds the root FrameLayout and five
 * child views: an empty-state layout with its image and text, a progress bar and a recycler view.
 * inflate always passes the new tree to bind, which looks up each id in order and throws
 * NullPointerException naming the first id it cannot find.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class FragmentOutcomeListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ImageView imageView28;

  @NonNull
  public final TextView notFoundText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentOutcomeListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout emptyLayout, @NonNull ImageView imageView28,
      @NonNull TextView notFoundText, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.imageView28 = imageView28;
    this.notFoundText = notFoundText;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind cast from the view it was given.
    return rootView;
  }

  @NonNull
  public static FragmentOutcomeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so layout params from a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutcomeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so the inflated root, not the
    // parent, reaches bind. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_outcome_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutcomeListBinding bind(@NonNull View rootView) {
    // The first view that is not found ends the block; its id is reported below.
    int id;
    // Each break jumps here with id still naming the view that was not found. Lookups after the
    // first failure are skipped.
    missingId: {
      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.imageView28;
      ImageView imageView28 = rootView.findViewById(id);
      if (imageView28 == null) {
        break missingId;
      }

      id = R.id.not_found_text;
      TextView notFoundText = rootView.findViewById(id);
      if (notFoundText == null) {
        break missingId;
      }

      // This layout uses the id progressBar, not progress_bar.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new FragmentOutcomeListBinding((FrameLayout) rootView, emptyLayout, imageView28,
          notFoundText, progressBar, recyclerView);
    }
    // Turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
