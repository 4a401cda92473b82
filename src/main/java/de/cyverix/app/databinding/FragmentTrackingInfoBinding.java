/*
 * Binds the fragment_tracking_info layout, rooted in a ScrollView, to final typed fields for its
 * six required child views. Both inflate overloads finish in bind, which also accepts a root
 * inflated elsewhere. bind looks each child up by resource id in a fixed order and throws on the
 * first one missing, so a built instance never holds a null field.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.common.widget.RaceTimeTextView;

public final class FragmentTrackingInfoBinding {
  /**
   * getRoot returns this field; it is the view given to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RaceTimeTextView trackingCountdownTimeTextView;

  @NonNull
  public final MikaTextView trackingInfoContent0;

  @NonNull
  public final MikaTextView trackingInfoLabel0;

  @NonNull
  public final LinearLayout trackingInfoLayout;

  @NonNull
  public final LinearLayout trackingRaceInfoLayout;

  @NonNull
  public final RaceTimeTextView trackingRaceTimeTextView;

  /**
   * The constructor is private; bind is its only caller and passes references that are already
   * known to be non-null.
   */
  private FragmentTrackingInfoBinding(@NonNull ScrollView rootView,
      @NonNull RaceTimeTextView trackingCountdownTimeTextView,
      @NonNull MikaTextView trackingInfoContent0, @NonNull MikaTextView trackingInfoLabel0,
      @NonNull LinearLayout trackingInfoLayout, @NonNull LinearLayout trackingRaceInfoLayout,
      @NonNull RaceTimeTextView trackingRaceTimeTextView) {
    this.rootView = rootView;
    this.trackingCountdownTimeTextView = trackingCountdownTimeTextView;
    this.trackingInfoContent0 = trackingInfoContent0;
    this.trackingInfoLabel0 = trackingInfoLabel0;
    this.trackingInfoLayout = trackingInfoLayout;
    this.trackingRaceInfoLayout = trackingRaceInfoLayout;
    this.trackingRaceTimeTextView = trackingRaceTimeTextView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as calling the three-argument form with no parent and no attaching, so the
    // root keeps no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching afterwards makes the inflater return the layout root
    // instead of the parent, so bind receives the right view. When attachToParent is true, parent
    // must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tracking_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingInfoBinding bind(@NonNull View rootView) {
    int id;
    // A break keeps in id the id of the first child not found. For example, if
    // trackingCountdownTimeTextView and trackingInfoContent0 exist but trackingInfoLabel0 does
    // not, id is R.id.trackingInfoLabel0 and the message names it.
    missingId: {
      id = R.id.trackingCountdownTimeTextView;
      // The search covers only views below rootView, not rootView itself. A view of another class
      // under this id makes the cast throw ClassCastException.
      RaceTimeTextView trackingCountdownTimeTextView = (RaceTimeTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingCountdownTimeTextView == null) {
        break missingId;
      }

      id = R.id.trackingInfoContent0;
      MikaTextView trackingInfoContent0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoContent0 == null) {
        break missingId;
      }

      id = R.id.trackingInfoLabel0;
      MikaTextView trackingInfoLabel0 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLabel0 == null) {
        break missingId;
      }

      id = R.id.trackingInfoLayout;
      LinearLayout trackingInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLayout == null) {
        break missingId;
      }

      id = R.id.trackingRaceInfoLayout;
      LinearLayout trackingRaceInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingRaceInfoLayout == null) {
        break missingId;
      }

      id = R.id.trackingRaceTimeTextView;
      RaceTimeTextView trackingRaceTimeTextView = (RaceTimeTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingRaceTimeTextView == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after all six children were found.
      return new FragmentTrackingInfoBinding((ScrollView) rootView,
          trackingCountdownTimeTextView, trackingInfoContent0, trackingInfoLabel0,
          trackingInfoLayout, trackingRaceInfoLayout, trackingRaceTimeTextView);
    }
    // The id is converted to its resource name so the error names the missing view rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
