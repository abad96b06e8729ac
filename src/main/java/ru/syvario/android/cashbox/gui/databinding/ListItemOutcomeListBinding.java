/*
 * Binds list_item_outcome_list, a LinearLayout row, to seven typed views, among them the nested
 * debet_status LinearLayout and the debet_sum text. inflate creates the row from the layout
 * resource and forwards it to bind, which also accepts rows inflated elsewhere. bind looks up the
 * seven IDs one after another and breaks out at the first null, so id names the missing view. Only
 * on full success does it build the object through the private constructor. A view with the right
 * ID but a different class than its field fails with a ClassCastException at its cast.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ListItemOutcomeListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView carryOutStatus;

    /**
     * A nested LinearLayout resolved by ID, distinct from the root; the cast in bind requires that
     * exact class or a subclass.
     */
    @NonNull
    public final LinearLayout debetStatus;

    @NonNull
    public final TextView debetSum;

    @NonNull
    public final ImageView imageView10;

    @NonNull
    public final TextView outcomePartner;

    @NonNull
    public final TextView outcomeSum;

    @NonNull
    public final TextView outcomeTitle;

    private ListItemOutcomeListBinding(@NonNull LinearLayout rootView,
            @NonNull TextView carryOutStatus, @NonNull LinearLayout debetStatus,
            @NonNull TextView debetSum, @NonNull ImageView imageView10,
            @NonNull TextView outcomePartner, @NonNull TextView outcomeSum,
            @NonNull TextView outcomeTitle) {
        this.rootView = rootView;
        this.carryOutStatus = carryOutStatus;
        this.debetStatus = debetStatus;
        this.debetSum = debetSum;
        this.imageView10 = imageView10;
        this.outcomePartner = outcomePartner;
        this.outcomeSum = outcomeSum;
        this.outcomeTitle = outcomeTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): there is no parent, so the root's XML layout
     * params are not applied.
     */
    @NonNull
    public static ListItemOutcomeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches by itself; when attachToParent is true, addView is called on
     * parent, which must then be non-null.
     */
    @NonNull
    public static ListItemOutcomeListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_outcome_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemOutcomeListBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // Each of the seven lookups either assigns its local or breaks out. For example, if only
        // imageView10 is missing, the first three lookups succeed and id ends as R.id.imageView10.
        missingId: {
            id = R.id.carry_out_status;
            TextView carryOutStatus = (TextView) rootView.findViewById(id);
            if (carryOutStatus == null) {
                break missingId;
            }

            id = R.id.debet_status;
            LinearLayout debetStatus = (LinearLayout) rootView.findViewById(id);
            if (debetStatus == null) {
                break missingId;
            }

            id = R.id.debet_sum;
            TextView debetSum = (TextView) rootView.findViewById(id);
            if (debetSum == null) {
                break missingId;
            }

            id = R.id.imageView10;
            ImageView imageView10 = (ImageView) rootView.findViewById(id);
            if (imageView10 == null) {
                break missingId;
            }

            id = R.id.outcome_partner;
            TextView outcomePartner = (TextView) rootView.findViewById(id);
            if (outcomePartner == null) {
                break missingId;
            }

            id = R.id.outcome_sum;
            TextView outcomeSum = (TextView) rootView.findViewById(id);
            if (outcomeSum == null) {
                break missingId;
            }

            id = R.id.outcome_title;
            TextView outcomeTitle = (TextView) rootView.findViewById(id);
            if (outcomeTitle == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned non-null; the cast of the root to
            // LinearLayout is the last check.
            return new ListItemOutcomeListBinding((LinearLayout) rootView, carryOutStatus,
                    debetStatus, debetSum, imageView10, outcomePartner, outcomeSum, outcomeTitle);
        }
        // The ID left in id by the break is turned into its resource name, so the message
        // identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
