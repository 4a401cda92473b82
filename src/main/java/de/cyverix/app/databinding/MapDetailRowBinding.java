/*
 * Binds the children of map_detail_row after they have been placed directly into a parent supplied
 * by the caller. inflate adds the layout's views to that parent and then runs bind on the parent
 * itself, so the binding's root is the parent and not a view created by the layout. bind resolves
 * the three text views and then the separator, and throws a NullPointerException naming the first
 * id it cannot find.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class MapDetailRowBinding implements ViewBinding {
    /**
     * When created by inflate this is the caller's parent. When bind is called directly, it is
     * whatever view was passed in.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final MikaTextView mapDetailRowLeftText;

    @NonNull
    public final MikaTextView mapDetailRowMiddleText;

    @NonNull
    public final MikaTextView mapDetailRowRightText;

    @NonNull
    public final View mapDetailRowSeparator;

    private MapDetailRowBinding(
        @NonNull View rootView,
        @NonNull MikaTextView mapDetailRowLeftText,
        @NonNull MikaTextView mapDetailRowMiddleText,
        @NonNull MikaTextView mapDetailRowRightText,
        @NonNull View mapDetailRowSeparator
    ) {
        this.rootView = rootView;
        this.mapDetailRowLeftText = mapDetailRowLeftText;
        this.mapDetailRowMiddleText = mapDetailRowMiddleText;
        this.mapDetailRowRightText = mapDetailRowRightText;
        this.mapDetailRowSeparator = mapDetailRowSeparator;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MapDetailRowBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An explicit check, because the @NonNull annotation is not enforced at runtime. Unlike
        // the attachable bindings, this layout cannot be inflated without a parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the new views to parent. Its return value is ignored
        // because parent is what bind searches.
        inflater.inflate(R.layout.map_detail_row, parent);
        return bind(parent);
    }

    @NonNull
    public static MapDetailRowBinding bind(@NonNull View rootView) {
        // Updated before every lookup so the failure path knows which id was missing.
        int id;
        missingId: {
            id = R.id.mapDetailRowLeftText;
            MikaTextView mapDetailRowLeftText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (mapDetailRowLeftText == null) {
                break missingId;
            }

            id = R.id.mapDetailRowMiddleText;
            MikaTextView mapDetailRowMiddleText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (mapDetailRowMiddleText == null) {
                break missingId;
            }

            id = R.id.mapDetailRowRightText;
            MikaTextView mapDetailRowRightText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (mapDetailRowRightText == null) {
                break missingId;
            }

            id = R.id.mapDetailRowSeparator;
            View mapDetailRowSeparator = ViewBindings.findChildViewById(rootView, id);
            if (mapDetailRowSeparator == null) {
                break missingId;
            }

            return new MapDetailRowBinding(rootView, mapDetailRowLeftText, mapDetailRowMiddleText,
                    mapDetailRowRightText, mapDetailRowSeparator);
        }
        // Reached only after a break, for example when no mapDetailRowSeparator is found below
        // rootView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
