/*
 * Binds nav_header, a LinearLayout, to three text views and one image: current_user_email,
 * current_user_name, imageView19 and point_of_sales_name. The inflate overloads create the header
 * and pass it to bind. bind looks up the four IDs in order and builds the binding only when all
 * are present. The first absent ID is converted to its resource name and thrown as a
 * NullPointerException.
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

public final class NavHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView currentUserEmail;

    @NonNull
    public final TextView currentUserName;

    @NonNull
    public final ImageView imageView19;

    @NonNull
    public final TextView pointOfSalesName;

    /**
     * Reached only from bind, so none of the four children can be null here.
     */
    private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView currentUserEmail,
            @NonNull TextView currentUserName, @NonNull ImageView imageView19,
            @NonNull TextView pointOfSalesName) {
        this.rootView = rootView;
        this.currentUserEmail = currentUserEmail;
        this.currentUserName = currentUserName;
        this.imageView19 = imageView19;
        this.pointOfSalesName = pointOfSalesName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is handed to the inflater only for layout params; attaching is a separate addView
     * call that needs a non-null parent when attachToParent is true.
     */
    @NonNull
    public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nav_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavHeaderBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // With current_user_email found but current_user_name missing, id stays at
        // R.id.current_user_name, and imageView19 and point_of_sales_name are skipped.
        missingId: {
            id = R.id.current_user_email;
            TextView currentUserEmail = (TextView) rootView.findViewById(id);
            if (currentUserEmail == null) {
                break missingId;
            }

            id = R.id.current_user_name;
            TextView currentUserName = (TextView) rootView.findViewById(id);
            if (currentUserName == null) {
                break missingId;
            }

            id = R.id.imageView19;
            ImageView imageView19 = (ImageView) rootView.findViewById(id);
            if (imageView19 == null) {
                break missingId;
            }

            id = R.id.point_of_sales_name;
            TextView pointOfSalesName = (TextView) rootView.findViewById(id);
            if (pointOfSalesName == null) {
                break missingId;
            }

            // All four lookups succeeded; a root that is not a LinearLayout throws a
            // ClassCastException here.
            return new NavHeaderBinding((LinearLayout) rootView, currentUserEmail, currentUserName,
                    imageView19, pointOfSalesName);
        }
        // The message names the resource of the ID left in id when the block was exited.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
