/*
 * Collects the views of the map holder layout, a ConstraintLayout root holding map, location and
 * overview buttons, along with two nested bindings for included sub-layouts. inflate builds the
 * layout and calls bind. bind looks up each id in order, wraps the two included views by handing
 * them to their own binding classes, and throws on the first absent id. Unlike the drawer-based
 * bindings, the root here is checked by a cast only when the instance is built.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import de.cyverix.app.R;

public final class ActivityMapHolderBinding {
  /**
   * The ConstraintLayout root, returned by getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding built from the view under the bottomSheet id, not that view itself.
   */
  @NonNull
  public final BottomSheetAthleteDetailsBinding bottomSheet;

  @NonNull
  public final CoordinatorLayout bottomSheetCoordinatorLayout;

  @NonNull
  public final FragmentContainerView googleMapsFragmentContainerView;

  @NonNull
  public final ImageButton mapOverviewButtonPOI;

  @NonNull
  public final ImageButton mapOverviewButtonZoom;

  @NonNull
  public final ConstraintLayout mapPremiumView;

  /**
   * Holds the binding built from the view under the mapUnlock id, not that view itself.
   */
  @NonNull
  public final UnlockDialogBinding mapUnlock;

  @NonNull
  public final ImageButton myLocationButton;

  /**
   * Stores the views and nested bindings exactly as bind resolved them.
   */
  private ActivityMapHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomSheetAthleteDetailsBinding bottomSheet,
      @NonNull CoordinatorLayout bottomSheetCoordinatorLayout,
      @NonNull FragmentContainerView googleMapsFragmentContainerView,
      @NonNull ImageButton mapOverviewButtonPOI, @NonNull ImageButton mapOverviewButtonZoom,
      @NonNull ConstraintLayout mapPremiumView, @NonNull UnlockDialogBinding mapUnlock,
      @NonNull ImageButton myLocationButton) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetCoordinatorLayout = bottomSheetCoordinatorLayout;
    this.googleMapsFragmentContainerView = googleMapsFragmentContainerView;
    this.mapOverviewButtonPOI = mapOverviewButtonPOI;
    this.mapOverviewButtonZoom = mapOverviewButtonZoom;
    this.mapPremiumView = mapPremiumView;
    this.mapUnlock = mapUnlock;
    this.myLocationButton = myLocationButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root is left unattached and without container LayoutParams.
   */
  @NonNull
  public static ActivityMapHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent only when asked, and then parent must be non-null.
   */
  @NonNull
  public static ActivityMapHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing id ends in NullPointerException. A root that is not a ConstraintLayout is only
   * detected at the final cast, after every lookup has passed.
   */
  @NonNull
  public static ActivityMapHolderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Any break jumps past the return to the lookup of the failing id's name.
    missingId: {
      id = R.id.bottomSheet;
      // Fetched as plain View because it is not stored directly; it is handed to the nested
      // binding instead.
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      // This nested bind runs before the remaining ids are checked, so any failure it raises
      // surfaces ahead of a sibling missing later in this sequence.
      BottomSheetAthleteDetailsBinding bottomSheetBinding = BottomSheetAthleteDetailsBinding.bind(bottomSheet);

      id = R.id.bottomSheetCoordinatorLayout;
      CoordinatorLayout bottomSheetCoordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.googleMapsFragmentContainerView;
      FragmentContainerView googleMapsFragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (googleMapsFragmentContainerView == null) {
        break missingId;
      }

      id = R.id.mapOverviewButtonPOI;
      ImageButton mapOverviewButtonPOI = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewButtonPOI == null) {
        break missingId;
      }

      id = R.id.mapOverviewButtonZoom;
      ImageButton mapOverviewButtonZoom = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewButtonZoom == null) {
        break missingId;
      }

      id = R.id.mapPremiumView;
      ConstraintLayout mapPremiumView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapPremiumView == null) {
        break missingId;
      }

      id = R.id.mapUnlock;
      // As with bottomSheet, this view only feeds the nested binding built just below.
      View mapUnlock = ViewBindings.findChildViewById(rootView, id);
      if (mapUnlock == null) {
        break missingId;
      }
      // The nested binding for mapUnlock is created right away, before myLocationButton is
      // checked.
      UnlockDialogBinding mapUnlockBinding = UnlockDialogBinding.bind(mapUnlock);

      id = R.id.myLocationButton;
      ImageButton myLocationButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (myLocationButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a root of another type throws
      // ClassCastException after all children were found.
      return new ActivityMapHolderBinding((ConstraintLayout) rootView, bottomSheetBinding,
          bottomSheetCoordinatorLayout, googleMapsFragmentContainerView, mapOverviewButtonPOI,
          mapOverviewButtonZoom, mapPremiumView, mapUnlockBinding, myLocationButton);
    }
    // id still holds the failed lookup, for example myLocationButton if that view alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
