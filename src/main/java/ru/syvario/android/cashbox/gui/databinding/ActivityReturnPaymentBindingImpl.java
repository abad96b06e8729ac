/*
 * Concrete binding for activity_return_payment. Static tables tell mapBindings which slot of the
 * bindings array each view with an id and the included progress layout go into; the constructor
 * casts those slots into the parent's fields. The layout has no variables, so the dirty flags only
 * track invalidation and changes of the included binding, and executeBindings just forwards to it.
 */
package ru.syvario.android.cashbox.gui.databinding;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
@SuppressWarnings("unchecked")
public class ActivityReturnPaymentBindingImpl extends ActivityReturnPaymentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the root CoordinatorLayout, 1 the included
        // bottom_sheet_return_progress inside it, and 2 to 7 the views listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_return_progress"},
            new int[] {1},
            new int[] {ru.syvario.android.cashbox.gui.R.layout.bottom_sheet_return_progress});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is the slot index the constructor reads; for example return_sum_label lands
        // in slot 2, which becomes returnSumLabel.
        sViewsWithIds.put(R.id.return_sum_label, 2);
        sViewsWithIds.put(R.id.edittext_cash_input, 3);
        sViewsWithIds.put(R.id.edittext_card_input, 4);
        sViewsWithIds.put(R.id.different_payment_warning, 5);
        sViewsWithIds.put(R.id.comment_text, 6);
        sViewsWithIds.put(R.id.make_return_button, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityReturnPaymentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityReturnPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only progressLayout, watched as local field
        // 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.Button) bindings[7]
            , (ru.syvario.android.cashbox.gui.databinding.BottomSheetReturnProgressBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's tag left from mapping; setRootTag then records this binding on the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks flag 1, which the mapping lists as null, and also invalidates the included
                // binding so both rebind.
                mDirtyFlags = 0x2L;
        }
        progressLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The lifecycle owner is passed down so the included binding observes with the same owner.
        progressLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProgressLayout((ru.syvario.android.cashbox.gui.databinding.BottomSheetReturnProgressBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressLayout(ru.syvario.android.cashbox.gui.databinding.BottomSheetReturnProgressBinding ProgressLayout, int fieldId) {
        // Only a change reported as BR._all marks flag 0 and returns true; any other field id is
        // ignored.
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
        long dirtyFlags = 0;
        // Flags are read and reset under the lock so changes made during this pass set fresh flags
        // for the next one; the read value is not used further, since the only work is executing
        // the included binding.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(progressLayout);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progressLayout
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
