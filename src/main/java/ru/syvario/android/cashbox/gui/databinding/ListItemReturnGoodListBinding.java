/*
 * Binds list_item_return_good_list, a LinearLayout row, to six views: three labels, an editable
 * count field and two image buttons. Inflating goes through inflate, which hands the new row to
 * bind, and bind can also be used on a row created elsewhere. bind verifies the six IDs in order
 * and builds the object only if every one resolves, so each field is non-null. The first missing
 * ID is reported by name in a NullPointerException.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ListItemReturnGoodListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView goodAvialLabel;

    /**
     * Typed as EditText, so bind requires the view with ID good_count_field to be an EditText or a
     * subclass; a plain TextView there throws a ClassCastException.
     */
    @NonNull
    public final EditText goodCountField;

    @NonNull
    public final TextView goodCountLabel;

    @NonNull
    public final TextView goodNameLabel;

    /**
     * The two button fields come from the camel-case IDs minusCountButton and plusCountButton
     * exactly as they appear in R.id, unlike the snake_case IDs of the labels.
     */
    @NonNull
    public final ImageButton minusCountButton;

    @NonNull
    public final ImageButton plusCountButton;

    /**
     * Called only by bind, with the six children in the same order as the fields.
     */
    private ListItemReturnGoodListBinding(@NonNull LinearLayout rootView,
            @NonNull TextView goodAvialLabel, @NonNull EditText goodCountField,
            @NonNull TextView goodCountLabel, @NonNull TextView goodNameLabel,
            @NonNull ImageButton minusCountButton, @NonNull ImageButton plusCountButton) {
        this.rootView = rootView;
        this.goodAvialLabel = goodAvialLabel;
        this.goodCountField = goodCountField;
        this.goodCountLabel = goodCountLabel;
        this.goodNameLabel = goodNameLabel;
        this.minusCountButton = minusCountButton;
        this.plusCountButton = plusCountButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemReturnGoodListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches on its own; when attachToParent is true, addView is called on
     * parent, which then must not be null.
     */
    @NonNull
    public static ListItemReturnGoodListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_return_good_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemReturnGoodListBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // For example, if good_count_label is absent, id stops at R.id.good_count_label, and
        // good_name_label and both buttons are never looked up.
        missingId: {
            id = R.id.good_avial_label;
            TextView goodAvialLabel = (TextView) rootView.findViewById(id);
            if (goodAvialLabel == null) {
                break missingId;
            }

            id = R.id.good_count_field;
            EditText goodCountField = (EditText) rootView.findViewById(id);
            if (goodCountField == null) {
                break missingId;
            }

            id = R.id.good_count_label;
            TextView goodCountLabel = (TextView) rootView.findViewById(id);
            if (goodCountLabel == null) {
                break missingId;
            }

            id = R.id.good_name_label;
            TextView goodNameLabel = (TextView) rootView.findViewById(id);
            if (goodNameLabel == null) {
                break missingId;
            }

            id = R.id.minusCountButton;
            ImageButton minusCountButton = (ImageButton) rootView.findViewById(id);
            if (minusCountButton == null) {
                break missingId;
            }

            id = R.id.plusCountButton;
            ImageButton plusCountButton = (ImageButton) rootView.findViewById(id);
            if (plusCountButton == null) {
                break missingId;
            }

            // Every child has resolved; the root must be a LinearLayout for this cast to succeed.
            return new ListItemReturnGoodListBinding((LinearLayout) rootView, goodAvialLabel,
                    goodCountField, goodCountLabel, goodNameLabel, minusCountButton,
                    plusCountButton);
        }
        // Builds the message from the resource name of whichever ID caused the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
