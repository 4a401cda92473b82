/*
 * Binds the fragment_google_maps layout: a FragmentContainerView for the map, an ImageButton, and
 * the ConstraintLayout root. The root is exposed twice, once as mapRoot and once through getRoot.
 * Inflating always ends in bind, which looks up the two child views and throws a
 * NullPointerException naming the first one it cannot find.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import de.cyverix.app.R;

public final class FragmentGoogleMapsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final ConstraintLayout mapRoot;

  @NonNull
  public final ImageButton switchVirtualEventLocation;

  private FragmentGoogleMapsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView map, @NonNull ConstraintLayout mapRoot,
      @NonNull ImageButton switchVirtualEventLocation) {
    this.rootView = rootView;
    this.map = map;
    this.mapRoot = mapRoot;
    this.switchVirtualEventLocation = switchVirtualEventLocation;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoogleMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoogleMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params. Attaching is done by hand below,
    // and a null parent with attachToParent set to true throws from addView.
    View root = inflater.inflate(R.layout.fragment_google_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoogleMapsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.map;
      FragmentContainerView map = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // Taken from rootView without a lookup, so mapRoot and getRoot() return the same object.
      // This step can fail only through the cast and never breaks to the throw.
      ConstraintLayout mapRoot = (ConstraintLayout) rootView;

      id = R.id.switchVirtualEventLocation;
      ImageButton switchVirtualEventLocation = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (switchVirtualEventLocation == null) {
        break missingId;
      }

      // Reached only when both the map container and the switch button were found.
      return new FragmentGoogleMapsBinding((ConstraintLayout) rootView, map, mapRoot,
          switchVirtualEventLocation);
    }
    // Example: with the map container present but switchVirtualEventLocation absent, id was
    // reassigned at the second lookup, so the message names switchVirtualEventLocation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
