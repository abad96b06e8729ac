/*
 * Binds the close-shift dialog layout to typed fields: balance texts, a warning text, an
 * auto-encashment switch, its container layout and an input field for the remaining amount.
 * `inflate` builds the tree from `R.layout.alert_close_shift_dialog` and passes the root to
 * `bind`. `bind` finds eight views in a fixed order and builds the holder only when all eight
 * exist. A dialog would typically use `getRoot` as its custom view, with the fields read or
 * updated through this holder. Any missing view aborts with a `NullPointerException` naming its
 * id.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;

public final class AlertCloseShiftDialogBinding implements ViewBinding {

    /**
     * Root `LinearLayout` of the dialog content; `getRoot` returns exactly this instance.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * AppCompat switch, so the layout element must be a `SwitchCompat` (or a subclass) for the
     * assignment in `bind` to type-check at runtime.
     */
    @NonNull
    public final SwitchCompat autoEncashmentSwitch;

    @NonNull
    public final TextView currentBalance;

    @NonNull
    public final TextView currentBalanceCrm;

    @NonNull
    public final TextView diffSumWarning;

    /**
     * Container `LinearLayout` separate from the switch itself, so callers can show or hide that
     * whole section as one unit.
     */
    @NonNull
    public final LinearLayout layoutAutoCollection;

    @NonNull
    public final TextView remainsBalance;

    /**
     * Material text input; its content is editable text, and callers must parse it themselves.
     */
    @NonNull
    public final TextInputEditText remainsField;

    @NonNull
    public final TextView textView24;

    /**
     * Private; reached only from `bind` after all eight lookups succeed, so none of the fields is
     * ever null.
     */
    private AlertCloseShiftDialogBinding(@NonNull LinearLayout rootView,
                                         @NonNull SwitchCompat autoEncashmentSwitch,
                                         @NonNull TextView currentBalance,
                                         @NonNull TextView currentBalanceCrm,
                                         @NonNull TextView diffSumWarning,
                                         @NonNull LinearLayout layoutAutoCollection,
                                         @NonNull TextView remainsBalance,
                                         @NonNull TextInputEditText remainsField,
                                         @NonNull TextView textView24) {
        this.rootView = rootView;
        this.autoEncashmentSwitch = autoEncashmentSwitch;
        this.currentBalance = currentBalance;
        this.currentBalanceCrm = currentBalanceCrm;
        this.diffSumWarning = diffSumWarning;
        this.layoutAutoCollection = layoutAutoCollection;
        this.remainsBalance = remainsBalance;
        this.remainsField = remainsField;
        this.textView24 = textView24;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlertCloseShiftDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertCloseShiftDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always deferred to the explicit `addView` below. With `attachToParent`
        // true, `parent` must be non-null or `addView` throws.
        View root = inflater.inflate(R.layout.alert_close_shift_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlertCloseShiftDialogBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the same order as the fields. Each one sets `id` first, so after a
        // `break` the error reports the first missing view. For example, if `current_balance_crm`
        // is absent, the earlier two views were found and the later five are never searched.
        missingId: {
            id = R.id.auto_encashment_switch;
            SwitchCompat autoEncashmentSwitch = rootView.findViewById(id);
            if (autoEncashmentSwitch == null) {
                break missingId;
            }

            id = R.id.current_balance;
            TextView currentBalance = rootView.findViewById(id);
            if (currentBalance == null) {
                break missingId;
            }

            id = R.id.current_balance_crm;
            TextView currentBalanceCrm = rootView.findViewById(id);
            if (currentBalanceCrm == null) {
                break missingId;
            }

            id = R.id.diff_sum_warning;
            TextView diffSumWarning = rootView.findViewById(id);
            if (diffSumWarning == null) {
                break missingId;
            }

            id = R.id.layout_auto_collection;
            LinearLayout layoutAutoCollection = rootView.findViewById(id);
            if (layoutAutoCollection == null) {
                break missingId;
            }

            id = R.id.remains_balance;
            TextView remainsBalance = rootView.findViewById(id);
            if (remainsBalance == null) {
                break missingId;
            }

            id = R.id.remains_field;
            TextInputEditText remainsField = rootView.findViewById(id);
            if (remainsField == null) {
                break missingId;
            }

            id = R.id.textView24;
            TextView textView24 = rootView.findViewById(id);
            if (textView24 == null) {
                break missingId;
            }

            // The cast assumes the dialog layout's root is a `LinearLayout`; otherwise
            // `ClassCastException` is thrown.
            return new AlertCloseShiftDialogBinding((LinearLayout) rootView, autoEncashmentSwitch,
                    currentBalance, currentBalanceCrm, diffSumWarning, layoutAutoCollection, remainsBalance,
                    remainsField, textView24);
        }
        // Resolves the failing id to its resource name for a readable exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
