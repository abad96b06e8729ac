/*
 * Abstract data binding for the activity_return_payment layout: it exposes the layout's views as
 * final fields and offers static inflate and bind entry points that all hand the layout id to
 * ViewDataBinding. The concrete subclass supplies the views to the protected constructor.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public abstract class ActivityReturnPaymentBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText commentText;

  @NonNull
  public final TextView differentPaymentWarning;

  @NonNull
  public final TextInputEditText edittextCardInput;

  @NonNull
  public final TextInputEditText edittextCashInput;

  @NonNull
  public final Button makeReturnButton;

  /**
   * An included layout, held as its own binding rather than as a view.
   */
  @NonNull
  public final BottomSheetReturnProgressBinding progressLayout;

  @NonNull
  public final TextView returnSumLabel;

  protected ActivityReturnPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText commentText, TextView differentPaymentWarning,
      TextInputEditText edittextCardInput, TextInputEditText edittextCashInput,
      Button makeReturnButton, BottomSheetReturnProgressBinding progressLayout,
      TextView returnSumLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentText = commentText;
    this.differentPaymentWarning = differentPaymentWarning;
    this.edittextCardInput = edittextCardInput;
    this.edittextCashInput = edittextCashInput;
    this.makeReturnButton = makeReturnButton;
    this.progressLayout = progressLayout;
    // Registering the included binding as contained means a rebind it requests is routed through
    // this binding.
    setContainedBinding(this.progressLayout);
    this.returnSumLabel = returnSumLabel;
  }

  @NonNull
  public static ActivityReturnPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated view is not added to root; root then only supplies
    // layout parameters.
    return ViewDataBinding.<ActivityReturnPaymentBinding>inflateInternal(inflater, R.layout.activity_return_payment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReturnPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReturnPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return ViewDataBinding.<ActivityReturnPaymentBinding>inflateInternal(inflater, R.layout.activity_return_payment, null, false, component);
  }

  public static ActivityReturnPaymentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReturnPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_return_payment layout; the result of the
    // protected bind is cast to this type.
    return (ActivityReturnPaymentBinding)bind(component, view, R.layout.activity_return_payment);
  }
}
