/*
 * Declares the typed holder for the open_beer_dialog layout. It has one public final field per
 * view with an ID, plus the bound OpenTareDialogViewModel in mData. Each static inflate and bind
 * overload ends in ViewDataBinding's inflateInternal or bind with that same layout resource,
 * either inflating it fresh or wrapping a view tree that already exists. The subclass supplies
 * setData and all rebinding; callers hand a model to setData and read it back with getData.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.BottomActionButton;
import ru.syvario.android.cashbox.gui.ui.CounterView;
import ru.syvario.android.cashbox.gui.view_models.OpenTareDialogViewModel;

public abstract class OpenBeerDialogBinding extends ViewDataBinding {
  @NonNull
  public final BottomActionButton bottomActionButton;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final ConstraintLayout frameLayout3;

  @NonNull
  public final ImageView imageView39;

  @NonNull
  public final ScrollView scrollView3;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView51;

  @Bindable
  protected OpenTareDialogViewModel mData;

  /**
   * Receives views the subclass has already cast out of its mapped bindings array;
   * _localFieldCount is how many observable slots the subclass registers.
   */
  protected OpenBeerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomActionButton bottomActionButton, CounterView counterView, View divider2,
      View divider3, ConstraintLayout frameLayout3, ImageView imageView39, ScrollView scrollView3,
      Spinner spinner, TextView textView48, TextView textView50, TextView textView51) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomActionButton = bottomActionButton;
    this.counterView = counterView;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.frameLayout3 = frameLayout3;
    this.imageView39 = imageView39;
    this.scrollView3 = scrollView3;
    this.spinner = spinner;
    this.textView48 = textView48;
    this.textView50 = textView50;
    this.textView51 = textView51;
  }

  /**
   * The subclass implements this: it re-registers change tracking for the new model and schedules
   * a rebind. Null is accepted.
   */
  public abstract void setData(@Nullable OpenTareDialogViewModel data);

  @Nullable
  public OpenTareDialogViewModel getData() {
    return mData;
  }

  @NonNull
  public static OpenBeerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot follow LayoutInflater semantics: with attachToRoot false, root only
    // supplies layout parameters for the new view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenBeerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OpenBeerDialogBinding>inflateInternal(inflater, R.layout.open_beer_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static OpenBeerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenBeerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root has no parent layout
    // parameters until the caller adds it to a container.
    return ViewDataBinding.<OpenBeerDialogBinding>inflateInternal(inflater, R.layout.open_beer_dialog, null, false, component);
  }

  @NonNull
  public static OpenBeerDialogBinding bind(@NonNull View view) {
    // Wraps a view already inflated from open_beer_dialog instead of inflating a new one; the cast
    // depends on that view tree coming from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenBeerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (OpenBeerDialogBinding)bind(component, view, R.layout.open_beer_dialog);
  }
}
