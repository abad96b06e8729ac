/*
 * Wraps the finish-payment layout for data binding. It holds final references to fourteen of its
 * views and one bindable AcquiringViewModel variable. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_finish_payment: the inflate
 * overloads build a new view tree, and bind attaches to a tree that already exists. The view model
 * is stored here but written through setAcquiringViewModel, which is abstract.
 * FragmentFinishPaymentBindingImpl extends this class and implements that setter.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel;

/**
 * Callers reach the views through these public fields, and nothing here reassigns them after
 * construction.
 */
public abstract class FragmentFinishPaymentBinding extends ViewDataBinding {
  @NonNull
  public final TextView acquiringStatus;

  @NonNull
  public final Button commentButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView finishPaymentOddSum;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout progressBarLayout;

  @NonNull
  public final TextView receiptSum;

  @NonNull
  public final TextView receivedSum;

  @NonNull
  public final Button startNewOutcomeBtn;

  @NonNull
  public final Button tryAgainButton;

  @Bindable
  protected AcquiringViewModel mAcquiringViewModel;

  /**
   * The views arrive already located. _localFieldCount tells the base class how many observable
   * slots to track, and the subclass passes 1.
   */
  protected FragmentFinishPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView acquiringStatus, Button commentButton, ConstraintLayout container,
      LinearLayout errorLayout, TextView errorText, TextView finishPaymentOddSum,
      FrameLayout frameLayout, LinearLayout linearLayout1, ProgressBar progressBar,
      ConstraintLayout progressBarLayout, TextView receiptSum, TextView receivedSum,
      Button startNewOutcomeBtn, Button tryAgainButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acquiringStatus = acquiringStatus;
    this.commentButton = commentButton;
    this.container = container;
    this.errorLayout = errorLayout;
    this.errorText = errorText;
    this.finishPaymentOddSum = finishPaymentOddSum;
    this.frameLayout = frameLayout;
    this.linearLayout1 = linearLayout1;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.receiptSum = receiptSum;
    this.receivedSum = receivedSum;
    this.startNewOutcomeBtn = startNewOutcomeBtn;
    this.tryAgainButton = tryAgainButton;
  }

  /**
   * The subclass stores the model, marks the binding dirty and requests a rebind. Null is accepted
   * and clears the bound text on the next pass.
   */
  public abstract void setAcquiringViewModel(@Nullable AcquiringViewModel acquiringViewModel);

  @Nullable
  public AcquiringViewModel getAcquiringViewModel() {
    return mAcquiringViewModel;
  }

  @NonNull
  public static FragmentFinishPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component from DataBindingUtil, which may be null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentFinishPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The third argument decides whether the new tree is added to root. Root can still supply
    // layout params when it is not attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFinishPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding that the data binding library creates for it.
    return ViewDataBinding.<FragmentFinishPaymentBinding>inflateInternal(inflater, R.layout.fragment_finish_payment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentFinishPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout params that would come from a parent are not applied.
    return ViewDataBinding.<FragmentFinishPaymentBinding>inflateInternal(inflater, R.layout.fragment_finish_payment, null, false, component);
  }

  public static FragmentFinishPaymentBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFinishPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view really came from fragment_finish_payment.
    return (FragmentFinishPaymentBinding)bind(component, view, R.layout.fragment_finish_payment);
  }
}
