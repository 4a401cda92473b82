/*
 * Binds the fragment_tracking_splits layout, rooted in a ScrollView, to final typed fields. Both
 * inflate overloads inflate the layout and hand the root to bind, which may also be called
 * directly on a root inflated elsewhere. bind looks up eight required children by resource id, one
 * after another, and throws on the first one absent. Because of that check, a built instance has a
 * non-null reference in every field. Unlike the predicted layout's binding, trackingSplitsMainView
 * is found by id below the root, not taken from the root.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTrackingSplitsBinding {
  /**
   * This is the view given to bind, cast to ScrollView and returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final MikaTextView trackingInfoLabel0;

  @NonNull
  public final Space trackingSplitsBottomSpace;

  @NonNull
  public final ConstraintLayout trackingSplitsBox0;

  /**
   * This is found by id among the descendants of the root, so it is a different object from the
   * root.
   */
  @NonNull
  public final ConstraintLayout trackingSplitsMainView;

  @NonNull
  public final MikaTextView trackingSplitsTvContent0;

  @NonNull
  public final MikaTextView trackingSplitsTvLabel0;

  /**
   * The constructor is private; instances come only from bind, which has already rejected null
   * lookups.
   */
  private FragmentTrackingSplitsBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout bottomLinearLayout,
      @NonNull MikaTextView trackingInfoLabel0, @NonNull Space trackingSplitsBottomSpace,
      @NonNull ConstraintLayout trackingSplitsBox0,
      @NonNull ConstraintLayout trackingSplitsMainView,
      @NonNull MikaTextView trackingSplitsTvContent0,
      @NonNull MikaTextView trackingSplitsTvLabel0) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomLinearLayout = bottomLinearLayout;
    this.trackingInfoLabel0 = trackingInfoLabel0;
    this.trackingSplitsBottomSpace = trackingSplitsBottomSpace;
    this.trackingSplitsBox0 = trackingSplitsBox0;
    this.trackingSplitsMainView = trackingSplitsMainView;
    this.trackingSplitsTvContent0 = trackingSplitsTvContent0;
    this.trackingSplitsTvLabel0 = trackingSplitsTvLabel0;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingSplitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout parameters are dropped and the caller has to attach
    // the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingSplitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root for bind; attaching
    // happens manually below. parent must be non-null when attachToParent is true, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tracking_splits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingSplitsBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so leaving the block by break keeps the first missing
    // view's id. For example, if trackingSplitsMainView is absent, the five lookups before it
    // succeed, id holds R.id.trackingSplitsMainView, and the last two searches are skipped.
    missingId: {
      id = R.id.bottomLayout;
      // findChildViewById looks only below rootView. A view under this id with a different class
      // makes the cast throw ClassCastException.
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottomLinearLayout;
      LinearLayout bottomLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLinearLayout == null) {
        break missingId;
      }

      id = R.id.trackingInfoLabel0;
      MikaTextView trackingInfoLabel0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLabel0 == null) {
        break missingId;
      }

      id = R.id.trackingSplitsBottomSpace;
      Space trackingSplitsBottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsBottomSpace == null) {
        break missingId;
      }

      id = R.id.trackingSplitsBox0;
      ConstraintLayout trackingSplitsBox0 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsBox0 == null) {
        break missingId;
      }

      id = R.id.trackingSplitsMainView;
      ConstraintLayout trackingSplitsMainView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsMainView == null) {
        break missingId;
      }

      id = R.id.trackingSplitsTvContent0;
      MikaTextView trackingSplitsTvContent0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsTvContent0 == null) {
        break missingId;
      }

      id = R.id.trackingSplitsTvLabel0;
      MikaTextView trackingSplitsTvLabel0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsTvLabel0 == null) {
        break missingId;
      }

      // This runs only when all eight views were found; the root cast here throws
      // ClassCastException if the layout root is not a ScrollView.
      return new FragmentTrackingSplitsBinding((ScrollView) rootView, bottomLayout,
          bottomLinearLayout, trackingInfoLabel0, trackingSplitsBottomSpace,
          trackingSplitsBox0, trackingSplitsMainView, trackingSplitsTvContent0,
          trackingSplitsTvLabel0);
    }
    // The numeric id becomes a resource name so the NullPointerException message points to the
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
