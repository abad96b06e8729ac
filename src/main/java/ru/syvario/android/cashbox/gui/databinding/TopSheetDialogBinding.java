/*
 * Wraps the top_sheet_dialog resource: a CoordinatorLayout root containing a FrameLayout found by
 * id design_top_sheet and a second view found by id top_sheet_touch_outside. Both inflate
 * overloads reach bind, which looks up the two children by id. bind returns a binding only when
 * both are found; otherwise it throws NullPointerException carrying the missing id's resource
 * name.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class TopSheetDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout designTopSheet;

  /**
   * Held as a plain View, and bind does no cast for it, so the layout may declare any view class
   * under this id.
   */
  @NonNull
  public final View topSheetTouchOutside;

  private TopSheetDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout designTopSheet, @NonNull View topSheetTouchOutside) {
    this.rootView = rootView;
    this.designTopSheet = designTopSheet;
    this.topSheetTouchOutside = topSheetTouchOutside;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout's own CoordinatorLayout root, which bind then casts.
    // When attachToParent is true, the view is added to parent afterwards, so parent must be
    // non-null.
    View root = inflater.inflate(R.layout.top_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopSheetDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // design_top_sheet is checked first, so if both children are missing the message names
      // design_top_sheet.
      id = R.id.design_top_sheet;
      FrameLayout designTopSheet = (FrameLayout) rootView.findViewById(id);
      if (designTopSheet == null) {
        break missingId;
      }

      id = R.id.top_sheet_touch_outside;
      View topSheetTouchOutside = rootView.findViewById(id);
      if (topSheetTouchOutside == null) {
        break missingId;
      }

      return new TopSheetDialogBinding((CoordinatorLayout) rootView, designTopSheet,
          topSheetTouchOutside);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
