/*
 * Binds list_item_outcome_payment, a LinearLayout row, to an image and two text views for a
 * payment line. The inflate overloads build the row and funnel into bind. bind finds imageView15,
 * payment_sum and payment_title under the root and throws a NullPointerException naming the first
 * one that is missing. Instances come only from bind, so all three fields are non-null once an
 * object exists.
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

public final class ListItemOutcomePaymentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView15;

    @NonNull
    public final TextView paymentSum;

    @NonNull
    public final TextView paymentTitle;

    /**
     * Stores views that bind has already checked; nothing else constructs this class.
     */
    private ListItemOutcomePaymentBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageView15, @NonNull TextView paymentSum,
            @NonNull TextView paymentTitle) {
        this.rootView = rootView;
        this.imageView15 = imageView15;
        this.paymentSum = paymentSum;
        this.paymentTitle = paymentTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemOutcomePaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent decides only whether addView is called after inflation; the inflater itself
     * is always told not to attach, and a null parent with attachToParent true fails at addView.
     */
    @NonNull
    public static ListItemOutcomePaymentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_outcome_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemOutcomePaymentBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // Three lookups in order. A missing payment_sum, for example, leaves id at
        // R.id.payment_sum and skips the payment_title lookup entirely.
        missingId: {
            id = R.id.imageView15;
            ImageView imageView15 = (ImageView) rootView.findViewById(id);
            if (imageView15 == null) {
                break missingId;
            }

            id = R.id.payment_sum;
            TextView paymentSum = (TextView) rootView.findViewById(id);
            if (paymentSum == null) {
                break missingId;
            }

            id = R.id.payment_title;
            TextView paymentTitle = (TextView) rootView.findViewById(id);
            if (paymentTitle == null) {
                break missingId;
            }

            return new ListItemOutcomePaymentBinding((LinearLayout) rootView, imageView15,
                    paymentSum, paymentTitle);
        }
        // A missing view is signalled as a NullPointerException even though no null was
        // dereferenced, so callers that want to handle it must catch that type.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
