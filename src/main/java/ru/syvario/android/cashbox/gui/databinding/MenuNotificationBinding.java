/*
 * Binds menu_notification, a layout whose only exposed view is its FrameLayout root. inflate
 * creates the layout, and bind wraps it without looking up any child IDs.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

import ru.syvario.android.cashbox.gui.R;

public final class MenuNotificationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private MenuNotificationBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only provides layout params here; attaching happens through addView and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.menu_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuNotificationBinding bind(@NonNull View rootView) {
        // A plain null check instead of per-ID lookups: a null root throws a NullPointerException
        // with the message rootView, and a non-null root that is not a FrameLayout fails the cast
        // below.
        Objects.requireNonNull(rootView, "rootView");

        return new MenuNotificationBinding((FrameLayout) rootView);
    }
}
