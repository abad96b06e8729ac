/*
 * Keeps the scale fragment's status views in step with a BaseViewModel by observing its
 * scaleOnline and scaleEnabled LiveData. Setting the view model, or a change in either LiveData,
 * sets a bit in mDirtyFlags and requests a rebind; executeBindings later takes and clears those
 * bits under the object's lock and rewrites only the views whose inputs changed. Bits 0x1, 0x2,
 * 0x4 and 0x8 stand for scaleOnline, scaleEnabled, the view model and a full refresh, so mask 0xd
 * selects views fed by scaleOnline, 0xe those fed by scaleEnabled, and 0xf any change.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import ru.syvario.android.cashbox.gui.BR;
import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.view_models.BaseViewModel;

public class FragmentScaleBindingImpl extends FragmentScaleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps three view IDs to slots 6, 7 and 8 of the bindings array that mapBindings fills for
        // the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.connected_status_layout, 6);
        sViewsWithIds.put(R.id.enabled_status_layout, 7);
        sViewsWithIds.put(R.id.textView58, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public FragmentScaleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a nine-slot array with the layout's views, which the private
        // constructor casts by index; a view of another type in any slot fails with
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentScaleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed values: local field 0 is scaleOnline, 1 is scaleEnabled and
        // 2 is the view model itself, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (Button) bindings[5]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            );
        this.applyBtn.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // invalidateAll comes last so the first binding pass runs only after every view field is
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags: bit 0x8 alone satisfies 0xd, 0xe and 0xf, so
                // all five bound views are rewritten on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the all-ones value mDirtyFlags holds before the
            // constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.viewmodel is the only variable of this layout; any other id is ignored and reported
        // as false so the caller knows it was not applied.
        if (BR.viewmodel == variableId) {
            setViewmodel((BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable BaseViewModel Viewmodel) {
        // Registering the new object as local field 2 makes its later property changes arrive
        // through onFieldChange.
        updateRegistration(2, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 is in all three masks, so a new view model, or null, refreshes every bound
            // view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the registration slots: 0 and 1 are registered in executeBindings,
        // 2 in setViewmodel; an unknown slot returns false and sets no bit.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelScaleOnline((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelScaleEnabled((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewmodel((BaseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelScaleOnline(LiveData<Boolean> ViewmodelScaleOnline, int fieldId) {
        // Only a whole-object change (BR._all) marks the views dirty; any other fieldId returns
        // false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelScaleEnabled(LiveData<Boolean> ViewmodelScaleEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(BaseViewModel Viewmodel, int fieldId) {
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
        // Copying and clearing under the lock means a change arriving while views are being
        // written sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<Boolean> viewmodelScaleOnline = null;
        Boolean viewmodelScaleOnlineGetValue = null;
        boolean viewmodelScaleOnlineSafe = false;
        LiveData<Boolean> viewmodelScaleEnabled = null;
        Boolean viewmodelScaleEnabledGetValue = null;
        boolean viewmodelScaleEnabledSafe = false;
        boolean scaleOnlineAndEnabled = false;
        int scaleOnlineColor = 0;
        String scaleOnlineText = null;
        String scaleEnabledText = null;
        String applyBtnText = null;
        String scaleStateText = null;
        // A null view model leaves both LiveData references null, and safeUnbox turns a null
        // Boolean into false, so the views then show not connected, a red tint, disabled and a
        // connect button.
        BaseViewModel viewmodel = mViewmodel;

        if ((dirtyFlags & 0xfL) != 0) {


            // Runs when scaleOnline, the view model or a full refresh is dirty; it registers the
            // current LiveData as local field 0 so later value changes set bit 0x1.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewmodel != null) {
                        // read viewmodel.scaleOnline
                        viewmodelScaleOnline = viewmodel.getScaleOnline();
                    }
                    updateLiveDataRegistration(0, viewmodelScaleOnline);


                    if (viewmodelScaleOnline != null) {
                        // read viewmodel.scaleOnline.getValue()
                        viewmodelScaleOnlineGetValue = viewmodelScaleOnline.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.scaleOnline.getValue())
                    viewmodelScaleOnlineSafe = ViewDataBinding.safeUnbox(viewmodelScaleOnlineGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewmodelScaleOnlineSafe) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x4000L;
                    }
                }
                    // read safeUnbox(viewmodel.scaleOnline.getValue()) ? @string/scale_is_connected : @string/scale_is_not_connected
                    scaleOnlineText = ((viewmodelScaleOnlineSafe) ? (mboundView2.getResources().getString(R.string.scale_is_connected)) : (mboundView2.getResources().getString(R.string.scale_is_not_connected)));
                    // read safeUnbox(viewmodel.scaleOnline.getValue()) ? @color/colorGreen : @color/colorRed
                    scaleOnlineColor = ((viewmodelScaleOnlineSafe) ? (getColorFromResource(mboundView1, R.color.colorGreen)) : (getColorFromResource(mboundView1, R.color.colorRed)));
            }


                    // scaleEnabled is also needed for the combined status text, so it is read on any change
                    if (viewmodel != null) {
                        // read viewmodel.scaleEnabled
                        viewmodelScaleEnabled = viewmodel.getScaleEnabled();
                    }
                    // Keeps local field 1 on the current view model's scaleEnabled LiveData, so
                    // bit 0x2 follows that object after the view model is swapped.
                    updateLiveDataRegistration(1, viewmodelScaleEnabled);


                    if (viewmodelScaleEnabled != null) {
                        // read viewmodel.scaleEnabled.getValue()
                        viewmodelScaleEnabledGetValue = viewmodelScaleEnabled.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.scaleEnabled.getValue())
                    viewmodelScaleEnabledSafe = ViewDataBinding.safeUnbox(viewmodelScaleEnabledGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewmodelScaleEnabledSafe) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                    }
                }
                // Bit 0x2000 records that scaleEnabled is true, the only case in which the
                // combined status text depends on scaleOnline.
                if((dirtyFlags & 0xfL) != 0) {
                    if(viewmodelScaleEnabledSafe) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0xeL) != 0) {
                    // read safeUnbox(viewmodel.scaleEnabled.getValue()) ? @string/scale_is_enabled : @string/scale_is_disabled
                    scaleEnabledText = ((viewmodelScaleEnabledSafe) ? (mboundView4.getResources().getString(R.string.scale_is_enabled)) : (mboundView4.getResources().getString(R.string.scale_is_disabled)));
                    // read safeUnbox(viewmodel.scaleEnabled.getValue()) ? @string/disconnect : @string/connect
                    applyBtnText = ((viewmodelScaleEnabledSafe) ? (applyBtn.getResources().getString(R.string.disconnect)) : (applyBtn.getResources().getString(R.string.connect)));
                }
        }
        // Example: only scaleEnabled changed (dirty 0x2) and it is now true. The 0xd block was
        // skipped, so scaleOnline has not been read yet; bit 0x2000 reads it here so the combined
        // text sees its real value rather than the default false.
        if ((dirtyFlags & 0x2000L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.scaleOnline
                        viewmodelScaleOnline = viewmodel.getScaleOnline();
                    }
                    updateLiveDataRegistration(0, viewmodelScaleOnline);


                    if (viewmodelScaleOnline != null) {
                        // read viewmodel.scaleOnline.getValue()
                        viewmodelScaleOnlineGetValue = viewmodelScaleOnline.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.scaleOnline.getValue())
                    viewmodelScaleOnlineSafe = ViewDataBinding.safeUnbox(viewmodelScaleOnlineGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewmodelScaleOnlineSafe) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x4000L;
                    }
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

                // scaleOnlineAndEnabled starts false and takes scaleOnline's value only when
                // scaleEnabled is true: true and true gives scale_connected_text, every other pair
                // gives scale_disconnected_text.
                if (viewmodelScaleEnabledSafe) {
                        scaleOnlineAndEnabled = viewmodelScaleOnlineSafe;
                }
            if((dirtyFlags & 0xfL) != 0) {
                if(scaleOnlineAndEnabled) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read scaleEnabled && scaleOnline ? @string/scale_connected_text : @string/scale_disconnected_text
                scaleStateText = ((scaleOnlineAndEnabled) ? (mboundView3.getResources().getString(R.string.scale_connected_text)) : (mboundView3.getResources().getString(R.string.scale_disconnected_text)));
        }
        // Writes only the views fed by scaleEnabled; with dirty 0x1 alone this is skipped and the
        // button keeps its text.
        if ((dirtyFlags & 0xeL) != 0) {

            TextViewBindingAdapter.setText(this.applyBtn, applyBtnText);
            TextViewBindingAdapter.setText(this.mboundView4, scaleEnabledText);
        }
        // With dirty 0x2 alone this is skipped, so the icon tint and the online text keep their
        // last values.
        if ((dirtyFlags & 0xdL) != 0) {
            // image tint is only available from API 21

            if(getBuildSdkInt() >= 21) {
            // Green when online and red otherwise, turned into a single-colour tint list.
            this.mboundView1.setImageTintList(Converters.convertColorToColorStateList(scaleOnlineColor));
            }
            TextViewBindingAdapter.setText(this.mboundView2, scaleOnlineText);
        }
        // The combined text is rewritten on any change, since it depends on both LiveData values
        // and on the view model.
        if ((dirtyFlags & 0xfL) != 0) {

                TextViewBindingAdapter.setText(this.mboundView3, scaleStateText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
