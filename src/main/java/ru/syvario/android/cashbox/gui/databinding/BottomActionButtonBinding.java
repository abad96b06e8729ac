/*
 * Binds the bottom action button layout: an action label and an amount label in a wrapper, plus a
 * progress bar in its own frame, all under a `RelativeLayout` root. `inflate` builds the tree from
 * `R.layout.bottom_action_button`, and `bind` resolves the five child views before wrapping them.
 * Keeping the progress bar in a separate frame from the labels lets a caller switch between
 * showing the labels and showing progress. A missing view stops `bind` with a
 * `NullPointerException` naming its id.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class BottomActionButtonBinding implements ViewBinding {

    /**
     * Root `RelativeLayout`; `getRoot` returns it unchanged.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView actionLabel;

    @NonNull
    public final TextView amountLabel;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * `FrameLayout` holding the `progressBar` field, kept separate from `wrapperLabel` so either
     * group can be shown on its own.
     */
    @NonNull
    public final FrameLayout progressBarLayout;

    @NonNull
    public final LinearLayout wrapperLabel;

    /**
     * Private; instances come only from `bind`, after every view has been found.
     */
    private BottomActionButtonBinding(@NonNull RelativeLayout rootView,
                                      @NonNull TextView actionLabel,
                                      @NonNull TextView amountLabel,
                                      @NonNull ProgressBar progressBar,
                                      @NonNull FrameLayout progressBarLayout,
                                      @NonNull LinearLayout wrapperLabel) {
        this.rootView = rootView;
        this.actionLabel = actionLabel;
        this.amountLabel = amountLabel;
        this.progressBar = progressBar;
        this.progressBarLayout = progressBarLayout;
        this.wrapperLabel = wrapperLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomActionButtonBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and then attaches manually. A true `attachToParent` with a null
        // `parent` throws at `addView`.
        View root = inflater.inflate(R.layout.bottom_action_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomActionButtonBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup assigns `id` before checking for null, so the `break` leaves `id` pointing
        // at the first missing view.
        missingId: {
            id = R.id.action_label;
            TextView actionLabel = rootView.findViewById(id);
            if (actionLabel == null) {
                break missingId;
            }

            id = R.id.amount_label;
            TextView amountLabel = rootView.findViewById(id);
            if (amountLabel == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_bar_layout;
            FrameLayout progressBarLayout = rootView.findViewById(id);
            if (progressBarLayout == null) {
                break missingId;
            }

            id = R.id.wrapper_label;
            LinearLayout wrapperLabel = rootView.findViewById(id);
            if (wrapperLabel == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a `RelativeLayout`.
            return new BottomActionButtonBinding((RelativeLayout) rootView, actionLabel, amountLabel,
                    progressBar, progressBarLayout, wrapperLabel);
        }
        // The resource name makes the message identify the view, for example the
        // `progress_bar_layout` id if that frame is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
