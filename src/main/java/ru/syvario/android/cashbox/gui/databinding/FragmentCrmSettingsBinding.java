/*
 * Holds typed references to the views of the fragment_crm_settings layout and the BaseViewModel
 * they are bound to, with static factories that inflate that layout or bind an existing view
 * through the data binding library. Every factory ends in inflateInternal or bind with
 * R.layout.fragment_crm_settings, so the object returned is whatever binding the library maps to
 * that layout, cast to this type. Setting the view model is left abstract: the subclass records it
 * in mViewmodel, which getViewmodel returns.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel;

public abstract class FragmentCrmSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button approveActionBtn;

  @NonNull
  public final CheckBox checkTestCrm;

  @NonNull
  public final CheckBox checkUniqueDatamatrix;

  @NonNull
  public final TextView crmInfo;

  @NonNull
  public final Spinner crmSpinner;

  @NonNull
  public final TextView crmStatusTxt;

  @NonNull
  public final SwitchCompat crmSwitch;

  @NonNull
  public final TextView txtModel;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @Bindable
  protected BaseViewModel mViewmodel;

  /**
   * Receives views the subclass has already located; _localFieldCount is the number of observed
   * slots the subclass registers, which is four in FragmentCrmSettingsBindingImpl.
   */
  protected FragmentCrmSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button approveActionBtn, CheckBox checkTestCrm, CheckBox checkUniqueDatamatrix,
      TextView crmInfo, Spinner crmSpinner, TextView crmStatusTxt, SwitchCompat crmSwitch,
      TextView txtModel, TextView txtStatus, View view2, View view3, View view4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.approveActionBtn = approveActionBtn;
    this.checkTestCrm = checkTestCrm;
    this.checkUniqueDatamatrix = checkUniqueDatamatrix;
    this.crmInfo = crmInfo;
    this.crmSpinner = crmSpinner;
    this.crmStatusTxt = crmStatusTxt;
    this.crmSwitch = crmSwitch;
    this.txtModel = txtModel;
    this.txtStatus = txtStatus;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  /**
   * Implementations store the model, register it for change callbacks and schedule a rebind; null
   * is accepted, and the views then show what a false or null LiveData value gives.
   */
  public abstract void setViewmodel(@Nullable BaseViewModel viewmodel);

  @Nullable
  public BaseViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentCrmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot is passed through to the inflater
    // unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCrmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCrmSettingsBinding>inflateInternal(inflater, R.layout.fragment_crm_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCrmSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCrmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCrmSettingsBinding>inflateInternal(inflater, R.layout.fragment_crm_settings, null, false, component);
  }

  /**
   * Expects a view already inflated from fragment_crm_settings; the cast in the overload below
   * relies on the library mapping that layout to this type.
   */
  public static FragmentCrmSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCrmSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCrmSettingsBinding)bind(component, view, R.layout.fragment_crm_settings);
  }
}
