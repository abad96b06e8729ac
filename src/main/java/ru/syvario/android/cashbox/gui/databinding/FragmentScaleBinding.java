/*
 * Gives the scale fragment's layout a typed handle: four views held as final fields and one
 * bindable view-model variable whose setter a subclass supplies. Every inflate and bind overload
 * ends in ViewDataBinding with R.layout.fragment_scale, and the overloads without a component
 * argument pass DataBindingUtil's default component.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel;

public abstract class FragmentScaleBinding extends ViewDataBinding {
  @NonNull
  public final Button applyBtn;

  @NonNull
  public final LinearLayout connectedStatusLayout;

  @NonNull
  public final LinearLayout enabledStatusLayout;

  @NonNull
  public final TextView textView58;

  /**
   * Holds the view model last passed to a subclass's setViewmodel; until then it is null, so
   * getViewmodel can return null.
   */
  @Bindable
  protected BaseViewModel mViewmodel;

  /**
   * The views arrive already looked up from the inflated layout; _localFieldCount tells
   * ViewDataBinding how many observed values the subclass tracks.
   */
  protected FragmentScaleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button applyBtn, LinearLayout connectedStatusLayout, LinearLayout enabledStatusLayout,
      TextView textView58) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyBtn = applyBtn;
    this.connectedStatusLayout = connectedStatusLayout;
    this.enabledStatusLayout = enabledStatusLayout;
    this.textView58 = textView58;
  }

  public abstract void setViewmodel(@Nullable BaseViewModel viewmodel);

  @Nullable
  public BaseViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentScaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentScaleBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // With a null parent and attach false, the inflated root is not attached anywhere, so the
    // caller must add it to a view tree.
    return ViewDataBinding.<FragmentScaleBinding>inflateInternal(inflater, R.layout.fragment_scale, null, false, component);
  }

  @NonNull
  public static FragmentScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentScaleBinding>inflateInternal(inflater, R.layout.fragment_scale, root, attachToRoot, component);
  }

  public static FragmentScaleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScaleBinding bind(@NonNull View view, Object component) {
    // The result is cast to this type, so the view must be the root of a fragment_scale layout.
    return (FragmentScaleBinding)bind(component, view, R.layout.fragment_scale);
  }
}
