/*
 * Holds the views of the scan_mark_layout resource: a LinearLayout root with fifteen children,
 * among them buttons, alert texts, a good name label and a progress bar. The single-argument
 * inflate delegates to the three-argument one, which inflates detached, optionally adds the view
 * to the parent and hands the root to bind. bind finds every child by id in one fixed order. It
 * returns an instance only when all fifteen exist; otherwise it throws, naming the first absent
 * id. Callers reach the children through the public final fields and the root through getRoot.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ScanMarkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addForceButton;

  /**
   * Three of the buttons (this one, cancelBtn and openScannerButton) are typed AppCompatButton,
   * while the others are plain Button. bind casts to these exact types, so changing a view's class
   * in the layout needs the matching change here or a ClassCastException follows.
   */
  @NonNull
  public final AppCompatButton alertApplyButton;

  @NonNull
  public final LinearLayout alertScanLayout;

  @NonNull
  public final TextView alertTextDamagedMark;

  @NonNull
  public final TextView alertTextError;

  @NonNull
  public final TextView alertTextLoading;

  @NonNull
  public final TextView alertTextNeedAction;

  @NonNull
  public final TextView alertTextScan;

  @NonNull
  public final AppCompatButton cancelBtn;

  @NonNull
  public final Button damagedMarkButton;

  @NonNull
  public final TextView goodName;

  @NonNull
  public final LinearLayout labelGoodName;

  @NonNull
  public final AppCompatButton openScannerButton;

  @NonNull
  public final Button printDamagedMarkButton;

  @NonNull
  public final ProgressBar progressBarScanMark;

  private ScanMarkLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button addForceButton,
      @NonNull AppCompatButton alertApplyButton, @NonNull LinearLayout alertScanLayout,
      @NonNull TextView alertTextDamagedMark, @NonNull TextView alertTextError,
      @NonNull TextView alertTextLoading, @NonNull TextView alertTextNeedAction,
      @NonNull TextView alertTextScan, @NonNull AppCompatButton cancelBtn,
      @NonNull Button damagedMarkButton, @NonNull TextView goodName,
      @NonNull LinearLayout labelGoodName, @NonNull AppCompatButton openScannerButton,
      @NonNull Button printDamagedMarkButton, @NonNull ProgressBar progressBarScanMark) {
    this.rootView = rootView;
    this.addForceButton = addForceButton;
    this.alertApplyButton = alertApplyButton;
    this.alertScanLayout = alertScanLayout;
    this.alertTextDamagedMark = alertTextDamagedMark;
    this.alertTextError = alertTextError;
    this.alertTextLoading = alertTextLoading;
    this.alertTextNeedAction = alertTextNeedAction;
    this.alertTextScan = alertTextScan;
    this.cancelBtn = cancelBtn;
    this.damagedMarkButton = damagedMarkButton;
    this.goodName = goodName;
    this.labelGoodName = labelGoodName;
    this.openScannerButton = openScannerButton;
    this.printDamagedMarkButton = printDamagedMarkButton;
    this.progressBarScanMark = progressBarScanMark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanMarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanMarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root, not parent, and parent is used only
    // for layout params. Calling with attachToParent true and a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.scan_mark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanMarkLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break. id is
    // reassigned before each findViewById, so at that point it still holds the id that came back
    // null.
    missingId: {
      // Lookups run in id-name order. When several views are missing, only the one earliest in
      // this sequence is reported; for example, add_force_button is reported before cancel_btn.
      id = R.id.add_force_button;
      Button addForceButton = (Button) rootView.findViewById(id);
      if (addForceButton == null) {
        break missingId;
      }

      id = R.id.alert_apply_button;
      AppCompatButton alertApplyButton = (AppCompatButton) rootView.findViewById(id);
      if (alertApplyButton == null) {
        break missingId;
      }

      id = R.id.alert_scan_layout;
      LinearLayout alertScanLayout = (LinearLayout) rootView.findViewById(id);
      if (alertScanLayout == null) {
        break missingId;
      }

      id = R.id.alert_text_damaged_mark;
      TextView alertTextDamagedMark = (TextView) rootView.findViewById(id);
      if (alertTextDamagedMark == null) {
        break missingId;
      }

      id = R.id.alert_text_error;
      TextView alertTextError = (TextView) rootView.findViewById(id);
      if (alertTextError == null) {
        break missingId;
      }

      id = R.id.alert_text_loading;
      TextView alertTextLoading = (TextView) rootView.findViewById(id);
      if (alertTextLoading == null) {
        break missingId;
      }

      id = R.id.alert_text_need_action;
      TextView alertTextNeedAction = (TextView) rootView.findViewById(id);
      if (alertTextNeedAction == null) {
        break missingId;
      }

      id = R.id.alert_text_scan;
      TextView alertTextScan = (TextView) rootView.findViewById(id);
      if (alertTextScan == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      AppCompatButton cancelBtn = (AppCompatButton) rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.damaged_mark_button;
      Button damagedMarkButton = (Button) rootView.findViewById(id);
      if (damagedMarkButton == null) {
        break missingId;
      }

      // findViewById searches only rootView and its descendants, so good_name resolves inside this
      // layout even though the good-select top sheet binding uses the same id.
      id = R.id.good_name;
      TextView goodName = (TextView) rootView.findViewById(id);
      if (goodName == null) {
        break missingId;
      }

      id = R.id.label_good_name;
      LinearLayout labelGoodName = (LinearLayout) rootView.findViewById(id);
      if (labelGoodName == null) {
        break missingId;
      }

      id = R.id.open_scanner_button;
      AppCompatButton openScannerButton = (AppCompatButton) rootView.findViewById(id);
      if (openScannerButton == null) {
        break missingId;
      }

      id = R.id.print_damaged_mark_button;
      Button printDamagedMarkButton = (Button) rootView.findViewById(id);
      if (printDamagedMarkButton == null) {
        break missingId;
      }

      id = R.id.progress_bar_scan_mark;
      ProgressBar progressBarScanMark = (ProgressBar) rootView.findViewById(id);
      if (progressBarScanMark == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null, which is what lets the fields be
      // @NonNull. The root cast throws ClassCastException if the layout's top view is not a
      // LinearLayout, and that error does not carry the missing-id message.
      return new ScanMarkLayoutBinding((LinearLayout) rootView, addForceButton, alertApplyButton,
          alertScanLayout, alertTextDamagedMark, alertTextError, alertTextLoading,
          alertTextNeedAction, alertTextScan, cancelBtn, damagedMarkButton, goodName, labelGoodName,
          openScannerButton, printDamagedMarkButton, progressBarScanMark);
    }
    // getResourceName turns the integer id into its package:type/entry form, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
