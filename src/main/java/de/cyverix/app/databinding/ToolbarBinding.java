/*
 * Binds the toolbar and its title view after inflate has added the toolbar layout straight into a
 * required parent. bind searches that parent, which also becomes the binding's root. A missing
 * toolbar or title ends with a NullPointerException naming its resource.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final MikaTextView toolbarTitle;

    private ToolbarBinding(
        @NonNull View rootView,
        @NonNull MaterialToolbar toolbar,
        @NonNull MikaTextView toolbarTitle
    ) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Needed because the annotation is not enforced and the layout has to go into a parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The views go under parent, and parent is then handed to bind as the root.
        inflater.inflate(R.layout.toolbar, parent);
        return bind(parent);
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // Set before each lookup, so the failure path names the toolbar or the title, whichever
        // was missing first.
        int id;
        missingId: {
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            MikaTextView toolbarTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            return new ToolbarBinding(rootView, toolbar, toolbarTitle);
        }
        // Reached only after a lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
