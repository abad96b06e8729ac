/*
 * Binds the list_item_operations_list layout, whose root is a LinearLayout, to five typed fields
 * for one row: comment, icon, partner, sum and title. Either inflate overload creates the view and
 * passes it to bind, and bind can also be called on an existing row. bind checks the five IDs in
 * the order written and throws a NullPointerException naming the first one that is absent, so a
 * successful instance never holds a null field.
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

public final class ListItemOperationsListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView comment;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView partner;

    @NonNull
    public final TextView sum;

    @NonNull
    public final TextView title;

    /**
     * Reachable only through bind, which has already verified that each argument is non-null.
     */
    private ListItemOperationsListBinding(@NonNull LinearLayout rootView, @NonNull TextView comment,
            @NonNull ImageView icon, @NonNull TextView partner, @NonNull TextView sum,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.comment = comment;
        this.icon = icon;
        this.partner = partner;
        this.sum = sum;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemOperationsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params to the inflater; attaching happens through addView
     * afterwards, so bind receives the same root either way. A true attachToParent with a null
     * parent fails at addView.
     */
    @NonNull
    public static ListItemOperationsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_operations_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemOperationsListBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // Order matters only for the message. With both partner and sum absent, id is left at
        // R.id.partner, and that is the name reported.
        missingId: {
            id = R.id.comment;
            TextView comment = (TextView) rootView.findViewById(id);
            if (comment == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = (ImageView) rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.partner;
            TextView partner = (TextView) rootView.findViewById(id);
            if (partner == null) {
                break missingId;
            }

            id = R.id.sum;
            TextView sum = (TextView) rootView.findViewById(id);
            if (sum == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new ListItemOperationsListBinding((LinearLayout) rootView, comment, icon,
                    partner, sum, title);
        }
        // Converts the stored int back into a readable resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
