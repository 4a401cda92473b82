/*
 * Binds the navigation_drawer layout, whose root is a NavigationView containing a
 * LinearLayoutCompat. The inflate overloads create the layout and pass its root to bind. bind
 * performs a single child lookup and reuses the root as navigationView. A missing child raises a
 * NullPointerException naming its resource.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

import de.cyverix.app.R;

public final class NavigationDrawerBinding implements ViewBinding {
    /**
     * The same object as navigationView, because bind casts the root for both.
     */
    @NonNull
    private final NavigationView rootView;

    @NonNull
    public final LinearLayoutCompat navigationLayout;

    @NonNull
    public final NavigationView navigationView;

    private NavigationDrawerBinding(
        @NonNull NavigationView rootView,
        @NonNull LinearLayoutCompat navigationLayout,
        @NonNull NavigationView navigationView
    ) {
        this.rootView = rootView;
        this.navigationLayout = navigationLayout;
        this.navigationView = navigationView;
    }

    @Override
    @NonNull
    public NavigationView getRoot() {
        return rootView;
    }

    @NonNull
    public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
        // attachToRoot stays false so the drawer's own root is returned for bind. Setting
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.navigation_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavigationDrawerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.navigation_layout;
            LinearLayoutCompat navigationLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (navigationLayout == null) {
                break missingId;
            }

            // The root is the navigation view itself, so no lookup happens. A root of another type
            // throws ClassCastException.
            NavigationView navigationView = (NavigationView) rootView;

            return new NavigationDrawerBinding((NavigationView) rootView, navigationLayout, navigationView);
        }
        // Only navigation_layout can be missing, since it is the single lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
