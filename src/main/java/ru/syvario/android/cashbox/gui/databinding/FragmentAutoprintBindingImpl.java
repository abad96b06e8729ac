/*
 * Binds four variables (a task status, a status message, a base view model and a service-enabled
 * flag) onto the autoprint screen's views: two status texts, their colours, a control icon and
 * label, a status line and the no-paper checkbox. Each setter stores its value, ORs one dirty bit
 * into mDirtyFlags and requests a rebind. Changes inside the view model or its appStatus LiveData
 * arrive through onFieldChange and set bits the same way. executeBindings takes and clears the
 * bits, derives only the values whose inputs are dirty, and then writes just the affected views.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.api.app.entities.AppCompatibility;
import ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse;
import ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus;
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel;

public class FragmentAutoprintBindingImpl extends FragmentAutoprintBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expression are mapped here, so mapBindings puts them at
        // slots 7 to 11 of the bindings array that the private constructor hands to the
        // superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_status, 7);
        sViewsWithIds.put(R.id.control_button, 8);
        sViewsWithIds.put(R.id.toolbar, 9);
        sViewsWithIds.put(R.id.layout_log, 10);
        sViewsWithIds.put(R.id.autoprint_log, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAutoprintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a 12-slot array: slots 0 to 6 come from views
        // tagged by the layout, slots 7 to 11 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentAutoprintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: 0 for the appStatus LiveData and 1 for the
        // view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Clears the tags that mapBindings used to find these views.
        this.doNotPrintPaperReceipts.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root view so it can be found again from the root.
        setRootTag(root);
        // Schedules the first pass, so the views are filled even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is in every mask that executeBindings tests (0x24, 0x28, 0x30, 0x33,
                // 0x38), so one pass recomputes every value. It also replaces the all-ones start
                // value of mDirtyFlags.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read is locked because setters and field-change callbacks OR bits into
            // mDirtyFlags under the same lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variable ids this layout does not declare, so the caller can tell that
        // the value was not taken.
        boolean variableSet = true;
        if (BR.status == variableId) {
            setStatus((ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus.TaskStatus) variable);
        }
        else if (BR.statusMessage == variableId) {
            setStatusMessage((java.lang.String) variable);
        }
        else if (BR.baseViewModel == variableId) {
            setBaseViewModel((ru.syvario.android.cashbox.gui.view_models.BaseViewModel) variable);
        }
        else if (BR.isServiceEnabled == variableId) {
            setIsServiceEnabled((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStatus(@Nullable ru.syvario.android.cashbox.gui.core.entities.autoprint.AutoprintStatus.TaskStatus Status) {
        this.mStatus = Status;
        synchronized(this) {
            // Input bits: 0x1 appStatus LiveData, 0x2 view model, 0x4 status, 0x8 status message,
            // 0x10 service flag, 0x20 full invalidation. Each setter sets its own bit, then
            // notifies and requests a rebind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }
    public void setStatusMessage(@Nullable java.lang.String StatusMessage) {
        this.mStatusMessage = StatusMessage;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.statusMessage);
        super.requestRebind();
    }
    public void setBaseViewModel(@Nullable ru.syvario.android.cashbox.gui.view_models.BaseViewModel BaseViewModel) {
        // Moves the observer from the previous view model to this one under local id 1, so its
        // change notifications reach onChangeBaseViewModel. A null argument only drops the old
        // observer.
        updateRegistration(1, BaseViewModel);
        this.mBaseViewModel = BaseViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.baseViewModel);
        super.requestRebind();
    }
    public void setIsServiceEnabled(@Nullable java.lang.Boolean IsServiceEnabled) {
        this.mIsServiceEnabled = IsServiceEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isServiceEnabled);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration or updateRegistration.
        // Returning true tells the base class that a rebind is needed; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeBaseViewModelAppStatus((androidx.lifecycle.LiveData<ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse>) object, fieldId);
            case 1 :
                return onChangeBaseViewModel((ru.syvario.android.cashbox.gui.view_models.BaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBaseViewModelAppStatus(androidx.lifecycle.LiveData<ru.syvario.android.cashbox.gui.core.api.app.responses.AppStatusResponse> BaseViewModelAppStatus, int fieldId) {
        // Only BR._all marks the LiveData dirty; any other field id returns false and triggers no
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBaseViewModel(ru.syvario.android.cashbox.gui.view_models.BaseViewModel BaseViewModel, int fieldId) {
        // Only a whole-object notification (BR._all) sets 0x2; a change reported for one named
        // property returns false and leaves the views as they are.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals so the whole pass works on one consistent set of values.
        AutoprintStatus.TaskStatus Status = mStatus;
        java.lang.String StatusMessage = mStatusMessage;
        BaseViewModel BaseViewModel = mBaseViewModel;
        java.lang.Boolean IsServiceEnabled = mIsServiceEnabled;
        boolean statusNotFailure = false;
        int statusMessageColor = 0;
        LiveData<AppStatusResponse> baseViewModelAppStatus = null;
        AppStatusResponse baseViewModelAppStatusGetValue = null;
        AppCompatibility compatibility = null;
        boolean chequeNoPaper = false;
        boolean isServiceEnabledUnboxed = false;
        int serviceStatusColor = 0;
        Drawable controlButtonDrawable = null;
        java.lang.String serviceStatusText = null;
        java.lang.String serviceStatusExplain = null;
        java.lang.String controlButtonText = null;
        boolean showNoPaperOption = false;
        int noPaperOptionVisibility = 0;
        boolean hasStatusMessage = false;
        boolean statusMessageEmpty = false;
        boolean statusMessageNotEmpty = false;
        boolean showStatusMessage = false;
        int statusMessageVisibility = 0;

        // Mask 0x24 means status or a full pass. A null status counts as not FAILURE, so it is
        // shown in black; only FAILURE turns the message red.
        if ((dirtyFlags & 0x24L) != 0) {
            // read status != TaskStatus.FAILURE
            statusNotFailure = Status != AutoprintStatus.TaskStatus.FAILURE;
            if((dirtyFlags & 0x24L) != 0) {
                if(statusNotFailure) {
                        // Bits from 0x40 upward live only in the local dirtyFlags. They record
                        // which branch was taken in this pass, and later steps read some of them:
                        // 0x8000000, 0x2000 and 0x800000.
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // read status != TaskStatus.FAILURE ? @color/colorBlack : @color/colorRed
            statusMessageColor = statusNotFailure ? getColorFromResource(mboundView3, R.color.colorBlack) : getColorFromResource(mboundView3, R.color.colorRed);
        }
        // Mask 0x33 covers appStatus, view model, service flag or a full pass. Each link in the
        // chain is null-checked, and any null leaves chequeNoPaper false.
        if ((dirtyFlags & 0x33L) != 0) {
            if (BaseViewModel != null) {
                // read baseViewModel.appStatus
                baseViewModelAppStatus = BaseViewModel.getAppStatus();
            }
            // Moves the LiveData observer to the current appStatus, or drops it when that is null,
            // so later emissions call onChangeBaseViewModelAppStatus.
            updateLiveDataRegistration(0, baseViewModelAppStatus);

            if (baseViewModelAppStatus != null) {
                // read baseViewModel.appStatus.getValue()
                baseViewModelAppStatusGetValue = baseViewModelAppStatus.getValue();
            }
            if (baseViewModelAppStatusGetValue != null) {
                // read baseViewModel.appStatus.getValue().compatibility
                compatibility = baseViewModelAppStatusGetValue.getCompatibility();
            }
            if (compatibility != null) {
                // read baseViewModel.appStatus.getValue().compatibility.chequeNoPaper
                chequeNoPaper = compatibility.getChequeNoPaper();
            }
            if((dirtyFlags & 0x33L) != 0) {
                if(chequeNoPaper) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
        }
        // Mask 0x38 covers service flag, message or a full pass. safeUnbox turns a null flag into
        // false, so a null flag shows the stopped state.
        if ((dirtyFlags & 0x38L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isServiceEnabled)
            isServiceEnabledUnboxed = ViewDataBinding.safeUnbox(IsServiceEnabled);
            if((dirtyFlags & 0x30L) != 0) {
                if(isServiceEnabledUnboxed) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x38L) != 0) {
                if(isServiceEnabledUnboxed) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // This runs only on a flag change or a full pass. For example, true gives green, the
            // pause icon, the started texts and the stop label, and false gives red, play, stopped
            // and start.
            if ((dirtyFlags & 0x30L) != 0) {
                // read isServiceEnabled ? @color/colorGreen : @color/colorRed
                serviceStatusColor = isServiceEnabledUnboxed ? getColorFromResource(mboundView1, R.color.colorGreen) : getColorFromResource(mboundView1, R.color.colorRed);
                // read isServiceEnabled ? @drawable/ic_pause_circle_blue_24dp : @drawable/ic_play_circle_blue_24dp
                controlButtonDrawable = isServiceEnabledUnboxed ? AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.ic_pause_circle_blue_24dp) : AppCompatResources.getDrawable(mboundView4.getContext(), R.drawable.ic_play_circle_blue_24dp);
                // read isServiceEnabled ? @string/autoprint_status_started : @string/autoprint_status_stopped
                serviceStatusText = isServiceEnabledUnboxed ? mboundView1.getResources().getString(R.string.autoprint_status_started) : mboundView1.getResources().getString(R.string.autoprint_status_stopped);
                // read isServiceEnabled ? @string/autoprint_status_started_explain : @string/autoprint_status_stopped_explain
                serviceStatusExplain = isServiceEnabledUnboxed ? mboundView2.getResources().getString(R.string.autoprint_status_started_explain) : mboundView2.getResources().getString(R.string.autoprint_status_stopped_explain);
                // read isServiceEnabled ? @string/autoprint_button_stop : @string/autoprint_button_start
                controlButtonText = isServiceEnabledUnboxed ? mboundView5.getResources().getString(R.string.autoprint_button_stop) : mboundView5.getResources().getString(R.string.autoprint_button_start);
            }
        }
        // isServiceEnabled is also needed when chequeNoPaper is true
        if ((dirtyFlags & 0x8000000L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(isServiceEnabled)
            isServiceEnabledUnboxed = ViewDataBinding.safeUnbox(IsServiceEnabled);
            // Consider a pass where only appStatus changed (0x1). The 0x38 block above is skipped,
            // so without this re-read isServiceEnabledUnboxed would stay false and hide the
            // checkbox even with the service on.
            if((dirtyFlags & 0x30L) != 0) {
                if(isServiceEnabledUnboxed) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x38L) != 0) {
                if(isServiceEnabledUnboxed) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        if ((dirtyFlags & 0x33L) != 0) {
            // read chequeNoPaper && isServiceEnabled
            showNoPaperOption = chequeNoPaper ? isServiceEnabledUnboxed : false;
            if((dirtyFlags & 0x33L) != 0) {
                if(showNoPaperOption) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            // read (chequeNoPaper && isServiceEnabled) ? View.VISIBLE : View.GONE
            noPaperOptionVisibility = showNoPaperOption ? View.VISIBLE : View.GONE;
        }
        // 0x2000 is set only when the flag unboxed to true in a 0x38 pass, so the null test is
        // skipped while the service is off.
        if ((dirtyFlags & 0x2000L) != 0) {
            // read statusMessage != null
            hasStatusMessage = StatusMessage != null;
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // read isServiceEnabled && statusMessage != null
            hasStatusMessage = isServiceEnabledUnboxed ? hasStatusMessage : false;
            if((dirtyFlags & 0x38L) != 0) {
                if(hasStatusMessage) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
        }
        // 0x800000 is set only when hasStatusMessage is true, so isEmpty runs on a non-null
        // message. Otherwise statusMessageNotEmpty stays false.
        if ((dirtyFlags & 0x800000L) != 0) {
            if (StatusMessage != null) {
                // read statusMessage.isEmpty()
                statusMessageEmpty = StatusMessage.isEmpty();
            }
            // read !statusMessage.isEmpty()
            statusMessageNotEmpty = !statusMessageEmpty;
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // read isServiceEnabled && statusMessage != null && !statusMessage.isEmpty()
            showStatusMessage = hasStatusMessage ? statusMessageNotEmpty : false;
            if((dirtyFlags & 0x38L) != 0) {
                if(showStatusMessage) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            statusMessageVisibility = showStatusMessage ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x33L) != 0) {
            // Views are written only after every value is derived. Each write is guarded by the
            // same mask that guarded the computation of its value.
            this.doNotPrintPaperReceipts.setVisibility(noPaperOptionVisibility);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, serviceStatusText);
            this.mboundView1.setTextColor(serviceStatusColor);
            TextViewBindingAdapter.setText(this.mboundView2, serviceStatusExplain);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView4, controlButtonDrawable);
            TextViewBindingAdapter.setText(this.mboundView5, controlButtonText);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // The text is written only on a message change or a full pass. Its visibility is
            // handled separately below and also reacts to the service flag.
            TextViewBindingAdapter.setText(this.mboundView3, StatusMessage);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.mboundView3.setTextColor(statusMessageColor);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.mboundView3.setVisibility(statusMessageVisibility);
        }
    }
}
