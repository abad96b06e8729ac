/*
 * Binds the scan-mark dialog layout to typed fields, so callers reach its six child views without
 * repeated lookups. Callers either inflate the layout through one of the two inflate methods, both
 * of which end in bind, or pass an already inflated root straight to bind. bind looks the children
 * up by id in a fixed order. The first one it cannot find aborts the binding with an exception
 * naming that id, so no instance ever holds a null view. The fields are final and are set only by
 * the private constructor, which only bind calls.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.Badge;
import ru.syvario.android.cashbox.gui.ui.BottomActionButton;
import ru.syvario.android.cashbox.gui.ui.InputListView;

public final class FullScreenDialogScanMarkBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the passed view to ConstraintLayout to
   * fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomActionButton bottomActionButton;

  @NonNull
  public final Badge counterBadge;

  @NonNull
  public final TextView goodNameTextview;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final InputListView inputListView;

  @NonNull
  public final ScrollView scrollView5;

  private FullScreenDialogScanMarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomActionButton bottomActionButton, @NonNull Badge counterBadge,
      @NonNull TextView goodNameTextview, @NonNull Guideline guideline,
      @NonNull InputListView inputListView, @NonNull ScrollView scrollView5) {
    this.rootView = rootView;
    this.bottomActionButton = bottomActionButton;
    this.counterBadge = counterBadge;
    this.goodNameTextview = goodNameTextview;
    this.guideline = guideline;
    this.inputListView = inputListView;
    this.scrollView5 = scrollView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullScreenDialogScanMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent passed on is null, so the root's layout_ attributes have no parent to resolve
    // against and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenDialogScanMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asked to attach, so the parent only
    // supplies layout params here. The attaching is done by the addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.full_screen_dialog_scan_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullScreenDialogScanMarkBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error naming its id.
    int id;
    // id keeps the value set just before the failed lookup. If bottomActionButton is found but
    // counter_badge is not, the message names counter_badge and the later ids are never checked.
    missingId: {
      id = R.id.bottomActionButton;
      BottomActionButton bottomActionButton = rootView.findViewById(id);
      if (bottomActionButton == null) {
        break missingId;
      }

      id = R.id.counter_badge;
      Badge counterBadge = rootView.findViewById(id);
      if (counterBadge == null) {
        break missingId;
      }

      id = R.id.good_name_textview;
      TextView goodNameTextview = rootView.findViewById(id);
      if (goodNameTextview == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.inputListView;
      InputListView inputListView = rootView.findViewById(id);
      if (inputListView == null) {
        break missingId;
      }

      id = R.id.scrollView5;
      ScrollView scrollView5 = rootView.findViewById(id);
      if (scrollView5 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, and it runs only
      // after all six children have been found.
      return new FullScreenDialogScanMarkBinding((ConstraintLayout) rootView, bottomActionButton,
          counterBadge, goodNameTextview, guideline, inputListView, scrollView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
