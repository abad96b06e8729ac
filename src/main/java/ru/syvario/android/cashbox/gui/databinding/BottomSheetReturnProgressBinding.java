/*
 * Declares the data-binding class for the return-progress bottom sheet: twelve view fields, all
 * marked non-null, and static factories that load or attach the layout. Unlike the view-binding
 * classes beside it, it extends ViewDataBinding. The library's inflateInternal and bind create the
 * binding instance for the layout id, and that instance fills these fields through the protected
 * constructor. The overloads without a component argument delegate to the deprecated ones, passing
 * DataBindingUtil's default component.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;

public abstract class BottomSheetReturnProgressBinding extends ViewDataBinding {
  @NonNull
  public final TextView acquiringStatus;

  @NonNull
  public final Button finishReturnButton;

  @NonNull
  public final ConstraintLayout finishReturnLayout;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView imageView18;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final ConstraintLayout returnProgressLoader;

  @NonNull
  public final FrameLayout returnProgressResult;

  @NonNull
  public final TextView returnProgressReturnSum;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  /**
   * _localFieldCount is the number of observable fields the binding tracks, and it goes to
   * ViewDataBinding unchanged. The view references are stored exactly as given, with no null
   * checks.
   */
  protected BottomSheetReturnProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView acquiringStatus, Button finishReturnButton, ConstraintLayout finishReturnLayout,
      ImageView imageView16, ImageView imageView18, LinearLayout linearLayout1, ProgressBar progressBar3,
      ConstraintLayout returnProgressLoader, FrameLayout returnProgressResult,
      TextView returnProgressReturnSum, TextView textView15, TextView textView16) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acquiringStatus = acquiringStatus;
    this.finishReturnButton = finishReturnButton;
    this.finishReturnLayout = finishReturnLayout;
    this.imageView16 = imageView16;
    this.imageView18 = imageView18;
    this.linearLayout1 = linearLayout1;
    this.progressBar3 = progressBar3;
    this.returnProgressLoader = returnProgressLoader;
    this.returnProgressResult = returnProgressResult;
    this.returnProgressReturnSum = returnProgressReturnSum;
    this.textView15 = textView15;
    this.textView16 = textView16;
  }

  @NonNull
  public static BottomSheetReturnProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes whatever component DataBindingUtil currently holds as its default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetReturnProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id and attach decision go straight to inflateInternal, and the explicit type
    // argument fixes the return type to this class.
    return ViewDataBinding.<BottomSheetReturnProgressBinding>inflateInternal(inflater, R.layout.bottom_sheet_return_progress, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetReturnProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetReturnProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same as the three-argument form with a null root and attach false.
    return ViewDataBinding.<BottomSheetReturnProgressBinding>inflateInternal(inflater, R.layout.bottom_sheet_return_progress, null, false, component);
  }

  public static BottomSheetReturnProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetReturnProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's general ViewDataBinding result to this type, so the view must
    // have been inflated from bottom_sheet_return_progress.
    return (BottomSheetReturnProgressBinding)bind(component, view, R.layout.bottom_sheet_return_progress);
  }
}
