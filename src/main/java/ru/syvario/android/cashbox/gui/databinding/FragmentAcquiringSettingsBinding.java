/*
 * Declares a data-binding class for fragment_acquiring_settings that exposes a spinner, a switch,
 * a status layout and a model text view, plus a bindable AcquiringViewModel. The class is abstract
 * and setViewmodel has no body here, so a concrete subclass supplies it. The static methods obtain
 * that subclass through ViewDataBinding's inflateInternal and bind rather than through a
 * constructor. The non-deprecated overloads pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones, which take the component explicitly.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel;

public abstract class FragmentAcquiringSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Spinner acquiringSpinner;

  @NonNull
  public final SwitchCompat acquiringSwitch;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final TextView txtModel;

  @Bindable
  protected AcquiringViewModel mViewmodel;

  protected FragmentAcquiringSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Spinner acquiringSpinner, SwitchCompat acquiringSwitch,
      LinearLayout layoutStatus, TextView txtModel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acquiringSpinner = acquiringSpinner;
    this.acquiringSwitch = acquiringSwitch;
    this.layoutStatus = layoutStatus;
    this.txtModel = txtModel;
  }

  public abstract void setViewmodel(@Nullable AcquiringViewModel viewmodel);

  @Nullable
  public AcquiringViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentAcquiringSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not pass one. root follows the usual inflater
    // rule: it supplies layout params and, when attachToRoot is true, the container.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAcquiringSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAcquiringSettingsBinding>inflateInternal(inflater, R.layout.fragment_acquiring_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAcquiringSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the returned root still has to be added
    // somewhere by the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAcquiringSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAcquiringSettingsBinding>inflateInternal(inflater, R.layout.fragment_acquiring_settings, null, false, component);
  }

  public static FragmentAcquiringSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAcquiringSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells data binding which binding class to create for the view. The cast
    // assumes the view was inflated from fragment_acquiring_settings.
    return (FragmentAcquiringSettingsBinding)bind(component, view, R.layout.fragment_acquiring_settings);
  }
}
