/*
 * Binds the image and text of map_poi_button after inflate has added them straight into the
 * caller's parent. The parent then acts as the binding's root, and bind searches it for both
 * children in order. A missing child raises a NullPointerException with its resource name.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class MapPoiButtonBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ShapeableImageView mapPoiButtonImage;

    @NonNull
    public final MikaTextView mapPoiButtonText;

    private MapPoiButtonBinding(
        @NonNull View rootView,
        @NonNull ShapeableImageView mapPoiButtonImage,
        @NonNull MikaTextView mapPoiButtonText
    ) {
        this.rootView = rootView;
        this.mapPoiButtonImage = mapPoiButtonImage;
        this.mapPoiButtonText = mapPoiButtonText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MapPoiButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Needed at runtime despite the annotation, because the layout can only be added into an
        // existing parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Adds the inflated views under parent, then binds against parent rather than against a
        // separate root.
        inflater.inflate(R.layout.map_poi_button, parent);
        return bind(parent);
    }

    @NonNull
    public static MapPoiButtonBinding bind(@NonNull View rootView) {
        // Holds the id of the view currently looked up, so the message after the block can name
        // it.
        int id;
        missingId: {
            id = R.id.mapPoiButtonImage;
            ShapeableImageView mapPoiButtonImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (mapPoiButtonImage == null) {
                break missingId;
            }

            id = R.id.mapPoiButtonText;
            MikaTextView mapPoiButtonText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
            if (mapPoiButtonText == null) {
                break missingId;
            }

            return new MapPoiButtonBinding(rootView, mapPoiButtonImage, mapPoiButtonText);
        }
        // Only the first missing view is reported, because the block is left at the first null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
