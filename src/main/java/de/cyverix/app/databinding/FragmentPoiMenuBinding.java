/*
 * Binds the fragment_poi_menu layout: two GridLayout and TextView pairs under a ConstraintLayout
 * root. inflate builds the view tree and hands it to bind. bind resolves the four children by id
 * in field order and creates the binding only after all four are found, so every field of a
 * returned binding is non-null. The class stores nothing besides these view references.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;

public final class FragmentPoiMenuBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridLayout mapPOIMenuGrid;

  @NonNull
  public final TextView mapPOIMenuTitle;

  @NonNull
  public final GridLayout mapStyleGrid;

  @NonNull
  public final TextView mapStyleTitle;

  private FragmentPoiMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridLayout mapPOIMenuGrid, @NonNull TextView mapPOIMenuTitle,
      @NonNull GridLayout mapStyleGrid, @NonNull TextView mapStyleTitle) {
    this.rootView = rootView;
    this.mapPOIMenuGrid = mapPOIMenuGrid;
    this.mapPOIMenuTitle = mapPOIMenuTitle;
    this.mapStyleGrid = mapStyleGrid;
    this.mapStyleTitle = mapStyleTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoiMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPoiMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to during inflation. A true
    // attachToParent adds the view afterward and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_poi_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPoiMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The menu grid and its title are checked first, then the style grid and its title. The first
    // null jumps past the return to the throw, with id still naming that view.
    missingId: {
      id = R.id.mapPOIMenuGrid;
      GridLayout mapPOIMenuGrid = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapPOIMenuGrid == null) {
        break missingId;
      }

      id = R.id.mapPOIMenuTitle;
      // Declared as a plain TextView, so any TextView subclass with this id passes the cast.
      TextView mapPOIMenuTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mapPOIMenuTitle == null) {
        break missingId;
      }

      id = R.id.mapStyleGrid;
      GridLayout mapStyleGrid = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapStyleGrid == null) {
        break missingId;
      }

      id = R.id.mapStyleTitle;
      TextView mapStyleTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mapStyleTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root cast here can still throw
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentPoiMenuBinding((ConstraintLayout) rootView, mapPOIMenuGrid, mapPOIMenuTitle,
          mapStyleGrid, mapStyleTitle);
    }
    // Example: if mapPOIMenuGrid and mapPOIMenuTitle exist but mapStyleGrid is missing, the fourth
    // lookup never runs, and the message names R.id.mapStyleGrid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
