/*
 * Binds main_activity, a layout whose root is a DrawerLayout, to its content container and its
 * navigation view. The inflate overloads create the layout and call bind. bind finds container and
 * nav_view by ID and reuses the root itself as the drawer. As a result, getRoot and the
 * drawerLayout field return the same object.
 */
package ru.syvario.android.cashbox.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

import ru.syvario.android.cashbox.gui.R;

public final class MainActivityBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final RelativeLayout container;

    /**
     * Same instance as rootView, held in a public field.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView navView;

    private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull RelativeLayout container,
            @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.container = container;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView follows only when attachToParent is true, and
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // Only container and nav_view are looked up by ID, so only they can be reported as
        // missing. If the root is not a DrawerLayout, the drawerLayout cast throws a
        // ClassCastException after container is found but before nav_view is looked up.
        missingId: {
            id = R.id.container;
            RelativeLayout container = (RelativeLayout) rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            // The root itself is the drawer layout.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.nav_view;
            NavigationView navView = (NavigationView) rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            // Both DrawerLayout arguments are the same root object, and its cast has already
            // succeeded once for the drawerLayout local.
            return new MainActivityBinding((DrawerLayout) rootView, container, drawerLayout,
                    navView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
