/*
 * Binds the acquiring-settings layout to an AcquiringViewModel and redraws the views whenever the
 * view model or one of its two LiveData Boolean values changes. Setters and LiveData callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes those bits under
 * the lock and clears them. It then reads the values again and updates only the views whose inputs
 * changed. The enabled value drives the switch and the visibility of a nested layout. The
 * connected value picks the icon and text of two status TextViews.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel;

public class FragmentAcquiringSettingsBindingImpl extends FragmentAcquiringSettingsBinding  {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag, mapped to their slots in the bindings array:
     * slots 5 and 6 are filled from these ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_model, 5);
        sViewsWithIds.put(R.id.acquiring_spinner, 6);
    }
    // views
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.LinearLayout mboundView4;

    public FragmentAcquiringSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots (0 to 6) match the highest index used below; mapBindings fills the array
        // that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentAcquiringSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 is the number of observed local fields, ids 0 and 1, used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Spinner) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        // Clearing the tags that mapBindings used to find these views leaves them free for other
        // uses.
        this.acquiringSwitch.setTag(null);
        this.layoutStatus.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass of executeBindings reads the view model, even
        // while it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the "rebind everything" bit; it falls inside both masks 0xd and 0xe,
                // so both view groups refresh.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewmodel variable is known here; any other id leaves state untouched and
        // returns false.
        if (BR.viewmodel == variableId) {
            setViewmodel((ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 marks a new view model; it is part of both masks, so both LiveData are
            // fetched again and their observers re-registered.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId matches the id passed to updateLiveDataRegistration: 0 is
        // acquiringEnabled, 1 is acquiringConnected.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelAcquiringEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelAcquiringConnected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelAcquiringEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelAcquiringEnabled, int fieldId) {
        // A LiveData value change arrives as BR._all. The true result tells the base class to
        // schedule a rebind, with only the matching bit set.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelAcquiringConnected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelAcquiringConnected, int fieldId) {
        // Same as above, but sets bit 0x2 so only the connection icon and text are recomputed.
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
        // Taking and zeroing the flags in one locked step means a change that arrives during the
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewmodelAcquiringEnabledGetValue = null;
        AcquiringViewModel viewmodel = mViewmodel;
        Drawable viewmodelAcquiringConnectedMboundView1IcWarningGreen24dpMboundView1IcWarningRed24dp = null;
        LiveData<java.lang.Boolean> viewmodelAcquiringConnected = null;
        LiveData<java.lang.Boolean> viewmodelAcquiringEnabled = null;
        java.lang.String viewmodelAcquiringConnectedMboundView2StringCrmConnectedMboundView2StringCrmUnconnected = null;
        java.lang.Boolean viewmodelAcquiringConnectedGetValue = null;
        int viewmodelAcquiringEnabledViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringConnectedGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringEnabledGetValue = false;

        // 0xf covers bits 0x1 to 0x8; with none set, nothing is read and no view is touched.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd is enabled-changed (0x1), view model set (0x4) or full invalidate (0x8). A
            // change to only the connected LiveData (0x2) skips this block.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.acquiringEnabled
                    viewmodelAcquiringEnabled = viewmodel.getAcquiringEnabled();
                }
                // Re-registering on each pass moves the observer to the current LiveData and away
                // from one held by an earlier view model; a null view model passes null here.
                updateLiveDataRegistration(0, viewmodelAcquiringEnabled);

                if (viewmodelAcquiringEnabled != null) {
                    // read viewmodel.acquiringEnabled.getValue()
                    viewmodelAcquiringEnabledGetValue = viewmodelAcquiringEnabled.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.acquiringEnabled.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringEnabledGetValue = ViewDataBinding.safeUnbox(viewmodelAcquiringEnabledGetValue);
                if ((dirtyFlags & 0xdL) != 0) {
                    // Bits 0x100 and 0x200 record which branch of the condition was taken, on top
                    // of the change bits.
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringEnabledGetValue ? 0x200L : 0x100L;
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.acquiringEnabled.getValue()) ? View.VISIBLE : View.GONE
                viewmodelAcquiringEnabledViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringEnabledGetValue
                        ? View.VISIBLE
                        : View.GONE;
            }
            // 0xe is connected-changed (0x2), view model set (0x4) or full invalidate (0x8).
            // Example: flags 0x2 skip the enabled block but enter this one.
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.acquiringConnected
                    viewmodelAcquiringConnected = viewmodel.getAcquiringConnected();
                }
                // Slot 1 ties this LiveData to onChangeViewmodelAcquiringConnected.
                updateLiveDataRegistration(1, viewmodelAcquiringConnected);

                if (viewmodelAcquiringConnected != null) {
                    // read viewmodel.acquiringConnected.getValue()
                    viewmodelAcquiringConnectedGetValue = viewmodelAcquiringConnected.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.acquiringConnected.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringConnectedGetValue = ViewDataBinding.safeUnbox(viewmodelAcquiringConnectedGetValue);
                if ((dirtyFlags & 0xeL) != 0) {
                    // Two branch bits per outcome, one pair for the drawable choice and one for
                    // the string choice.
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringConnectedGetValue ? 0x20L : 0x10L;
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringConnectedGetValue ? 0x80L : 0x40L;
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.acquiringConnected.getValue()) ? @drawable/ic_warning_green_24dp : @drawable/ic_warning_red_24dp
                viewmodelAcquiringConnectedMboundView1IcWarningGreen24dpMboundView1IcWarningRed24dp = AppCompatResources.getDrawable(mboundView1.getContext(),
                        androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringConnectedGetValue
                        ? R.drawable.ic_warning_green_24dp
                        : R.drawable.ic_warning_red_24dp);
                // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.acquiringConnected.getValue()) ? @string/crm_connected : @string/crm_unconnected
                viewmodelAcquiringConnectedMboundView2StringCrmConnectedMboundView2StringCrmUnconnected = androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringConnectedGetValue
                        ? mboundView2.getResources().getString(R.string.crm_connected)
                        : mboundView2.getResources().getString(R.string.crm_unconnected);
            }
        }
        // View writes use the same masks as the reads, so each view changes only when its value
        // was just recomputed above.
        if ((dirtyFlags & 0xdL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.acquiringSwitch, androidxDatabindingViewDataBindingSafeUnboxViewmodelAcquiringEnabledGetValue);
            this.mboundView4.setVisibility(viewmodelAcquiringEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setDrawableStart(this.mboundView1, viewmodelAcquiringConnectedMboundView1IcWarningGreen24dpMboundView1IcWarningRed24dp);
            TextViewBindingAdapter.setText(this.mboundView2, viewmodelAcquiringConnectedMboundView2StringCrmConnectedMboundView2StringCrmUnconnected);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
