/*
 * Keeps three views of the beer dialog in step with an OpenTareDialogViewModel: the good name in
 * textView48, the open count in one Badge and countMills in another, each count followed by a
 * unit. A bit mask records which inputs changed: bit 0 countMills, bit 1 the model, bit 2
 * countOpen, bit 3 a full invalidation. setData and the observable callbacks set bits and request
 * a rebind; executeBindings later takes and clears the mask and refreshes only the views whose
 * inputs are marked. updateRegistration ties each observable to a slot, and that slot number is
 * what onFieldChange receives.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.view_models.OpenTareDialogViewModel;

public class OpenBeerDialogBindingImpl extends OpenBeerDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps IDs to slots 4 to 12 of the bindings array; slots 0 to 3 are the root, textView48
        // and the two Badge views, the views the constructor later clears the tags of.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView3, 4);
        sViewsWithIds.put(R.id.divider2, 5);
        sViewsWithIds.put(R.id.imageView39, 6);
        sViewsWithIds.put(R.id.divider3, 7);
        sViewsWithIds.put(R.id.textView50, 8);
        sViewsWithIds.put(R.id.spinner, 9);
        sViewsWithIds.put(R.id.textView51, 10);
        sViewsWithIds.put(R.id.counterView, 11);
        sViewsWithIds.put(R.id.bottomActionButton, 12);
    }
    // views
    @NonNull
    private final ru.syvario.android.cashbox.gui.ui.Badge mboundView2;
    @NonNull
    private final ru.syvario.android.cashbox.gui.ui.Badge mboundView3;

    public OpenBeerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OpenBeerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3 matches the three registration slots used with updateRegistration: 0
        // countMills, 1 the model, 2 countOpen.
        super(bindingComponent, root, 3
            , (ru.syvario.android.cashbox.gui.ui.BottomActionButton) bindings[12]
            , (ru.syvario.android.cashbox.gui.ui.CounterView) bindings[11]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        this.frameLayout3.setTag(null);
        this.mboundView2 = (ru.syvario.android.cashbox.gui.ui.Badge) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ru.syvario.android.cashbox.gui.ui.Badge) bindings[3];
        this.mboundView3.setTag(null);
        this.textView48.setTag(null);
        setRootTag(root);
        // Ensures the first executeBindings fills every view even if setData is never called,
        // showing zero counts and a null name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs bit 3; because every view mask (0xb, 0xa, 0xe) includes
                // bit 3, this alone refreshes all three views.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        // Only the data variable is accepted; any other ID changes nothing and returns false,
        // while an object of the wrong type throws ClassCastException from the cast.
        if (BR.data == variableId) {
            setData((OpenTareDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable OpenTareDialogViewModel Data) {
        // Moves slot 1 to the new model before storing it, so notifications from the old model
        // stop reaching this binding; bit 1 then forces every view to be recomputed from the new
        // model.
        updateRegistration(1, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change callback by its registration slot; true tells the base class to schedule
        // a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeDataCountMills((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeData((OpenTareDialogViewModel) object, fieldId);
            case 2 :
                return onChangeDataCountOpen((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCountMills(androidx.databinding.ObservableInt DataCountMills, int fieldId) {
        // Only BR._all, the whole-object notification, marks bit 0; any other field ID is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeData(OpenTareDialogViewModel Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataCountOpen(androidx.databinding.ObservableInt DataCountOpen, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing under the lock means a change that arrives while views are
            // being written sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataCountOpenGet = 0;
        java.lang.String dataCountMillsToString1 = null;
        ru.syvario.android.cashbox.gui.view_models.OpenTareDialogViewModel data = mData;
        java.lang.String dataGoodName = null;
        int dataCountMillsGet = 0;
        java.lang.String dataCountMillsToString = null;
        java.lang.String dataCountOpenToString = null;
        java.lang.String dataCountOpenToString1 = null;
        androidx.databinding.ObservableInt dataCountMills = null;
        androidx.databinding.ObservableInt dataCountOpen = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xb is bits 0, 1 and 3: a new countMills value, a new model, or a full invalidation.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (data != null) {
                        // read data.countMills
                        dataCountMills = data.getCountMills();
                    }
                    // Points slot 0 at the current countMills observable, or clears it when the
                    // model is null, so a replaced observable stops triggering this binding.
                    updateRegistration(0, dataCountMills);


                    // With a null model or observable the value stays 0, giving "0 л."; a value of
                    // 500 gives "500 л.".
                    if (dataCountMills != null) {
                        // read data.countMills.get()
                        dataCountMillsGet = dataCountMills.get();
                    }


                    // read String.valueOf(data.countMills.get())
                    dataCountMillsToString1 = java.lang.String.valueOf(dataCountMillsGet);
                    // read (data.countMills.get()) + (" л.")
                    dataCountMillsToString = dataCountMillsToString1 + (" л.");
            }
            // 0xa is bits 1 and 3 only, because goodName has no observable slot; a change to it
            // shows only after setData, invalidateAll or a whole-model notification.
            if ((dirtyFlags & 0xaL) != 0) {



                    if (data != null) {
                        // read data.goodName
                        dataGoodName = data.getGoodName();
                    }
            }
            // 0xe is bits 1, 2 and 3; the open-count badge follows the same pattern with slot 2
            // and the " шт." suffix.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (data != null) {
                        // read data.countOpen
                        dataCountOpen = data.getCountOpen();
                    }
                    updateRegistration(2, dataCountOpen);


                    if (dataCountOpen != null) {
                        // read data.countOpen.get()
                        dataCountOpenGet = dataCountOpen.get();
                    }


                    // read String.valueOf(data.countOpen.get())
                    dataCountOpenToString1 = java.lang.String.valueOf(dataCountOpenGet);
                    // read (data.countOpen.get()) + (" шт.")
                    dataCountOpenToString = dataCountOpenToString1 + (" шт.");
            }
        }
        // Writes reuse the same masks, so a countOpen change (bit 2 alone) leaves textView48 and
        // the countMills badge untouched.
        if ((dirtyFlags & 0xeL) != 0) {

            ru.syvario.android.cashbox.gui.ui.Badge.setText(this.mboundView2, dataCountOpenToString);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            ru.syvario.android.cashbox.gui.ui.Badge.setText(this.mboundView3, dataCountMillsToString);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView48, dataGoodName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.countMills
        flag 1 (0x2L): data
        flag 2 (0x4L): data.countOpen
        flag 3 (0x8L): null
    flag mapping end*/
}
