/*
 * Implements the alcohol preview binding as a dirty-flag state machine. Setters and observable
 * callbacks set bits in `mDirtyFlags` and request a rebind. `executeBindings` takes a snapshot of
 * the bits, clears them, and rewrites only the views whose bits are set. The model and its two
 * `ObservableFloat` fields are observed through local field slots 0 to 2, so changes to them flow
 * back in through `onFieldChange`. Clicks on the tare button go through a callback with id 1 to
 * the presenter.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;

public class BottomSheetAlcoholPreviewBindingImpl extends BottomSheetAlcoholPreviewBinding implements ru.syvario.android.cashbox.gui.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout contains no included sub-layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 6, 7 and 8 of the bindings array; these are the views found by id
        // rather than by binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView47, 6);
        sViewsWithIds.put(R.id.textView45, 7);
        sViewsWithIds.put(R.id.textView46, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Private label views referenced only by binding expressions; they are not exposed as public
     * fields.
     */
    @NonNull
    private final android.widget.TextView soldForShiftLabel;
    @NonNull
    private final android.widget.TextView storeCountLabel;
    @NonNull
    private final android.widget.TextView openedForShiftLabel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener callback;

    /**
     * 9 is the total number of view slots that `mapBindings` fills, indices 0 to 8.
     */
    public BottomSheetAlcoholPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order: 0 is the root, 1 is `textView43`, 2 to 4 are the three labels, 5 is the button,
     * and 7, 8 and 6 are passed as `textView45`, `textView46` and `textView47`. 3 is the count of
     * observable slots.
     */
    private BottomSheetAlcoholPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags that `mapBindings` used to locate views, leaving each view's tag
        // free for other use.
        this.rootLayout.setTag(null);
        this.soldForShiftLabel = (android.widget.TextView) bindings[2];
        this.soldForShiftLabel.setTag(null);
        this.storeCountLabel = (android.widget.TextView) bindings[3];
        this.storeCountLabel.setTag(null);
        this.openedForShiftLabel = (android.widget.TextView) bindings[4];
        this.openedForShiftLabel.setTag(null);
        this.openTareButton.setTag(null);
        this.textView43.setTag(null);
        // Records this binding on the root view so later lookups from that view find the same
        // instance.
        setRootTag(root);
        // listeners
        callback = new ru.syvario.android.cashbox.gui.generated.callback.OnClickListener(this, 1);
        // Forces an initial full pass, which fills the labels and installs the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with bit `0x10` only. Every mask tested in
                // `executeBindings` (`0x17`, `0x15`, `0x16`, `0x14`, `0x10`) includes `0x10`, so
                // this single bit triggers every read and every view write.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id. It returns false for an unknown id, which tells the caller the
        // variable does not belong to this layout.
        if (BR.presenter == variableId) {
            setPresenter((ru.syvario.android.cashbox.gui.dialogs.AlcoholEgaisPreviewBottomSheet) variable);
        }
        else if (BR.data == variableId) {
            setData((ru.syvario.android.cashbox.gui.data_bindings_models.AlcoholEgaisModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable ru.syvario.android.cashbox.gui.dialogs.AlcoholEgaisPreviewBottomSheet Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit `0x8` is set, but no mask in `executeBindings` includes it, so changing the
            // presenter rewrites no views. The click handler reads `mPresenter` at click time
            // instead.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable ru.syvario.android.cashbox.gui.data_bindings_models.AlcoholEgaisModel Data) {
        // Moves slot 2's observer to the new model (a null model clears it), so later change
        // notifications from that model reach `onFieldChange` with id 2.
        updateRegistration(2, Data);
        this.mData = Data;
        synchronized(this) {
            // `0x4` falls inside masks `0x17`, `0x15`, `0x16` and `0x14`, so a new model causes
            // all three labels and the name to be read again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot ids match the `updateRegistration` calls: 0 is `openedForShift`, 1 is
        // `soldForShift`, 2 is the model itself. Other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeDataOpenedForShift((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeDataSoldForShift((androidx.databinding.ObservableFloat) object, fieldId);
            case 2 :
                return onChangeData((ru.syvario.android.cashbox.gui.data_bindings_models.AlcoholEgaisModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataOpenedForShift(androidx.databinding.ObservableFloat DataOpenedForShift, int fieldId) {
        // Only whole-object notifications (`BR._all`) mark the bit; notifications for a specific
        // property id return false and change nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataSoldForShift(androidx.databinding.ObservableFloat DataSoldForShift, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeData(ru.syvario.android.cashbox.gui.data_bindings_models.AlcoholEgaisModel Data, int fieldId) {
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
            // Reads and clears the flags under the lock. A change that arrives while this pass
            // runs sets fresh bits and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ru.syvario.android.cashbox.gui.dialogs.AlcoholEgaisPreviewBottomSheet presenter = mPresenter;
        ru.syvario.android.cashbox.gui.data_bindings_models.AlcoholEgaisModel data = mData;
        // Stays `0f` when the model or its observable is null, so the label then shows "0.0".
        float dataOpenedForShiftGet = 0f;
        androidx.databinding.ObservableFloat dataOpenedForShift = null;
        java.lang.String dataGoodName = null;
        java.lang.String dataOpenedForShiftJavaLangString = null;
        java.lang.String dataSoldForShiftJavaLangString = null;
        androidx.databinding.ObservableFloat dataSoldForShift = null;
        float dataSoldForShiftGet = 0f;
        java.lang.String dataStoreCount = null;

        // `0x17` covers `openedForShift`, `soldForShift`, `data` and the full-refresh bit, so the
        // float fields are skipped when only the presenter changed.
        if ((dirtyFlags & 0x17L) != 0) {

            // `0x15` is `openedForShift`, `data` and the full-refresh bit.
            if ((dirtyFlags & 0x15L) != 0) {

                if (data != null) {
                    // read data.openedForShift
                    dataOpenedForShift = data.getOpenedForShift();
                }
                // Re-points slot 0 at the current `ObservableFloat`, or unregisters it when null,
                // so `set()` calls on that float mark bit `0x1`.
                updateRegistration(0, dataOpenedForShift);


                if (dataOpenedForShift != null) {
                    // read data.openedForShift.get()
                    dataOpenedForShiftGet = dataOpenedForShift.get();
                }
                // read String.valueOf(data.openedForShift.get())
                dataOpenedForShiftJavaLangString = java.lang.String.valueOf(dataOpenedForShiftGet);
            }
            // `0x16` is `soldForShift`, `data` and the full-refresh bit.
            if ((dirtyFlags & 0x16L) != 0) {

                if (data != null) {
                    // read data.soldForShift
                    dataSoldForShift = data.getSoldForShift();
                }
                // Keeps slot 1 registered on whichever `soldForShift` instance the current model
                // returns.
                updateRegistration(1, dataSoldForShift);


                if (dataSoldForShift != null) {
                    // read data.soldForShift.get()
                    dataSoldForShiftGet = dataSoldForShift.get();
                }
                // read String.valueOf(data.soldForShift.get())
                dataSoldForShiftJavaLangString = java.lang.String.valueOf(dataSoldForShiftGet);
            }
        }
        // `goodName` and `storeCount` are plain getters with no observer, so they refresh only
        // when the model is replaced, notifies `BR._all`, or a full pass runs.
        if ((dirtyFlags & 0x14L) != 0) {


                if (data != null) {
                    // read data.goodName
                    dataGoodName = data.getGoodName();
                    // read data.storeCount
                    dataStoreCount = data.getStoreCount();
                }
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // Writes the sold count only when its own bit, the model bit or the full-refresh bit
            // is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.soldForShiftLabel, dataSoldForShiftJavaLangString);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Both texts come from plain model getters; a null model writes null text to both
            // views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storeCountLabel, dataStoreCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView43, dataGoodName);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Written only under mask `0x15`, so a change to `soldForShift` alone leaves this
            // label untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.openedForShiftLabel, dataOpenedForShiftJavaLangString);
        }
        // Only the full-refresh bit installs the listener, so it is set once, during the
        // construction pass.
        if ((dirtyFlags & 0x10L) != 0) {

            // The same `callback` instance is reused; it forwards clicks to
            // `_internalCallbackOnClick` with source id 1.
            this.openTareButton.setOnClickListener(callback);
        }
    }
    /**
     * `sourceId` is not checked, because id 1 is the only callback this binding creates.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        ru.syvario.android.cashbox.gui.dialogs.AlcoholEgaisPreviewBottomSheet presenter = mPresenter;



        // With no presenter set, a click is ignored instead of throwing.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {

            presenter.onClickOpenTareButton();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.openedForShift
        flag 1 (0x2L): data.soldForShift
        flag 2 (0x4L): data
        flag 3 (0x8L): presenter
        flag 4 (0x10L): null
    flag mapping end*/
}
