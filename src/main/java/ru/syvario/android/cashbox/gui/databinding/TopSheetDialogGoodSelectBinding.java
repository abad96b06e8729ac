/*
 * Wraps the top_sheet_dialog_good_select resource: a FrameLayout root with apply, cancel and
 * remove buttons, a CounterView, a good name TextView and view4. Inflation always goes through
 * bind. bind looks up the six children by id in field order and returns a binding only if each one
 * is found; otherwise it reports the first absent one by resource name in a NullPointerException.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.CounterView;

public final class TopSheetDialogGoodSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonApply;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonRemove;

  /**
   * bind casts this child to CounterView, so the layout must use that class under counter_view or
   * a ClassCastException results.
   */
  @NonNull
  public final CounterView counterView;

  @NonNull
  public final TextView goodName;

  @NonNull
  public final View view4;

  private TopSheetDialogGoodSelectBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonApply, @NonNull Button buttonCancel, @NonNull Button buttonRemove,
      @NonNull CounterView counterView, @NonNull TextView goodName, @NonNull View view4) {
    this.rootView = rootView;
    this.buttonApply = buttonApply;
    this.buttonCancel = buttonCancel;
    this.buttonRemove = buttonRemove;
    this.counterView = counterView;
    this.goodName = goodName;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopSheetDialogGoodSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopSheetDialogGoodSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes root this layout's FrameLayout, which bind needs for its cast. The
    // view is added to parent only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.top_sheet_dialog_good_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopSheetDialogGoodSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, and a break skips to the throw with that id. For example, if
    // button_remove is missing, buttonApply and buttonCancel have already been found and the
    // message names button_remove.
    missingId: {
      id = R.id.button_apply;
      Button buttonApply = (Button) rootView.findViewById(id);
      if (buttonApply == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = (Button) rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_remove;
      Button buttonRemove = (Button) rootView.findViewById(id);
      if (buttonRemove == null) {
        break missingId;
      }

      id = R.id.counter_view;
      CounterView counterView = (CounterView) rootView.findViewById(id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.good_name;
      TextView goodName = (TextView) rootView.findViewById(id);
      if (goodName == null) {
        break missingId;
      }

      id = R.id.view4;
      // view4 is kept as a plain View with no cast, so bind checks only that it is present.
      View view4 = rootView.findViewById(id);
      if (view4 == null) {
        break missingId;
      }

      return new TopSheetDialogGoodSelectBinding((FrameLayout) rootView, buttonApply, buttonCancel,
          buttonRemove, counterView, goodName, view4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
