/*
 * Keeps the tare dialog's name text and two Badge counters in step with an
 * OpenTareDialogViewModel, using a different bit order from the beer dialog. Bit 0 is countOpen,
 * bit 1 countMills, bit 2 the model and bit 3 a full invalidation. Setters and observable
 * callbacks OR in bits and request a rebind; executeBindings takes and clears the mask under the
 * lock, recomputes the marked texts and writes only those views. updateRegistration slots 0 to 2
 * follow the same order as the bits, so onFieldChange can map a slot straight to its bit.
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

public class OpenTareDialogLayoutBindingImpl extends OpenTareDialogLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // IDs fill slots 4 to 10; slots 0 to 3 hold the root, textView48 and the two Badge views,
        // whose tags the constructor clears.
        sViewsWithIds.put(R.id.scrollView3, 4);
        sViewsWithIds.put(R.id.divider2, 5);
        sViewsWithIds.put(R.id.imageView39, 6);
        sViewsWithIds.put(R.id.divider3, 7);
        sViewsWithIds.put(R.id.inputListView, 8);
        sViewsWithIds.put(R.id.textView49, 9);
        sViewsWithIds.put(R.id.bottomActionButton, 10);
    }
    // views
    @NonNull
    private final ru.syvario.android.cashbox.gui.ui.Badge mboundView2;
    @NonNull
    private final ru.syvario.android.cashbox.gui.ui.Badge mboundView3;

    public OpenTareDialogLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private OpenTareDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, matching updateRegistration slots 0 countOpen, 1 countMills and 2
        // the model.
        super(bindingComponent, root, 3
            , (ru.syvario.android.cashbox.gui.ui.BottomActionButton) bindings[10]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (ru.syvario.android.cashbox.gui.ui.InputListView) bindings[8]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            );
        this.frameLayout3.setTag(null);
        this.mboundView2 = (ru.syvario.android.cashbox.gui.ui.Badge) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ru.syvario.android.cashbox.gui.ui.Badge) bindings[3];
        this.mboundView3.setTag(null);
        this.textView48.setTag(null);
        setRootTag(root);
        // The initial full invalidation lets the views show defaults, "0 шт.", "0 мл." and a null
        // name, before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 is included in every view mask (0xc, 0xd, 0xe), so setting it alone
                // refreshes all views.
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
        // Unknown variable IDs return false and leave the binding unchanged; a wrongly typed
        // object fails the cast.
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
        // Here the model lives in slot 2 and bit 2, unlike the beer dialog; re-registering first
        // detaches listeners from the previous model.
        updateRegistration(2, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers must match the updateRegistration calls; an unknown slot returns false, and
        // no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeDataCountOpen((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeDataCountMills((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeData((OpenTareDialogViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataCountOpen(androidx.databinding.ObservableInt DataCountOpen, int fieldId) {
        // Only whole-object notifications (BR._all) mark a change; other field IDs return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataCountMills(androidx.databinding.ObservableInt DataCountMills, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeData(OpenTareDialogViewModel Data, int fieldId) {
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
            // Clearing inside the lock means changes that arrive during this pass set new bits and
            // trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataCountMillsToString = null;
        int dataCountOpenGet = 0;
        java.lang.String dataCountOpenToString1 = null;
        java.lang.String dataCountOpenToString = null;
        java.lang.String dataGoodName = null;
        int dataCountMillsGet = 0;
        java.lang.String dataCountMillsToString1 = null;
        ru.syvario.android.cashbox.gui.view_models.OpenTareDialogViewModel data = mData;
        androidx.databinding.ObservableInt dataCountMills = null;
        androidx.databinding.ObservableInt dataCountOpen = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xc is bits 2 and 3: goodName is reread only when the model is replaced, notifies as
            // a whole, or everything is invalidated.
            if ((dirtyFlags & 0xcL) != 0) {



                    if (data != null) {
                        // read data.goodName
                        dataGoodName = data.getGoodName();
                    }
            }
            // 0xd is bits 0, 2 and 3: a countOpen change, a new model, or a full invalidation.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (data != null) {
                        // read data.countOpen
                        dataCountOpen = data.getCountOpen();
                    }
                    // Registers slot 0 on the current countOpen observable, or clears it when the
                    // model is null, so an old observable no longer triggers rebinds.
                    updateRegistration(0, dataCountOpen);


                    // A null model or observable leaves 0, giving "0 шт."; a count of 3 gives "3
                    // шт.".
                    if (dataCountOpen != null) {
                        // read data.countOpen.get()
                        dataCountOpenGet = dataCountOpen.get();
                    }


                    // read String.valueOf(data.countOpen.get())
                    dataCountOpenToString1 = java.lang.String.valueOf(dataCountOpenGet);
                    // read (data.countOpen.get()) + (" шт.")
                    dataCountOpenToString = dataCountOpenToString1 + (" шт.");
            }
            // 0xe is bits 1, 2 and 3, for countMills; slot 1 is re-registered the same way.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (data != null) {
                        // read data.countMills
                        dataCountMills = data.getCountMills();
                    }
                    updateRegistration(1, dataCountMills);


                    // A value of 750 gives "750 мл."; a null model or observable gives "0 мл.".
                    if (dataCountMills != null) {
                        // read data.countMills.get()
                        dataCountMillsGet = dataCountMills.get();
                    }


                    // read String.valueOf(data.countMills.get())
                    dataCountMillsToString1 = java.lang.String.valueOf(dataCountMillsGet);
                    // read (data.countMills.get()) + (" мл.")
                    dataCountMillsToString = dataCountMillsToString1 + (" мл.");
            }
        }
        // Each view is written only when its mask matches, so a countMills change (bit 1) touches
        // only mboundView3.
        if ((dirtyFlags & 0xdL) != 0) {

            ru.syvario.android.cashbox.gui.ui.Badge.setText(this.mboundView2, dataCountOpenToString);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            ru.syvario.android.cashbox.gui.ui.Badge.setText(this.mboundView3, dataCountMillsToString);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView48, dataGoodName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.countOpen
        flag 1 (0x2L): data.countMills
        flag 2 (0x4L): data
        flag 3 (0x8L): null
    flag mapping end*/
}
