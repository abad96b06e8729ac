/*
 * Declares the typed holder for open_tare_dialog_layout, with public final fields for its ID'd
 * views, including an InputListView and a second caption, textView49. The model it carries is the
 * same OpenTareDialogViewModel type as the beer dialog's. The static inflate and bind overloads
 * all resolve through ViewDataBinding with this one layout resource. The subclass implements
 * setData and decides which views refresh when the model changes.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.BottomActionButton;
import ru.syvario.android.cashbox.gui.ui.InputListView;
import ru.syvario.android.cashbox.gui.view_models.OpenTareDialogViewModel;

public abstract class OpenTareDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final BottomActionButton bottomActionButton;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final ConstraintLayout frameLayout3;

  @NonNull
  public final ImageView imageView39;

  @NonNull
  public final InputListView inputListView;

  @NonNull
  public final ScrollView scrollView3;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView49;

  @Bindable
  protected OpenTareDialogViewModel mData;

  /**
   * Views arrive already cast by the subclass; _localFieldCount tells the base class how many
   * observable slots to track.
   */
  protected OpenTareDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomActionButton bottomActionButton, View divider2, View divider3,
      ConstraintLayout frameLayout3, ImageView imageView39, InputListView inputListView,
      ScrollView scrollView3, TextView textView48, TextView textView49) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomActionButton = bottomActionButton;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.frameLayout3 = frameLayout3;
    this.imageView39 = imageView39;
    this.inputListView = inputListView;
    this.scrollView3 = scrollView3;
    this.textView48 = textView48;
    this.textView49 = textView49;
  }

  /**
   * The subclass registers the model for change callbacks and schedules a rebind; null clears the
   * model.
   */
  public abstract void setData(@Nullable OpenTareDialogViewModel data);

  @Nullable
  public OpenTareDialogViewModel getData() {
    return mData;
  }

  @NonNull
  public static OpenTareDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenTareDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OpenTareDialogLayoutBinding>inflateInternal(inflater, R.layout.open_tare_dialog_layout, root, attachToRoot, component);
  }

  @NonNull
  public static OpenTareDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenTareDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the returned root carries no parent layout parameters until it is
    // placed in a container.
    return ViewDataBinding.<OpenTareDialogLayoutBinding>inflateInternal(inflater, R.layout.open_tare_dialog_layout, null, false, component);
  }

  @NonNull
  public static OpenTareDialogLayoutBinding bind(@NonNull View view) {
    // For a view tree already inflated from open_tare_dialog_layout; the cast assumes that layout
    // produced it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenTareDialogLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (OpenTareDialogLayoutBinding)bind(component, view, R.layout.open_tare_dialog_layout);
  }
}
