/*
 * Binds the select-client screen layout to typed view references. `inflate` builds the view tree
 * from `R.layout.activity_select_client` and passes the root to `bind`. `bind` looks up the client
 * list, the delete button and the progress bar by id, then wraps them with the root in an
 * immutable holder. Callers either inflate a new tree or bind one that is already inflated. In
 * both paths a missing view stops the process with a `NullPointerException` that names the first
 * absent id.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.syvario.android.cashbox.gui.R;

public final class ActivitySelectClientBinding implements ViewBinding {

    @NonNull
    public final RecyclerView clientListRecycleView;

    @NonNull
    public final Button delClientButton;

    @NonNull
    public final ProgressBar progressBar4;

    /**
     * Private, so `bind` is the only way to create an instance, which means every field here has
     * already passed its null check.
     */
    private ActivitySelectClientBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull RecyclerView clientListRecycleView,
                                        @NonNull Button delClientButton,
                                        @NonNull ProgressBar progressBar4) {
        this.rootView = rootView;
        this.clientListRecycleView = clientListRecycleView;
        this.delClientButton = delClientButton;
        this.progressBar4 = progressBar4;
    }

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectClientBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with no attaching, so the root's layout params are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectClientBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and attaches afterwards by hand. Passing `attachToParent`
        // true with a null parent therefore fails at `addView` with a `NullPointerException`.
        View root = inflater.inflate(R.layout.activity_select_client, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectClientBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in `id` before the null check, so breaking out leaves `id` on
        // the first missing view. For example, if the list is found but `del_client_button` is
        // not, the error reports `R.id.del_client_button`.
        missingId: {
            id = R.id.client_list_recycle_view;
            RecyclerView clientListRecycleView = rootView.findViewById(id);
            if (clientListRecycleView == null) {
                break missingId;
            }

            id = R.id.del_client_button;
            Button delClientButton = rootView.findViewById(id);
            if (delClientButton == null) {
                break missingId;
            }

            id = R.id.progressBar4;
            ProgressBar progressBar4 = rootView.findViewById(id);
            if (progressBar4 == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a `ConstraintLayout`; any other
            // root type throws `ClassCastException` here.
            return new ActivitySelectClientBinding((ConstraintLayout) rootView, clientListRecycleView,
                    delClientButton, progressBar4);
        }
        // `getResourceName` turns the numeric id into its "package:type/name" form, so the message
        // shows a readable name rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
