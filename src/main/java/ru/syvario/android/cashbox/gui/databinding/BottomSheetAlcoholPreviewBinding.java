/*
 * Declares the typed data-binding holder for the alcohol preview bottom sheet: five view
 * references, plus a `presenter` variable and a `data` variable that the layout's expressions
 * read. The setters are abstract, and the implementation records which parts are dirty and
 * schedules a rebind. Every `inflate` overload delegates to `inflateInternal` with
 * `R.layout.bottom_sheet_alcohol_preview`. Every `bind` overload goes through the base `bind` with
 * that same layout id. The overloads without a component use
 * `DataBindingUtil.getDefaultComponent()`.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.data_bindings_models.AlcoholEgaisModel;
import ru.syvario.android.cashbox.gui.dialogs.AlcoholEgaisPreviewBottomSheet;

public abstract class BottomSheetAlcoholPreviewBinding extends ViewDataBinding {
  /**
   * Button whose click the implementation routes to the presenter.
   */
  @NonNull
  public final Button openTareButton;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  /**
   * Stored here but written only through `setPresenter`, so that dirty tracking and change
   * notification run as part of each assignment.
   */
  @Bindable
  protected AlcoholEgaisPreviewBottomSheet mPresenter;

  /**
   * Model whose fields fill the sheet's labels; assigning it through `setData` also registers
   * observation of it.
   */
  @Bindable
  protected AlcoholEgaisModel mData;

  /**
   * `_localFieldCount` is the number of observable slots the implementation tracks; it passes 3.
   */
  protected BottomSheetAlcoholPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button openTareButton, TextView textView43, TextView textView45, TextView textView46,
      TextView textView47) {
    super(_bindingComponent, _root, _localFieldCount);
    this.openTareButton = openTareButton;
    this.textView43 = textView43;
    this.textView45 = textView45;
    this.textView46 = textView46;
    this.textView47 = textView47;
  }

  /**
   * Implementations must store the value in `mPresenter` and request a rebind; this getter only
   * returns the stored field.
   */
  public abstract void setPresenter(@Nullable AlcoholEgaisPreviewBottomSheet presenter);

  @Nullable
  public AlcoholEgaisPreviewBottomSheet getPresenter() {
    return mPresenter;
  }

  /**
   * Implementations must store the value in `mData` and re-register observation of it.
   */
  public abstract void setData(@Nullable AlcoholEgaisModel data);

  @Nullable
  public AlcoholEgaisModel getData() {
    return mData;
  }

  @NonNull
  public static BottomSheetAlcoholPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetAlcoholPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // `inflateInternal` inflates the layout and creates the binding that matches its layout id.
    // The generic type argument fixes the return type without a cast.
    return ViewDataBinding.<BottomSheetAlcoholPreviewBinding>inflateInternal(inflater, R.layout.bottom_sheet_alcohol_preview, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetAlcoholPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent variant, again with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetAlcoholPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return ViewDataBinding.<BottomSheetAlcoholPreviewBinding>inflateInternal(inflater, R.layout.bottom_sheet_alcohol_preview, null, false, component);
  }

  public static BottomSheetAlcoholPreviewBinding bind(@NonNull View view) {
    // Binds an existing view tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetAlcoholPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base `bind` looks up the binding for the given layout id. The cast assumes `view` is the
    // root of `bottom_sheet_alcohol_preview`.
    return (BottomSheetAlcoholPreviewBinding)bind(component, view, R.layout.bottom_sheet_alcohol_preview);
  }
}
