/*
 * Binds the dialog_shift_expired layout under a ConstraintLayout root: a background view, confirm
 * and cancel buttons for closing a shift, a ProgressIndicator, title and text views, and a Group.
 * bind resolves the seven children by id in alphabetical field order and passes them, with the
 * cast root, to the private constructor. The first id not found aborts binding with a
 * NullPointerException naming it. Callers get the tree through getRoot, after using either inflate
 * overload or binding an existing view.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.ProgressIndicator;

public final class DialogShiftExpiredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View background;

  @NonNull
  public final AppCompatButton buttonCancelCloseShift;

  @NonNull
  public final AppCompatButton buttonCloseShift;

  @NonNull
  public final ProgressIndicator closeShiftProgressIndicator;

  @NonNull
  public final TextView shiftExpiredText;

  @NonNull
  public final TextView shiftExpiredTitle;

  /**
   * A ConstraintLayout Group; changing its visibility applies to the views it references in the
   * layout.
   */
  @NonNull
  public final Group shiftSheetGroup;

  private DialogShiftExpiredBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull AppCompatButton buttonCancelCloseShift, @NonNull AppCompatButton buttonCloseShift,
      @NonNull ProgressIndicator closeShiftProgressIndicator, @NonNull TextView shiftExpiredText,
      @NonNull TextView shiftExpiredTitle, @NonNull Group shiftSheetGroup) {
    this.rootView = rootView;
    this.background = background;
    this.buttonCancelCloseShift = buttonCancelCloseShift;
    this.buttonCloseShift = buttonCloseShift;
    this.closeShiftProgressIndicator = closeShiftProgressIndicator;
    this.shiftExpiredText = shiftExpiredText;
    this.shiftExpiredTitle = shiftExpiredTitle;
    this.shiftSheetGroup = shiftSheetGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShiftExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShiftExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.dialog_shift_expired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShiftExpiredBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.background;
      // No cast is needed because the field is a plain View, so any view with this id satisfies
      // the lookup.
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.button_cancel_close_shift;
      AppCompatButton buttonCancelCloseShift = (AppCompatButton) rootView.findViewById(id);
      if (buttonCancelCloseShift == null) {
        break missingId;
      }

      id = R.id.button_close_shift;
      AppCompatButton buttonCloseShift = (AppCompatButton) rootView.findViewById(id);
      if (buttonCloseShift == null) {
        break missingId;
      }

      id = R.id.close_shift_progress_indicator;
      // The cast requires the view with this id to be a ProgressIndicator; any other type throws
      // ClassCastException.
      ProgressIndicator closeShiftProgressIndicator = (ProgressIndicator) rootView.findViewById(id);
      if (closeShiftProgressIndicator == null) {
        break missingId;
      }

      id = R.id.shift_expired_text;
      TextView shiftExpiredText = (TextView) rootView.findViewById(id);
      if (shiftExpiredText == null) {
        break missingId;
      }

      id = R.id.shift_expired_title;
      TextView shiftExpiredTitle = (TextView) rootView.findViewById(id);
      if (shiftExpiredTitle == null) {
        break missingId;
      }

      id = R.id.shift_sheet_group;
      Group shiftSheetGroup = (Group) rootView.findViewById(id);
      if (shiftSheetGroup == null) {
        break missingId;
      }

      return new DialogShiftExpiredBinding((ConstraintLayout) rootView, background,
          buttonCancelCloseShift, buttonCloseShift, closeShiftProgressIndicator, shiftExpiredText,
          shiftExpiredTitle, shiftSheetGroup);
    }
    // Reached only on a break, with id set to the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
