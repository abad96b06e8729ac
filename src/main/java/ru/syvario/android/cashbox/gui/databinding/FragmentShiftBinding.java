/*
 * Holds typed references to every view with an id in the fragment_shift layout, plus one bindable
 * AcquiringViewModel variable, so screen code can reach the shift screen's buttons, totals and
 * progress bars without lookups. Every static inflate and bind factory ends in ViewDataBinding's
 * inflateInternal or bind with R.layout.fragment_shift, and the library builds the concrete
 * subclass from that layout id. The subclass implements setAcquiringViewModel and decides how the
 * model drives the views. Callers inflate or bind first and then set the view model. Until the
 * model is set, getAcquiringViewModel returns null.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel;

/**
 * Abstract so that the concrete binding owns the dirty tracking and executeBindings, while these
 * final fields form the public surface and are fixed once the constructor has run.
 */
public abstract class FragmentShiftBinding extends ViewDataBinding {
  /**
   * The two RelativeLayout fields keep their layout ids verbatim, so a field shares its name with
   * the android.widget.RelativeLayout class. This still compiles because in a type position Java
   * resolves the simple name as the type, not as the field.
   */
  @NonNull
  public final RelativeLayout RelativeLayout;

  @NonNull
  public final RelativeLayout RelativeLayout2;

  @NonNull
  public final LinearLayout cashInButton;

  @NonNull
  public final TextView cashInSum;

  @NonNull
  public final LinearLayout cashOutButton;

  @NonNull
  public final TextView cashOutSum;

  @NonNull
  public final TextView cleanTotalCard;

  @NonNull
  public final TextView cleanTotalCash;

  @NonNull
  public final TextView cleanTotalSum;

  /**
   * The only view whose visibility the concrete binding class sets by itself, driven by the view
   * model's acquiringEnabled value.
   */
  @NonNull
  public final LinearLayout closeShiftAcquiringButton;

  @NonNull
  public final ProgressBar closeShiftAcquiringProgressBar;

  @NonNull
  public final LinearLayout closeShiftButton;

  @NonNull
  public final ProgressBar closeShiftProgressBar;

  @NonNull
  public final TextView currentUserName;

  @NonNull
  public final ImageView imageView17;

  @NonNull
  public final ImageView imageView23;

  @NonNull
  public final TextView labelBalanceOnStart;

  @NonNull
  public final TextView labelCurrentBalance;

  @NonNull
  public final TextView labelEncashmentsSum;

  @NonNull
  public final LinearLayout offlineAlert;

  @NonNull
  public final LinearLayout openCrmShiftButton;

  @NonNull
  public final ProgressBar openCrmShiftProgressBar;

  @NonNull
  public final RecyclerView operationListRecycleView;

  @NonNull
  public final ProgressBar progressShiftStatus;

  @NonNull
  public final TextView returnsTotalCard;

  @NonNull
  public final TextView returnsTotalCash;

  @NonNull
  public final TextView returnsTotalSum;

  @NonNull
  public final TextView salesTotalCard;

  @NonNull
  public final TextView salesTotalCash;

  @NonNull
  public final TextView salesTotalSum;

  @NonNull
  public final TextView shiftOpenedDateLabel;

  @NonNull
  public final NestedScrollView shiftView;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @Bindable
  protected AcquiringViewModel mAcquiringViewModel;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve, and the subclass
   * passes 1 for its single LiveData. Views arrive in this parameter order, so adding or dropping
   * a layout id changes this signature and the subclass call together.
   */
  protected FragmentShiftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout RelativeLayout, RelativeLayout RelativeLayout2, LinearLayout cashInButton,
      TextView cashInSum, LinearLayout cashOutButton, TextView cashOutSum,
      TextView cleanTotalCard, TextView cleanTotalCash, TextView cleanTotalSum,
      LinearLayout closeShiftAcquiringButton, ProgressBar closeShiftAcquiringProgressBar,
      LinearLayout closeShiftButton, ProgressBar closeShiftProgressBar, TextView currentUserName,
      ImageView imageView17, ImageView imageView23, TextView labelBalanceOnStart,
      TextView labelCurrentBalance, TextView labelEncashmentsSum, LinearLayout offlineAlert,
      LinearLayout openCrmShiftButton, ProgressBar openCrmShiftProgressBar,
      RecyclerView operationListRecycleView, ProgressBar progressShiftStatus,
      TextView returnsTotalCard, TextView returnsTotalCash, TextView returnsTotalSum,
      TextView salesTotalCard, TextView salesTotalCash, TextView salesTotalSum,
      TextView shiftOpenedDateLabel, NestedScrollView shiftView, TextView textView18,
      TextView textView21, TextView textView22) {
    // The base class keeps the root view and binding component. The language requires this call
    // before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.RelativeLayout = RelativeLayout;
    this.RelativeLayout2 = RelativeLayout2;
    this.cashInButton = cashInButton;
    this.cashInSum = cashInSum;
    this.cashOutButton = cashOutButton;
    this.cashOutSum = cashOutSum;
    this.cleanTotalCard = cleanTotalCard;
    this.cleanTotalCash = cleanTotalCash;
    this.cleanTotalSum = cleanTotalSum;
    this.closeShiftAcquiringButton = closeShiftAcquiringButton;
    this.closeShiftAcquiringProgressBar = closeShiftAcquiringProgressBar;
    this.closeShiftButton = closeShiftButton;
    this.closeShiftProgressBar = closeShiftProgressBar;
    this.currentUserName = currentUserName;
    this.imageView17 = imageView17;
    this.imageView23 = imageView23;
    this.labelBalanceOnStart = labelBalanceOnStart;
    this.labelCurrentBalance = labelCurrentBalance;
    this.labelEncashmentsSum = labelEncashmentsSum;
    this.offlineAlert = offlineAlert;
    this.openCrmShiftButton = openCrmShiftButton;
    this.openCrmShiftProgressBar = openCrmShiftProgressBar;
    this.operationListRecycleView = operationListRecycleView;
    this.progressShiftStatus = progressShiftStatus;
    this.returnsTotalCard = returnsTotalCard;
    this.returnsTotalCash = returnsTotalCash;
    this.returnsTotalSum = returnsTotalSum;
    this.salesTotalCard = salesTotalCard;
    this.salesTotalCash = salesTotalCash;
    this.salesTotalSum = salesTotalSum;
    this.shiftOpenedDateLabel = shiftOpenedDateLabel;
    this.shiftView = shiftView;
    this.textView18 = textView18;
    this.textView21 = textView21;
    this.textView22 = textView22;
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind, so a new model
   * takes effect on the next binding pass, not immediately.
   */
  public abstract void setAcquiringViewModel(@Nullable AcquiringViewModel acquiringViewModel);

  @Nullable
  public AcquiringViewModel getAcquiringViewModel() {
    return mAcquiringViewModel;
  }

  /**
   * Uses the default binding component. When attachToRoot is false, root only supplies layout
   * params for the inflated tree.
   */
  @NonNull
  public static FragmentShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing linking error to Data Binding Library when using
   * FragmentShiftBinding.inflate(inflater, root, attachToRoot) in Fragments and
   * it's used by Data Binding Library when used in Activities.
   * Use DataBindingUtil class for Activities instead
   * (i.e, DataBindingUtil.inflate(inflater, root, attachToRoot)).
   */
  @NonNull
  @Deprecated
  public static FragmentShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type, so no cast is needed here. The layout id
    // selects which binding class the library builds.
    return ViewDataBinding.<FragmentShiftBinding>inflateInternal(inflater, ru.syvario.android.cashbox.gui.R.layout.fragment_shift, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout's root params are not resolved against any container.
   */
  @NonNull
  public static FragmentShiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing linking error to Data Binding Library when using
   * FragmentShiftBinding.inflate(inflater) in Fragments and
   * it's used by Data Binding Library when used in Activities.
   * Use DataBindingUtil class for Activities instead
   * (i.e, DataBindingUtil.inflate(inflater, root, attachToRoot)).
   */
  @NonNull
  @Deprecated
  public static FragmentShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, matching the parent-less overload above.
    return ViewDataBinding.<FragmentShiftBinding>inflateInternal(inflater, ru.syvario.android.cashbox.gui.R.layout.fragment_shift, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_shift, because the layout id passed on is
   * what selects this binding class.
   */
  public static FragmentShiftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing linking error to Data Binding Library when using
   * FragmentShiftBinding.bind(view) in Fragments and
   * it's used by Data Binding Library when used in Activities.
   * Use DataBindingUtil class for Activities instead
   * (i.e, DataBindingUtil.bind(view)).
   */
  @Deprecated
  public static FragmentShiftBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a general ViewDataBinding.
    return (FragmentShiftBinding)bind(component, view, ru.syvario.android.cashbox.gui.R.layout.fragment_shift);
  }
}
