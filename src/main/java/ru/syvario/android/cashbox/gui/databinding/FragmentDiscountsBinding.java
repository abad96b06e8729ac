/*
 * Holds typed references to the tab views of the fragment_discounts layout: two tab LinearLayouts
 * plus the tab strip and content frame, which are looked up under the platform ids
 * android.R.id.tabs and android.R.id.tabcontent. inflate adds the root to the parent only on
 * request, and bind checks all four ids in order and throws naming the first one not found.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class FragmentDiscountsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout tab1;

  @NonNull
  public final LinearLayout tab2;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  private FragmentDiscountsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout tab1,
      @NonNull LinearLayout tab2, @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind then
    // casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_discounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab1;
      LinearLayout tab1 = (LinearLayout) rootView.findViewById(id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      LinearLayout tab2 = (LinearLayout) rootView.findViewById(id);
      if (tab2 == null) {
        break missingId;
      }

      // This lookup and the next use the platform ids that TabHost looks for among its children,
      // not app ids, so the layout must declare these views with the android ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = (FrameLayout) rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = (TabWidget) rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      return new FragmentDiscountsBinding((ConstraintLayout) rootView, tab1, tab2, tabcontent, tabs);
    }
    // id still holds the first id that failed, so a missing tab strip is reported under the
    // android package as android:id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
