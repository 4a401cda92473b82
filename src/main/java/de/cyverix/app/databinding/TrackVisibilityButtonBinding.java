/*
 * Binds the track_visibility_button layout: a ShapeableImageView, a plain View and four
 * MikaTextView fields. inflate attaches the layout to a required parent, then bind looks up the
 * six views by id beneath that parent in field order and builds an immutable binding. The first id
 * with no matching view ends the lookup with a NullPointerException naming it.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

/**
 * Holds references only; it creates no views itself, and the fields are never reassigned after
 * construction.
 */
public final class TrackVisibilityButtonBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MikaTextView mapPoiButtonFavorites;

  @NonNull
  public final ShapeableImageView mapPoiButtonImage;

  @NonNull
  public final MikaTextView mapPoiButtonOverlay;

  @NonNull
  public final MikaTextView mapPoiButtonSubtitle;

  @NonNull
  public final MikaTextView mapPoiButtonTitle;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View mapPoiButtonTrackColor;

  private TrackVisibilityButtonBinding(@NonNull View rootView,
      @NonNull MikaTextView mapPoiButtonFavorites, @NonNull ShapeableImageView mapPoiButtonImage,
      @NonNull MikaTextView mapPoiButtonOverlay, @NonNull MikaTextView mapPoiButtonSubtitle,
      @NonNull MikaTextView mapPoiButtonTitle, @NonNull View mapPoiButtonTrackColor) {
    this.rootView = rootView;
    this.mapPoiButtonFavorites = mapPoiButtonFavorites;
    this.mapPoiButtonImage = mapPoiButtonImage;
    this.mapPoiButtonOverlay = mapPoiButtonOverlay;
    this.mapPoiButtonSubtitle = mapPoiButtonSubtitle;
    this.mapPoiButtonTitle = mapPoiButtonTitle;
    this.mapPoiButtonTrackColor = mapPoiButtonTrackColor;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackVisibilityButtonBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the failure path can report which id was missing.
    int id;
    missingId: {
      id = R.id.mapPoiButtonFavorites;
      MikaTextView mapPoiButtonFavorites = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonFavorites == null) {
        break missingId;
      }

      id = R.id.mapPoiButtonImage;
      ShapeableImageView mapPoiButtonImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonImage == null) {
        break missingId;
      }

      id = R.id.mapPoiButtonOverlay;
      MikaTextView mapPoiButtonOverlay = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonOverlay == null) {
        break missingId;
      }

      id = R.id.mapPoiButtonSubtitle;
      MikaTextView mapPoiButtonSubtitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.mapPoiButtonTitle;
      MikaTextView mapPoiButtonTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonTitle == null) {
        break missingId;
      }

      id = R.id.mapPoiButtonTrackColor;
      // This lookup has no cast, so it can fail only by finding nothing. The five lookups above
      // can also throw ClassCastException when the view found has another type.
      View mapPoiButtonTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonTrackColor == null) {
        break missingId;
      }

      return new TrackVisibilityButtonBinding(rootView, mapPoiButtonFavorites, mapPoiButtonImage,
          mapPoiButtonOverlay, mapPoiButtonSubtitle, mapPoiButtonTitle, mapPoiButtonTrackColor);
    }
    // Builds the message from the id left by the last lookup. For example, if mapPoiButtonImage is
    // missing, only the favorites lookup has succeeded and the message names mapPoiButtonImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TrackVisibilityButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaches the layout to parent; bind then searches parent, so getRoot returns parent.
    inflater.inflate(R.layout.track_visibility_button, parent);
    return bind(parent);
  }
}
