/*
 * Binds the fragment_map_options_menu layout, whose ConstraintLayout root contains a close
 * ImageButton, a ScrollView and a LinearLayout. Both inflate overloads pass the inflated tree to
 * bind. bind looks up the three views in order and constructs the binding only when all of them
 * are found. The first missing view ends the search with a NullPointerException that names its id.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;

public final class FragmentMapOptionsMenuBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton mapOptionsMenuClose;

  @NonNull
  public final ScrollView poiMenuScrollView;

  @NonNull
  public final LinearLayout sectionList;

  private FragmentMapOptionsMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton mapOptionsMenuClose, @NonNull ScrollView poiMenuScrollView,
      @NonNull LinearLayout sectionList) {
    this.rootView = rootView;
    this.mapOptionsMenuClose = mapOptionsMenuClose;
    this.poiMenuScrollView = poiMenuScrollView;
    this.sectionList = sectionList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapOptionsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapOptionsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root matching layout params without attaching it. The
    // manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_map_options_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapOptionsMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Order of checks: close button, then scroll view, then section list. Each null breaks to the
    // throw with id set to that lookup's id.
    missingId: {
      id = R.id.mapOptionsMenuClose;
      ImageButton mapOptionsMenuClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (mapOptionsMenuClose == null) {
        break missingId;
      }

      id = R.id.poi_menu_scroll_view;
      ScrollView poiMenuScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (poiMenuScrollView == null) {
        break missingId;
      }

      id = R.id.sectionList;
      // Typed as LinearLayout, so a view with this id of another type throws ClassCastException
      // instead of reaching the missing-view path.
      LinearLayout sectionList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionList == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new FragmentMapOptionsMenuBinding((ConstraintLayout) rootView, mapOptionsMenuClose,
          poiMenuScrollView, sectionList);
    }
    // Example: if the close button and scroll view exist but sectionList does not, id equals
    // R.id.sectionList here, and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
