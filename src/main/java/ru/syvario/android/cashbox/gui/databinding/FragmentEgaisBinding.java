/*
 * Holds typed references to the fragment_egais views: an EmptyScreen, a ProgressIndicator and a
 * RecyclerView under a ConstraintLayout root. The factories inflate that layout detached, add it
 * to the parent only when asked, and pass it to bind. bind looks up the three ids in order and
 * either builds the holder or throws naming the first missing view.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.EmptyScreen;
import ru.syvario.android.cashbox.gui.ui.ProgressIndicator;

public final class FragmentEgaisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyScreen emptyScreen;

  @NonNull
  public final ProgressIndicator progressIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private so that bind is the only way in, after every view has been found.
   */
  private FragmentEgaisBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyScreen emptyScreen, @NonNull ProgressIndicator progressIndicator,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyScreen = emptyScreen;
    this.progressIndicator = progressIndicator;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEgaisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEgaisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_egais, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the root is added after inflation,
      // keeping the layout params built from parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEgaisBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_screen;
      EmptyScreen emptyScreen = (EmptyScreen) rootView.findViewById(id);
      if (emptyScreen == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressIndicator progressIndicator = (ProgressIndicator) rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type fails here after all three
      // lookups succeed.
      return new FragmentEgaisBinding((ConstraintLayout) rootView, emptyScreen, progressIndicator,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
