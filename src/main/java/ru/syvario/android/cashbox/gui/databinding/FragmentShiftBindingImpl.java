/*
 * Concrete binding for fragment_shift. A static table maps each id'd view to a slot in the array
 * that mapBindings fills, and the constructor hands those slots to the abstract parent in its
 * parameter order. It observes one value, the view model's acquiringEnabled LiveData, and shows
 * closeShiftAcquiringButton only while that value is true. Changes reach the screen through a
 * dirty-flag word. The setter, the LiveData callback and invalidateAll each set a bit and request
 * a rebind. executeBindings later reads and clears the bits under the object lock and applies the
 * visibility.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;

public class FragmentShiftBindingImpl extends FragmentShiftBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are absent from this table. They are the root ConstraintLayout and
        // closeShiftAcquiringButton, whose tags the constructor resets to null after mapping.
        // Every id listed here maps to one of slots 2 through 35.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_shift_status, 2);
        sViewsWithIds.put(R.id.shift_view, 3);
        sViewsWithIds.put(R.id.offline_alert, 4);
        sViewsWithIds.put(R.id.cash_in_button, 5);
        sViewsWithIds.put(R.id.imageView17, 6);
        sViewsWithIds.put(R.id.cash_out_button, 7);
        sViewsWithIds.put(R.id.textView18, 8);
        sViewsWithIds.put(R.id.shift_opened_date_label, 9);
        sViewsWithIds.put(R.id.current_user_name, 10);
        sViewsWithIds.put(R.id.close_shift_button, 11);
        sViewsWithIds.put(R.id.RelativeLayout, 12);
        sViewsWithIds.put(R.id.close_shift_progress_bar, 13);
        sViewsWithIds.put(R.id.open_crm_shift_button, 14);
        sViewsWithIds.put(R.id.RelativeLayout2, 15);
        sViewsWithIds.put(R.id.open_crm_shift_progress_bar, 16);
        sViewsWithIds.put(R.id.close_shift_acquiring_progress_bar, 17);
        sViewsWithIds.put(R.id.textView21, 18);
        sViewsWithIds.put(R.id.imageView23, 19);
        sViewsWithIds.put(R.id.textView22, 20);
        sViewsWithIds.put(R.id.label_balance_on_start, 21);
        sViewsWithIds.put(R.id.label_current_balance, 22);
        sViewsWithIds.put(R.id.label_encashments_sum, 23);
        sViewsWithIds.put(R.id.sales_total_sum, 24);
        sViewsWithIds.put(R.id.sales_total_cash, 25);
        sViewsWithIds.put(R.id.sales_total_card, 26);
        sViewsWithIds.put(R.id.returns_total_sum, 27);
        sViewsWithIds.put(R.id.returns_total_cash, 28);
        sViewsWithIds.put(R.id.returns_total_card, 29);
        sViewsWithIds.put(R.id.clean_total_sum, 30);
        sViewsWithIds.put(R.id.clean_total_cash, 31);
        sViewsWithIds.put(R.id.clean_total_card, 32);
        sViewsWithIds.put(R.id.cash_in_sum, 33);
        sViewsWithIds.put(R.id.cash_out_sum, 34);
        sViewsWithIds.put(R.id.operation_list_recycle_view, 35);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the tree under root and fills an Object[36], one entry per slot 0..35. Any
     * slot index used in the constructor must therefore stay below 36.
     */
    public FragmentShiftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentShiftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves observable slot 0 for the acquiringEnabled LiveData. The casts follow the
        // parent's parameter order, not slot order. For example, the first argument is slot 12,
        // which the table maps to R.id.RelativeLayout.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[33]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            );
        // Tags are cleared once mapping is done. setRootTag then marks the root so the library can
        // map the root back to this binding.
        this.closeShiftAcquiringButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This forces a first pass so the button's visibility is set before any model arrives.
        // With no model the LiveData is null, safeUnbox gives false, and the button is GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so earlier pending bits are replaced. 0x4
                // alone still passes the 0x7 test in executeBindings, so nothing is skipped.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit waits for executeBindings, which clears them all at once.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * An untyped entry point that recognises only BR.acquiringViewModel. Any other id returns
     * false and leaves the state unchanged. A value of the wrong type fails at the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.acquiringViewModel == variableId) {
            setAcquiringViewModel((ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is stored before bit 0x2 is set, so the pass that reads the flag sees the new
     * model. Setting the same model again still rebinds. Null is accepted and hides the button on
     * the next pass.
     */
    public void setAcquiringViewModel(@Nullable ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel AcquiringViewModel) {
        this.mAcquiringViewModel = AcquiringViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.acquiringViewModel);
        super.requestRebind();
    }

    /**
     * The base class calls this when an observed slot reports a change. Slot 0 is the LiveData
     * registered in executeBindings, and any other slot returns false, which means no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAcquiringViewModelAcquiringEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData emission arrives as BR._all, which sets bit 0x1. Returning true tells the base
     * class to schedule a rebind.
     */
    private boolean onChangeAcquiringViewModelAcquiringEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> AcquiringViewModelAcquiringEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that lands during this pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel AcquiringViewModel = mAcquiringViewModel;
        java.lang.Boolean _androidXLifecycleLiveDataValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxAcquiringViewModelAcquiringEnabledGetValue = false;
        int AcquiringViewModelAcquiringEnabledViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> AcquiringViewModelAcquiringEnabled = null;

        // 0x7 covers the three input bits: the LiveData, the model and invalidateAll. Any one of
        // them means the value must be re-read.
        if ((dirtyFlags & 0x7L) != 0) {



                if (AcquiringViewModel != null) {
                    // read AcquiringViewModel.acquiringEnabled
                    AcquiringViewModelAcquiringEnabled = AcquiringViewModel.getAcquiringEnabled();
                }
                // Moves the slot-0 observer to the current model's LiveData, or drops it when
                // null. After a model swap, the old model's LiveData no longer triggers rebinds.
                updateLiveDataRegistration(0, AcquiringViewModelAcquiringEnabled);


                // A null model, a null LiveData and an unset value all leave the Boolean null.
                // safeUnbox then turns null into false, so the button is hidden.
                if (AcquiringViewModelAcquiringEnabled != null) {
                    // read AcquiringViewModel.acquiringEnabled.getValue()
                    _androidXLifecycleLiveDataValue = AcquiringViewModelAcquiringEnabled.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(AcquiringViewModel.acquiringEnabled.getValue())
                androidxDatabindingViewDataBindingSafeUnboxAcquiringViewModelAcquiringEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(_androidXLifecycleLiveDataValue);
            // Bits 0x8 and 0x10 record which branch the value took, and they are set only in this
            // local copy, never in mDirtyFlags.
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxAcquiringViewModelAcquiringEnabledGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read (AcquiringViewModel.acquiringEnabled.getValue()) ? (View.VISIBLE) : (View.GONE)
                AcquiringViewModelAcquiringEnabledViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxAcquiringViewModelAcquiringEnabledGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Uses the same mask as the read above, so the visibility is written exactly when it was
        // recomputed.
        if ((dirtyFlags & 0x7L) != 0) {

            this.closeShiftAcquiringButton.setVisibility(AcquiringViewModelAcquiringEnabledViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): AcquiringViewModel.acquiringEnabled
        flag 1 (0x2L): AcquiringViewModel
        flag 2 (0x4L): invalidateAll
        flag 3 (0x8L): acquiringEnabled false, View.GONE
        flag 4 (0x10L): acquiringEnabled true, View.VISIBLE
    flag mapping end*/
}
