/*
 * Keeps the CRM settings views in step with a BaseViewModel by observing three of its LiveData
 * values plus the model itself, then writing the results into the views when the binding runs.
 * Each source owns one bit of mDirtyFlags: 0x1 crmConnection, 0x2 crmType, 0x4 crmCheckEnabled,
 * 0x8 the view model, and 0x10 is set by invalidateAll. Change callbacks only set bits and request
 * a rebind; executeBindings later takes and clears the bits under the lock, recomputes only the
 * expressions whose inputs are dirty and writes those to the views. crmConnection drives the
 * status text and icon, crmType the status hint text, and crmCheckEnabled the visibility of the
 * model controls and the switch state.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType;

public class FragmentCrmSettingsBindingImpl extends FragmentCrmSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots in the bindings array for views found by id rather than by tag;
     * slots 9 to 12 go to view3, check_test_crm, check_unique_datamatrix and view4.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view3, 9);
        sViewsWithIds.put(R.id.check_test_crm, 10);
        sViewsWithIds.put(R.id.check_unique_datamatrix, 11);
        sViewsWithIds.put(R.id.view4, 12);
    }
    /**
     * Root ConstraintLayout, taken from slot 0 of the bindings array; it has no public field.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentCrmSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, one slot for each index the private constructor
        // reads, 0 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentCrmSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local fields, matching slots 0 to 3 in onFieldChange; the
        // casts follow the superclass parameter order, so a wrong slot index here binds the wrong
        // view to a field.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[8]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[12]
            );
        // Clears the tags of the views taken from slots 0 to 8 once they are mapped; the views
        // found through sViewsWithIds are not touched.
        this.approveActionBtn.setTag(null);
        this.crmInfo.setTag(null);
        this.crmSpinner.setTag(null);
        this.crmStatusTxt.setTag(null);
        this.crmSwitch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtModel.setTag(null);
        this.txtStatus.setTag(null);
        this.view2.setTag(null);
        // Links the root view to this binding, then invalidateAll forces the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 falls inside every mask tested in executeBindings (0x19, 0x1a, 0x1c), so
                // every expression is recomputed; plain assignment also replaces any bits already
                // pending.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is pending; the field starts at all ones until the
            // constructor's invalidateAll replaces it with 0x10.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewmodel is recognised; the result tells the caller whether the id belongs to
        // this layout, and any other id leaves the binding unchanged.
        if (BR.viewmodel == variableId) {
            setViewmodel((ru.syvario.android.cashbox.gui.view_models.BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable ru.syvario.android.cashbox.gui.view_models.BaseViewModel Viewmodel) {
        // Slot 3 observes the new model in place of the one held there before, so a later change
        // reported by it reaches onFieldChange case 3 and sets bit 0x8.
        updateRegistration(3, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x8 is in all three view masks, so a new model refreshes every bound view and
            // re-registers its LiveData in executeBindings.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration: 0 crmConnection, 1 crmType, 2
        // crmCheckEnabled, 3 the view model; returning true tells the library a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelCrmConnection((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelCrmType((androidx.lifecycle.LiveData<ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType>) object, fieldId);
            case 2 :
                return onChangeViewmodelCrmCheckEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewmodel((ru.syvario.android.cashbox.gui.view_models.BaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelCrmConnection(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelCrmConnection, int fieldId) {
        // Only a whole-object notification (BR._all) counts as a change; bit 0x1 is then picked up
        // by mask 0x19, which refreshes crmInfo and the txtStatus icon.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCrmType(androidx.lifecycle.LiveData<ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType> ViewmodelCrmType, int fieldId) {
        // Bit 0x2 is picked up by mask 0x1a, which recomputes the crmStatusTxt text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelCrmCheckEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ViewmodelCrmCheckEnabled, int fieldId) {
        // Bit 0x4 is picked up by mask 0x1c, which updates the visibility group and the switch.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(ru.syvario.android.cashbox.gui.view_models.BaseViewModel Viewmodel, int fieldId) {
        // Same bit that setViewmodel sets, so a change reported by the model refreshes all three
        // view groups.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock, so a change arriving during this pass
        // sets fresh bits and requests its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelCrmInfo = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelCrmCheckEnabled = null;
        android.graphics.drawable.Drawable viewmodelCrmInfoGetContextGetDrawableRCDrawableIcWarningGreen24dpViewmodelCrmInfoGetContextGetDrawableRCDrawableIcWarningRed24dp = null;
        ru.syvario.android.cashbox.gui.view_models.BaseViewModel viewmodel = mViewmodel;
        boolean viewmodelCrmCheckEnabledGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewmodelCrmConnection = null;
        java.lang.Boolean viewmodelCrmCheckEnabledGetValue1 = null;
        int viewmodelCrmCheckEnabledViewGONEViewVISIBLE = 0;
        java.lang.Boolean viewmodelCrmConnectionGetValue = null;
        ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType viewmodelCrmTypeGetValue = null;
        boolean viewmodelAtol10 = false;
        androidx.lifecycle.LiveData<ru.syvario.android.cashbox.gui.core.api.app.entities.CRMType> viewmodelCrmType = null;
        boolean viewmodelDrataVo = false;
        boolean viewmodelCrmConnectionGetValue1 = false;
        java.lang.String crmStatusTxtMSPOSConnect = null;
        java.lang.String viewmodelAtol10Connect = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 = 0x1 | 0x8 | 0x10: the connection value is re-read when it changed, when the
            // model changed, or on full invalidation.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.crmConnection
                        viewmodelCrmConnection = viewmodel.getCrmConnection();
                    }
                    // Runs on every pass through this block, so a model returning a different
                    // LiveData, or null, moves or drops the slot 0 observation.
                    updateLiveDataRegistration(0, viewmodelCrmConnection);


                    if (viewmodelCrmConnection != null) {
                        // read viewmodel.crmConnection.getValue()
                        viewmodelCrmConnectionGetValue = viewmodelCrmConnection.getValue();
                    }


                    // read viewmodel.crmConnection.getValue()
                    viewmodelCrmConnectionGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelCrmConnectionGetValue);
                // safeUnbox turns a null value into false, so an unknown connection state shows
                // the unconnected text and the red icon.
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewmodelCrmConnectionGetValue1) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }



                    // read androidx.appcompat.content.res.AppCompatResources.getDrawable(txtStatus.getContext(), viewmodelCrmConnectionGetValue1 ? R.drawable.ic_warning_green_24dp : R.drawable.ic_warning_red_24dp)
                    viewmodelCrmInfoGetContextGetDrawableRCDrawableIcWarningGreen24dpViewmodelCrmInfoGetContextGetDrawableRCDrawableIcWarningRed24dp = androidx.appcompat.content.res.AppCompatResources.getDrawable(txtStatus.getContext(), viewmodelCrmConnectionGetValue1 ? R.drawable.ic_warning_green_24dp : R.drawable.ic_warning_red_24dp);
                    // read viewmodelCrmConnectionGetValue1 ? @string/crm_connected : @string/crm_unconnected
                    viewmodelCrmInfo = ((viewmodelCrmConnectionGetValue1) ? (crmInfo.getResources().getString(R.string.crm_connected)) : (crmInfo.getResources().getString(R.string.crm_unconnected)));
            }
            // 0x1a = 0x2 | 0x8 | 0x10: the type is re-read when it changed, when the model
            // changed, or on full invalidation.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.crmType
                        viewmodelCrmType = viewmodel.getCrmType();
                    }
                    updateLiveDataRegistration(1, viewmodelCrmType);


                    if (viewmodelCrmType != null) {
                        // read viewmodel.crmType.getValue()
                        viewmodelCrmTypeGetValue = viewmodelCrmType.getValue();
                    }


                    // read viewmodel.crmType.getValue() == CRMType.TALREVO_CLASSIC
                    viewmodelDrataVo = (viewmodelCrmTypeGetValue) == (CRMType.TALREVO_CLASSIC);
                // 0x2000 means the type is not TALREVO_CLASSIC. Only then is the ATOL_10
                // comparison made below.
                if((dirtyFlags & 0x1aL) != 0) {
                    // Bits 0x4000 and 0x2000 are set on the local copy only and never reach
                    // mDirtyFlags, so they steer this one pass.
                    if(viewmodelDrataVo) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
            // 0x1c = 0x4 | 0x8 | 0x10; a null enabled value unboxes to false, which hides the
            // controls and unchecks the switch.
            if ((dirtyFlags & 0x1cL) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.crmCheckEnabled
                        viewmodelCrmCheckEnabled = viewmodel.getCrmCheckEnabled();
                    }
                    updateLiveDataRegistration(2, viewmodelCrmCheckEnabled);


                    if (viewmodelCrmCheckEnabled != null) {
                        // read viewmodel.crmCheckEnabled.getValue()
                        viewmodelCrmCheckEnabledGetValue1 = viewmodelCrmCheckEnabled.getValue();
                    }


                    // read viewmodel.crmCheckEnabled.getValue()
                    viewmodelCrmCheckEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelCrmCheckEnabledGetValue1);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(viewmodelCrmCheckEnabledGetValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read viewmodel.crmCheckEnabled.getValue() ? View.VISIBLE : View.GONE
                    viewmodelCrmCheckEnabledViewGONEViewVISIBLE = ((viewmodelCrmCheckEnabledGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // Status text by type: ATOL_10 gives atol_connect; TALREVO_CLASSIC gives shtrih_connect
        // (set below); any other type or null gives mspos_connect.
        if ((dirtyFlags & 0x2000L) != 0) {

                // read viewmodel.crmType.getValue() == CRMType.ATOL_10
                viewmodelAtol10 = (viewmodelCrmTypeGetValue) == (CRMType.ATOL_10);
            if((dirtyFlags & 0x2000L) != 0) {
                if(viewmodelAtol10) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read viewmodel.crmType.getValue() == CRMType.ATOL_10 ? @string/atol_connect : @string/mspos_connect
                crmStatusTxtMSPOSConnect = ((viewmodelAtol10) ? (crmStatusTxt.getResources().getString(R.string.atol_connect)) : (crmStatusTxt.getResources().getString(R.string.mspos_connect)));
        }
        // Same mask as the type read, so viewmodelDrataVo and, when it is false,
        // crmStatusTxtMSPOSConnect are already computed for this pass.
        if ((dirtyFlags & 0x1aL) != 0) {

                // read viewmodel.crmType.getValue() == CRMType.TALREVO_CLASSIC ? @string/shtrih_connect : crmStatusTxtMSPOSConnect
                viewmodelAtol10Connect = ((viewmodelDrataVo) ? (crmStatusTxt.getResources().getString(R.string.shtrih_connect)) : (crmStatusTxtMSPOSConnect));
        }

        // Five views share one visibility value and are shown or hidden together; the switch is
        // only checked or unchecked, never hidden.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.approveActionBtn.setVisibility(viewmodelCrmCheckEnabledViewGONEViewVISIBLE);
            this.crmSpinner.setVisibility(viewmodelCrmCheckEnabledViewGONEViewVISIBLE);
            this.crmStatusTxt.setVisibility(viewmodelCrmCheckEnabledViewGONEViewVISIBLE);
            // CompoundButtonBindingAdapter skips the call when the switch already has this state.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.crmSwitch, viewmodelCrmCheckEnabledGetValue);
            this.txtModel.setVisibility(viewmodelCrmCheckEnabledViewGONEViewVISIBLE);
            this.view2.setVisibility(viewmodelCrmCheckEnabledViewGONEViewVISIBLE);
        }
        // Text and icon come from the same connection value in the same pass, so they cannot
        // disagree.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.crmInfo, viewmodelCrmInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.txtStatus, viewmodelCrmInfoGetContextGetDrawableRCDrawableIcWarningGreen24dpViewmodelCrmInfoGetContextGetDrawableRCDrawableIcWarningRed24dp);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // viewmodelAtol10Connect holds whichever status string the type chose, not only the
            // ATOL_10 one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.crmStatusTxt, viewmodelAtol10Connect);
        }
    }
    /**
     * Every read and write of this field is inside a synchronized(this) block; the all-ones start
     * value is replaced with 0x10 by the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
