/*
 * Binds the fragment_tracking_predicted layout, whose root is a ConstraintLayout, to final typed
 * fields. Both inflate overloads end in bind, which can also take a root inflated elsewhere. bind
 * looks up seven children by resource id in a fixed order and throws on the first one absent.
 * trackingPredictMainView is not looked up; bind fills it with the root, so it and getRoot return
 * the same object. Every field of a built instance is non-null.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTrackingPredictedBinding {
  /**
   * This is the same object as trackingPredictMainView; both are set from the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final MikaTextView trackingInfoLabel0;

  @NonNull
  public final Space trackingPredictBottomSpace;

  @NonNull
  public final ConstraintLayout trackingPredictBox0;

  /**
   * Holds the root view itself, not a child found by id, because findChildViewById never matches
   * the root it searches from.
   */
  @NonNull
  public final ConstraintLayout trackingPredictMainView;

  @NonNull
  public final MikaTextView trackingPredictTvContent0;

  @NonNull
  public final MikaTextView trackingPredictTvLabel0;

  /**
   * The constructor is private; only bind calls it, after its null checks have passed.
   */
  private FragmentTrackingPredictedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout bottomLinearLayout,
      @NonNull MikaTextView trackingInfoLabel0, @NonNull Space trackingPredictBottomSpace,
      @NonNull ConstraintLayout trackingPredictBox0,
      @NonNull ConstraintLayout trackingPredictMainView,
      @NonNull MikaTextView trackingPredictTvContent0,
      @NonNull MikaTextView trackingPredictTvLabel0) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomLinearLayout = bottomLinearLayout;
    this.trackingInfoLabel0 = trackingInfoLabel0;
    this.trackingPredictBottomSpace = trackingPredictBottomSpace;
    this.trackingPredictBox0 = trackingPredictBox0;
    this.trackingPredictMainView = trackingPredictMainView;
    this.trackingPredictTvContent0 = trackingPredictTvContent0;
    this.trackingPredictTvLabel0 = trackingPredictTvLabel0;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingPredictedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML layout parameters of the root are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingPredictedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand keeps the inflater's return value on the layout root,
    // which bind expects. A true attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_tracking_predicted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingPredictedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the first view not found. For example, if
    // bottomLayout exists but bottomLinearLayout does not, id is R.id.bottomLinearLayout and
    // nothing after it is searched.
    missingId: {
      id = R.id.bottomLayout;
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

      id = R.id.trackingPredictBottomSpace;
      Space trackingPredictBottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictBottomSpace == null) {
        break missingId;
      }

      id = R.id.trackingPredictBox0;
      ConstraintLayout trackingPredictBox0 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictBox0 == null) {
        break missingId;
      }

      // The main view is the layout's root itself
      ConstraintLayout trackingPredictMainView = (ConstraintLayout) rootView;

      // The root is cast to ConstraintLayout just above, inside this block. A root of another type
      // therefore throws ClassCastException before this lookup and the next one run. The main view
      // step leaves id unchanged, so failures here are reported under their own ids.
      id = R.id.trackingPredictTvContent0;
      MikaTextView trackingPredictTvContent0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictTvContent0 == null) {
        break missingId;
      }

      id = R.id.trackingPredictTvLabel0;
      MikaTextView trackingPredictTvLabel0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictTvLabel0 == null) {
        break missingId;
      }

      // This is reached only after all seven lookups succeeded; the root is passed both as the
      // root and, through trackingPredictMainView, as the main view.
      return new FragmentTrackingPredictedBinding((ConstraintLayout) rootView, bottomLayout,
          bottomLinearLayout, trackingInfoLabel0, trackingPredictBottomSpace,
          trackingPredictBox0, trackingPredictMainView, trackingPredictTvContent0,
          trackingPredictTvLabel0);
    }
    // The message carries the full resource name of the id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
