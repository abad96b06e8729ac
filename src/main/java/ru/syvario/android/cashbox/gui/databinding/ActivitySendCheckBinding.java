/*
 * Binds the send-check screen, a tabbed layout with email and phone inputs and a
 * `BottomActionButton`, to typed fields. `inflate` creates the tree from
 * `R.layout.activity_send_check` and hands the root to `bind`. `bind` resolves nine views in a
 * fixed order and builds the holder only when all of them exist. Two of the lookups use framework
 * ids rather than app ids, because the `TabHost` in this layout depends on them. The first view
 * that is not found aborts the whole bind with a `NullPointerException` naming its id.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;

import ru.syvario.android.cashbox.gui.R;
import ru.syvario.android.cashbox.gui.ui.BottomActionButton;

public final class ActivitySendCheckBinding implements ViewBinding {

    /**
     * Root of the inflated tree; `getRoot` returns it so a caller can pass it to `setContentView`
     * or add it to a container.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Custom app view type, so the layout element with this id must be a `BottomActionButton` for
     * the assignment in `bind` to succeed.
     */
    @NonNull
    public final BottomActionButton bottomActionButton;

    @NonNull
    public final TextInputEditText clientEmail;

    @NonNull
    public final TextInputEditText clientPhone;

    @NonNull
    public final LinearLayout tab1;

    @NonNull
    public final LinearLayout tab2;

    /**
     * Tab container; its tab strip and content frame are the `tabs` and `tabcontent` fields below,
     * found under framework ids.
     */
    @NonNull
    public final TabHost tabHost;

    @NonNull
    public final FrameLayout tabcontent;

    @NonNull
    public final TabWidget tabs;

    @NonNull
    public final TextView textView59;

    /**
     * Private constructor reached only from `bind`, after every lookup has returned a non-null
     * view.
     */
    private ActivitySendCheckBinding(@NonNull LinearLayout rootView,
                                     @NonNull BottomActionButton bottomActionButton,
                                     @NonNull TextInputEditText clientEmail,
                                     @NonNull TextInputEditText clientPhone,
                                     @NonNull LinearLayout tab1,
                                     @NonNull LinearLayout tab2,
                                     @NonNull TabHost tabHost,
                                     @NonNull FrameLayout tabcontent,
                                     @NonNull TabWidget tabs,
                                     @NonNull TextView textView59) {
        this.rootView = rootView;
        this.bottomActionButton = bottomActionButton;
        this.clientEmail = clientEmail;
        this.clientPhone = clientPhone;
        this.tab1 = tab1;
        this.tab2 = tab2;
        this.tabHost = tabHost;
        this.tabcontent = tabcontent;
        this.tabs = tabs;
        this.textView59 = textView59;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySendCheckBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload: it inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySendCheckBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach always false and attaches manually afterwards. `attachToParent`
        // true combined with a null parent therefore throws at `addView`.
        View root = inflater.inflate(R.layout.activity_send_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySendCheckBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path. `id` always
        // holds the id of the lookup currently in progress, so the message names exactly the view
        // that was missing.
        missingId: {
            id = R.id.bottomActionButton;
            BottomActionButton bottomActionButton = rootView.findViewById(id);
            if (bottomActionButton == null) {
                break missingId;
            }

            id = R.id.client_email;
            TextInputEditText clientEmail = rootView.findViewById(id);
            if (clientEmail == null) {
                break missingId;
            }

            id = R.id.client_phone;
            TextInputEditText clientPhone = rootView.findViewById(id);
            if (clientPhone == null) {
                break missingId;
            }

            id = R.id.tab1;
            LinearLayout tab1 = rootView.findViewById(id);
            if (tab1 == null) {
                break missingId;
            }

            id = R.id.tab2;
            LinearLayout tab2 = rootView.findViewById(id);
            if (tab2 == null) {
                break missingId;
            }

            id = R.id.tabHost;
            TabHost tabHost = rootView.findViewById(id);
            if (tabHost == null) {
                break missingId;
            }

            // Uses the framework's `android.R.id.tabcontent`, not an app id. `TabHost.setup()`
            // finds its content frame and tab widget only under `android.R.id.tabcontent` and
            // `android.R.id.tabs`. Renaming these ids in the layout would break both this lookup
            // and the tab setup.
            id = android.R.id.tabcontent;
            FrameLayout tabcontent = rootView.findViewById(id);
            if (tabcontent == null) {
                break missingId;
            }

            id = android.R.id.tabs;
            TabWidget tabs = rootView.findViewById(id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.textView59;
            TextView textView59 = rootView.findViewById(id);
            if (textView59 == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a `LinearLayout`; a different root
            // type throws `ClassCastException`.
            return new ActivitySendCheckBinding((LinearLayout) rootView, bottomActionButton, clientEmail,
                    clientPhone, tab1, tab2, tabHost, tabcontent, tabs, textView59);
        }
        // Converts the numeric id into its resource name so the exception text identifies the view
        // directly.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
