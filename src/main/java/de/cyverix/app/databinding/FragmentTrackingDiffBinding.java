/*
 * Binds the views of the fragment_tracking_diff layout, whose root is a ScrollView, to final typed
 * fields so callers can reach them without repeated lookups. Both inflate overloads end in bind,
 * and bind can also be called on a root that was inflated elsewhere. bind finds the eight required
 * children by resource id in a fixed order and throws on the first one that is absent. Because of
 * that check, every field of a built instance is non-null. An instance holds nothing beyond these
 * references and the root.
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

public final class FragmentTrackingDiffBinding {
  /**
   * This is the view passed to bind, cast to ScrollView; getRoot is the only way out for it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final Space trackingDiffBottomSpace;

  @NonNull
  public final ConstraintLayout trackingDiffBox0;

  @NonNull
  public final ConstraintLayout trackingDiffMainView;

  @NonNull
  public final MikaTextView trackingDiffTvContent0;

  @NonNull
  public final MikaTextView trackingDiffTvLabel0;

  @NonNull
  public final MikaTextView trackingInfoLabel0;

  /**
   * The constructor is private, so bind is the only path to an instance, and bind passes only
   * references it has already checked for null.
   */
  private FragmentTrackingDiffBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout bottomLinearLayout,
      @NonNull Space trackingDiffBottomSpace, @NonNull ConstraintLayout trackingDiffBox0,
      @NonNull ConstraintLayout trackingDiffMainView, @NonNull MikaTextView trackingDiffTvContent0,
      @NonNull MikaTextView trackingDiffTvLabel0, @NonNull MikaTextView trackingInfoLabel0) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomLinearLayout = bottomLinearLayout;
    this.trackingDiffBottomSpace = trackingDiffBottomSpace;
    this.trackingDiffBox0 = trackingDiffBox0;
    this.trackingDiffMainView = trackingDiffMainView;
    this.trackingDiffTvContent0 = trackingDiffTvContent0;
    this.trackingDiffTvLabel0 = trackingDiffTvLabel0;
    this.trackingInfoLabel0 = trackingInfoLabel0;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingDiffBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's XML layout parameters, and the caller must
    // add the returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingDiffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent goes to the inflater as false and the view is attached by hand below. That
    // way the inflater returns the layout root rather than the parent, which is what bind needs. A
    // true flag with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tracking_diff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingDiffBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first view not
    // found. For example, if trackingDiffBox0 is absent, the first three lookups succeed, id
    // becomes R.id.trackingDiffBox0, and no later lookup runs.
    missingId: {
      id = R.id.bottomLayout;
      // findChildViewById searches below rootView but never matches rootView itself. If the view
      // under this id has another class, the cast throws ClassCastException.
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottomLinearLayout;
      LinearLayout bottomLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLinearLayout == null) {
        break missingId;
      }

      id = R.id.trackingDiffBottomSpace;
      Space trackingDiffBottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffBottomSpace == null) {
        break missingId;
      }

      id = R.id.trackingDiffBox0;
      ConstraintLayout trackingDiffBox0 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffBox0 == null) {
        break missingId;
      }

      id = R.id.trackingDiffMainView;
      ConstraintLayout trackingDiffMainView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffMainView == null) {
        break missingId;
      }

      id = R.id.trackingDiffTvContent0;
      MikaTextView trackingDiffTvContent0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffTvContent0 == null) {
        break missingId;
      }

      id = R.id.trackingDiffTvLabel0;
      MikaTextView trackingDiffTvLabel0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffTvLabel0 == null) {
        break missingId;
      }

      id = R.id.trackingInfoLabel0;
      MikaTextView trackingInfoLabel0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLabel0 == null) {
        break missingId;
      }

      // This is reached only when all eight lookups returned non-null. The cast of the root runs
      // here, after the lookups, and throws ClassCastException if the layout root is not a
      // ScrollView.
      return new FragmentTrackingDiffBinding((ScrollView) rootView, bottomLayout,
          bottomLinearLayout, trackingDiffBottomSpace, trackingDiffBox0, trackingDiffMainView,
          trackingDiffTvContent0, trackingDiffTvLabel0, trackingInfoLabel0);
    }
    // The int id is turned into its full resource name so the message identifies the view. Callers
    // handling a missing view must catch NullPointerException, since that is the type thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
