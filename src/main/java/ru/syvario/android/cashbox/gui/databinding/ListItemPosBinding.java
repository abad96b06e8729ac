/*
 * Binds list_item_pos, whose root is a FrameLayout, to two image views and the pos_name text.
 * inflate creates the row and passes it to bind. bind checks active_indicator, imageView22 and
 * pos_name in that order and constructs the binding only when all three are found. A missing ID
 * produces a NullPointerException whose message carries that ID's resource name.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ListItemPosBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found under the ID active_indicator; like every field here, it is set once in the
     * constructor and never reassigned.
     */
    @NonNull
    public final ImageView activeIndicator;

    @NonNull
    public final ImageView imageView22;

    @NonNull
    public final TextView posName;

    private ListItemPosBinding(@NonNull FrameLayout rootView, @NonNull ImageView activeIndicator,
            @NonNull ImageView imageView22, @NonNull TextView posName) {
        this.rootView = rootView;
        this.activeIndicator = activeIndicator;
        this.imageView22 = imageView22;
        this.posName = posName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemPosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for layout params during inflation; addView runs only when
     * attachToParent is true and then needs a non-null parent.
     */
    @NonNull
    public static ListItemPosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_pos, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemPosBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // If active_indicator is present but imageView22 is not, the break leaves id at
        // R.id.imageView22 and pos_name is never looked up.
        missingId: {
            id = R.id.active_indicator;
            ImageView activeIndicator = (ImageView) rootView.findViewById(id);
            if (activeIndicator == null) {
                break missingId;
            }

            id = R.id.imageView22;
            ImageView imageView22 = (ImageView) rootView.findViewById(id);
            if (imageView22 == null) {
                break missingId;
            }

            id = R.id.pos_name;
            TextView posName = (TextView) rootView.findViewById(id);
            if (posName == null) {
                break missingId;
            }

            // All three children were found; the root must be a FrameLayout, or this cast throws a
            // ClassCastException.
            return new ListItemPosBinding((FrameLayout) rootView, activeIndicator, imageView22,
                    posName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
