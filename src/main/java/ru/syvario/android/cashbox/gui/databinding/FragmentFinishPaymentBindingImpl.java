/*
 * Keeps the acquiringStatus text view in step with the acquiringStatus LiveData of the bound view
 * model. Setting the model or a change in that LiveData sets bits in mDirtyFlags under the object
 * lock and requests a rebind. executeBindings later takes and clears the flags, reads the LiveData
 * again from the current model, and re-registers observation in slot 0. It then writes the
 * LiveData's value into the text view. mapBindings fills a 15-slot array, and the private
 * constructor casts each slot to the view type the base constructor expects.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;

public class FragmentFinishPaymentBindingImpl extends FragmentFinishPaymentBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 2 to 14 of the bindings array. Slots 0 and 1, the root and
        // acquiringStatus, are the views carrying binding expressions; mapBindings locates them
        // through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.receipt_sum, 3);
        sViewsWithIds.put(R.id.finish_payment_odd_sum, 4);
        sViewsWithIds.put(R.id.received_sum, 5);
        sViewsWithIds.put(R.id.comment_button, 6);
        sViewsWithIds.put(R.id.frameLayout, 7);
        sViewsWithIds.put(R.id.start_new_outcome_btn, 8);
        sViewsWithIds.put(R.id.error_layout, 9);
        sViewsWithIds.put(R.id.error_text, 10);
        sViewsWithIds.put(R.id.try_again_button, 11);
        sViewsWithIds.put(R.id.progress_bar_layout, 12);
        sViewsWithIds.put(R.id.linearLayout1, 13);
        sViewsWithIds.put(R.id.progressBar, 14);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentFinishPaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count and must exceed the highest index used, 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentFinishPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 gives one observable slot, 0, which holds the acquiringStatus
        // LiveData.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ProgressBar) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[11]
            );
        // Clears the layout tags once the views are mapped so they are not read as binding markers
        // again.
        this.acquiringStatus.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so later lookups of the root can find it.
        setRootTag(root);
        // Forces the first pass to bind everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR. Any nonzero value passes the 0x7 mask, so setting only
                // 0x4 still rebinds everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than acquiringViewModel, so callers can tell the
        // variable was not accepted.
        boolean variableSet = true;
        if (BR.acquiringViewModel == variableId) {
            setAcquiringViewModel((ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAcquiringViewModel(@Nullable ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel AcquiringViewModel) {
        // The field is written before the flag is set, so the next executeBindings reads the new
        // model.
        this.mAcquiringViewModel = AcquiringViewModel;
        synchronized(this) {
            // Bit 1 (0x2) marks the model itself as changed.
            mDirtyFlags |= 0x2L;
        }
        // Announces the new model to observers of this binding's acquiringViewModel property.
        notifyPropertyChanged(BR.acquiringViewModel);
        // Schedules executeBindings rather than running it here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, registered in executeBindings. Other slot ids report
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeAcquiringViewModelAcquiringStatus((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAcquiringViewModelAcquiringStatus(androidx.lifecycle.LiveData<java.lang.String> AcquiringViewModelAcquiringStatus, int fieldId) {
        // Only BR._all, a change of the whole value, sets bit 0 (0x1) and returns true; the true
        // result makes the base class schedule a rebind.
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
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // during the pass sets fresh bits and causes another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> acquiringViewModelAcquiringStatus = null;
        ru.syvario.android.cashbox.gui.view_models.AcquiringViewModel acquiringViewModel = mAcquiringViewModel;
        java.lang.String acquiringViewModelAcquiringStatusGetValue = null;

        // 0x7 covers all three flags, so any change reruns the whole read. For example, setting
        // the model gives 0x2, and 0x2 & 0x7 = 2, which is not zero.
        if ((dirtyFlags & 0x7L) != 0) {



                if (acquiringViewModel != null) {
                    // read acquiringViewModel.acquiringStatus
                    acquiringViewModelAcquiringStatus = acquiringViewModel.getAcquiringStatus();
                }
                // Swaps observation in slot 0 to the current LiveData. Passing null drops
                // observation of the previous one.
                updateLiveDataRegistration(0, acquiringViewModelAcquiringStatus);


                // With no model or no LiveData, the value stays null and the text view is set to
                // null.
                if (acquiringViewModelAcquiringStatus != null) {
                    // read acquiringViewModel.acquiringStatus.getValue()
                    acquiringViewModelAcquiringStatusGetValue = acquiringViewModelAcquiringStatus.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Writes the LiveData's current value, or null, into the status text view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.acquiringStatus, acquiringViewModelAcquiringStatusGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): acquiringViewModel.acquiringStatus
        flag 1 (0x2L): acquiringViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
