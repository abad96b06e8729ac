/*
 * Declares the abstract data-binding type for the autoprint screen. It holds the six views the
 * layout exposes and four bindable values: a view model, a service-enabled flag, a status message
 * and a task status. The setters are left to a generated subclass. The static inflate and bind
 * methods all call the library with R.layout.fragment_autoprint and return the result cast to this
 * type.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus;
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel;

public abstract class FragmentAutoprintBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView autoprintLog;

    @NonNull
    public final LinearLayout controlButton;

    @NonNull
    public final CheckBox doNotPrintPaperReceipts;

    @NonNull
    public final LinearLayout layoutLog;

    @NonNull
    public final LinearLayout layoutStatus;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * Bindable fields are written by the abstract setters in a subclass. The getters below just
     * return them, so they give null until set.
     */
    @Bindable
    protected BaseViewModel mBaseViewModel;

    @Bindable
    protected Boolean mIsServiceEnabled;

    @Bindable
    protected String mStatusMessage;

    @Bindable
    protected AutoprintStatus.TaskStatus mStatus;

    /**
     * Stores the views the subclass has pulled from the inflated layout. _localFieldCount tells
     * the base class how many observed fields the subclass tracks.
     */
    protected FragmentAutoprintBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView autoprintLog, LinearLayout controlButton, CheckBox doNotPrintPaperReceipts,
        LinearLayout layoutLog, LinearLayout layoutStatus, LinearLayout toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoprintLog = autoprintLog;
        this.controlButton = controlButton;
        this.doNotPrintPaperReceipts = doNotPrintPaperReceipts;
        this.layoutLog = layoutLog;
        this.layoutStatus = layoutStatus;
        this.toolbar = toolbar;
    }

    public abstract void setBaseViewModel(@Nullable BaseViewModel baseViewModel);

    @Nullable
    public BaseViewModel getBaseViewModel() {
        return mBaseViewModel;
    }

    public abstract void setIsServiceEnabled(@Nullable Boolean isServiceEnabled);

    @Nullable
    public Boolean getIsServiceEnabled() {
        return mIsServiceEnabled;
    }

    public abstract void setStatusMessage(@Nullable String statusMessage);

    @Nullable
    public String getStatusMessage() {
        return mStatusMessage;
    }

    public abstract void setStatus(@Nullable AutoprintStatus.TaskStatus status);

    @Nullable
    public AutoprintStatus.TaskStatus getStatus() {
        return mStatus;
    }

    @NonNull
    public static FragmentAutoprintBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil, so callers do not need to pass
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAutoprintBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAutoprintBinding>inflateInternal(inflater, R.layout.fragment_autoprint, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAutoprintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAutoprintBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Passes a null parent and no attach, so the layout is inflated stand-alone.
        return ViewDataBinding.<FragmentAutoprintBinding>inflateInternal(inflater, R.layout.fragment_autoprint, null, false, component);
    }

    public static FragmentAutoprintBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAutoprintBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from R.layout.fragment_autoprint; the base bind call is looked up by
        // that layout id, and its result is cast to this type.
        return (FragmentAutoprintBinding)bind(component, view, R.layout.fragment_autoprint);
    }
}
