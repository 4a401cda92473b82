/*
 * Binds the tracking_status_line layout: two ConstraintLayout containers, the trackingActiveText
 * view, and three ImageButton and MikaTextView pairs for logout, map and tracking trigger. inflate
 * attaches the layout to a required parent and runs bind on it. bind looks up nine views in field
 * order, stops at the first missing one and throws a NullPointerException naming its id; otherwise
 * it passes all nine to the private constructor. The resulting object is immutable, and getRoot
 * returns the view that was searched.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

/**
 * Every public field is a final reference set once. The binding itself neither listens to nor
 * changes the views.
 */
public final class TrackingStatusLineBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed ConstraintLayout, so the view with id linearLayout must be a ConstraintLayout or a
   * subclass, or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ConstraintLayout trackingActiveLine;

  @NonNull
  public final MikaTextView trackingActiveText;

  @NonNull
  public final ImageButton trackingStatusLineLogoutButton;

  @NonNull
  public final MikaTextView trackingStatusLineLogoutText;

  @NonNull
  public final ImageButton trackingStatusLineMapButton;

  @NonNull
  public final MikaTextView trackingStatusLineMapText;

  @NonNull
  public final ImageButton trackingStatusLineTrackingTriggerButton;

  @NonNull
  public final MikaTextView trackingStatusLineTrackingTriggerText;

  /**
   * Arguments arrive in the same order as the lookups in bind; the constructor only stores them.
   */
  private TrackingStatusLineBinding(@NonNull View rootView,
      @NonNull ConstraintLayout linearLayout, @NonNull ConstraintLayout trackingActiveLine,
      @NonNull MikaTextView trackingActiveText,
      @NonNull ImageButton trackingStatusLineLogoutButton,
      @NonNull MikaTextView trackingStatusLineLogoutText,
      @NonNull ImageButton trackingStatusLineMapButton,
      @NonNull MikaTextView trackingStatusLineMapText,
      @NonNull ImageButton trackingStatusLineTrackingTriggerButton,
      @NonNull MikaTextView trackingStatusLineTrackingTriggerText) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.trackingActiveLine = trackingActiveLine;
    this.trackingActiveText = trackingActiveText;
    this.trackingStatusLineLogoutButton = trackingStatusLineLogoutButton;
    this.trackingStatusLineLogoutText = trackingStatusLineLogoutText;
    this.trackingStatusLineMapButton = trackingStatusLineMapButton;
    this.trackingStatusLineMapText = trackingStatusLineMapText;
    this.trackingStatusLineTrackingTriggerButton = trackingStatusLineTrackingTriggerButton;
    this.trackingStatusLineTrackingTriggerText = trackingStatusLineTrackingTriggerText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingStatusLineBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so that on the jump out of the labeled block the error
    // path knows which view was absent.
    int id;
    // With nine sequential lookups, a missing trackingStatusLineMapText means six views were
    // already found. The last two ids, the tracking trigger button and text, are never searched.
    missingId: {
      id = R.id.linearLayout;
      ConstraintLayout linearLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.trackingActiveLine;
      ConstraintLayout trackingActiveLine = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingActiveLine == null) {
        break missingId;
      }

      id = R.id.trackingActiveText;
      MikaTextView trackingActiveText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingActiveText == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineLogoutButton;
      // Each button lookup is cast to ImageButton, so a view of another type under that id throws
      // ClassCastException before the null check.
      ImageButton trackingStatusLineLogoutButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineLogoutButton == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineLogoutText;
      MikaTextView trackingStatusLineLogoutText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineLogoutText == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineMapButton;
      ImageButton trackingStatusLineMapButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineMapButton == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineMapText;
      MikaTextView trackingStatusLineMapText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineMapText == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineTrackingTriggerButton;
      ImageButton trackingStatusLineTrackingTriggerButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineTrackingTriggerButton == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineTrackingTriggerText;
      MikaTextView trackingStatusLineTrackingTriggerText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineTrackingTriggerText == null) {
        break missingId;
      }

      return new TrackingStatusLineBinding(rootView, linearLayout, trackingActiveLine,
          trackingActiveText, trackingStatusLineLogoutButton, trackingStatusLineLogoutText,
          trackingStatusLineMapButton, trackingStatusLineMapText,
          trackingStatusLineTrackingTriggerButton, trackingStatusLineTrackingTriggerText);
    }
    // If the id has no entry in rootView's resources, getResourceName throws
    // Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TrackingStatusLineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Adds the layout to parent and then binds against parent itself, so all nine lookups search
    // every child of parent.
    inflater.inflate(R.layout.tracking_status_line, parent);
    return bind(parent);
  }
}
