/*
 * Wraps the list_item_good_list layout so callers reach its nine child views through typed,
 * non-null fields instead of repeated findViewById calls. Callers either inflate a new row with
 * one of the inflate overloads, both of which end in bind, or pass an already inflated row
 * straight to bind. bind resolves each ID under the given root, and the private constructor is
 * called only from there, so an instance exists only once every child has been found and cast. The
 * root must be a FrameLayout and each child must have the class its field declares, otherwise a
 * ClassCastException is thrown.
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

public final class ListItemGoodListBinding implements ViewBinding {
    /**
     * Top-level view of the layout: the same object that was passed to bind, and the one getRoot
     * returns.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView avialLabel;

    @NonNull
    public final FrameLayout customGoodImageLayout;

    @NonNull
    public final ImageView dataMatrixIcon;

    @NonNull
    public final TextView discountLabel;

    @NonNull
    public final ImageView favouriteStar;

    @NonNull
    public final FrameLayout goodImageLayout;

    @NonNull
    public final TextView goodName;

    @NonNull
    public final TextView goodPrice;

    @NonNull
    public final ImageView imageView;

    /**
     * Called only from bind, after every argument has been looked up and checked against null, so
     * it just stores them.
     */
    private ListItemGoodListBinding(@NonNull FrameLayout rootView, @NonNull TextView avialLabel,
            @NonNull FrameLayout customGoodImageLayout, @NonNull ImageView dataMatrixIcon,
            @NonNull TextView discountLabel, @NonNull ImageView favouriteStar,
            @NonNull FrameLayout goodImageLayout, @NonNull TextView goodName,
            @NonNull TextView goodPrice, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.avialLabel = avialLabel;
        this.customGoodImageLayout = customGoodImageLayout;
        this.dataMatrixIcon = dataMatrixIcon;
        this.discountLabel = discountLabel;
        this.favouriteStar = favouriteStar;
        this.goodImageLayout = goodImageLayout;
        this.goodName = goodName;
        this.goodPrice = goodPrice;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent, the root's layout params from the
     * XML are not applied.
     */
    @NonNull
    public static ListItemGoodListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always called with attach set to false; parent, when given, only supplies
     * layout params. Attaching, if requested, is done afterwards with addView, so parent must be
     * non-null whenever attachToParent is true.
     */
    @NonNull
    public static ListItemGoodListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_good_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemGoodListBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // A failed lookup breaks out of this block with id still holding the failing ID, and only
        // a full pass reaches the return inside it. For example, if avial_label is found but
        // custom_good_image_layout is not, control breaks with id equal to
        // R.id.custom_good_image_layout.
        missingId: {
            id = R.id.avial_label;
            TextView avialLabel = (TextView) rootView.findViewById(id);
            if (avialLabel == null) {
                break missingId;
            }

            id = R.id.custom_good_image_layout;
            FrameLayout customGoodImageLayout = (FrameLayout) rootView.findViewById(id);
            if (customGoodImageLayout == null) {
                break missingId;
            }

            id = R.id.data_matrix_icon;
            ImageView dataMatrixIcon = (ImageView) rootView.findViewById(id);
            if (dataMatrixIcon == null) {
                break missingId;
            }

            id = R.id.discount_label;
            TextView discountLabel = (TextView) rootView.findViewById(id);
            if (discountLabel == null) {
                break missingId;
            }

            id = R.id.favourite_star;
            ImageView favouriteStar = (ImageView) rootView.findViewById(id);
            if (favouriteStar == null) {
                break missingId;
            }

            id = R.id.good_image_layout;
            FrameLayout goodImageLayout = (FrameLayout) rootView.findViewById(id);
            if (goodImageLayout == null) {
                break missingId;
            }

            id = R.id.good_name;
            TextView goodName = (TextView) rootView.findViewById(id);
            if (goodName == null) {
                break missingId;
            }

            id = R.id.good_price;
            TextView goodPrice = (TextView) rootView.findViewById(id);
            if (goodPrice == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            // The root is cast only here, after all children are found, so a root of the wrong
            // class surfaces as a ClassCastException, not as a missing-ID message.
            return new ListItemGoodListBinding((FrameLayout) rootView, avialLabel,
                    customGoodImageLayout, dataMatrixIcon, discountLabel, favouriteStar,
                    goodImageLayout, goodName, goodPrice, imageView);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message;
        // this local String does not clash with the label of the same name, because Java keeps
        // labels in their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
