/*
 * Binds the activity_selfie_preview layout to typed fields for its image views, picker, help text
 * and buttons. inflate builds the tree and passes its root to bind. bind resolves eleven children
 * by ID in a fixed order, uses the ConstraintLayout root itself as previewMainView, and builds the
 * binding through the private constructor. The first child that cannot be found ends binding with
 * an exception naming its ID, so a returned binding has every field non-null. rootView and
 * previewMainView refer to the same object.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivitySelfiePreviewBinding {
  /**
   * Returned by getRoot. The same object as previewMainView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton previewBackButton;

  @NonNull
  public final ConstraintLayout previewCarouselBackground;

  @NonNull
  public final MikaButton previewConfirmButton;

  @NonNull
  public final MikaButton previewFlipButton;

  @NonNull
  public final FrameLayout previewFrameLayout;

  @NonNull
  public final MikaTextView previewHelpText;

  @NonNull
  public final RecyclerView previewHorizontalPicker;

  @NonNull
  public final ImageView previewImageView;

  /**
   * Filled with the root itself in bind, not found by ID.
   */
  @NonNull
  public final ConstraintLayout previewMainView;

  @NonNull
  public final ImageView previewOverlayImageView;

  @NonNull
  public final ImageView previewPickerFrame;

  @NonNull
  public final ConstraintLayout previewTopBar;

  /**
   * Parameters run alphabetically by field name, and callers must keep that order. Three are
   * ImageViews (image, overlay, picker frame), three are ConstraintLayouts besides the root, and
   * two are MikaButtons (confirm, flip). Swapping two of the same type would compile but bind the
   * wrong views.
   */
  private ActivitySelfiePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton previewBackButton,
      @NonNull ConstraintLayout previewCarouselBackground,
      @NonNull MikaButton previewConfirmButton, @NonNull MikaButton previewFlipButton,
      @NonNull FrameLayout previewFrameLayout, @NonNull MikaTextView previewHelpText,
      @NonNull RecyclerView previewHorizontalPicker, @NonNull ImageView previewImageView,
      @NonNull ConstraintLayout previewMainView, @NonNull ImageView previewOverlayImageView,
      @NonNull ImageView previewPickerFrame, @NonNull ConstraintLayout previewTopBar) {
    this.rootView = rootView;
    this.previewBackButton = previewBackButton;
    this.previewCarouselBackground = previewCarouselBackground;
    this.previewConfirmButton = previewConfirmButton;
    this.previewFlipButton = previewFlipButton;
    this.previewFrameLayout = previewFrameLayout;
    this.previewHelpText = previewHelpText;
    this.previewHorizontalPicker = previewHorizontalPicker;
    this.previewImageView = previewImageView;
    this.previewMainView = previewMainView;
    this.previewOverlayImageView = previewOverlayImageView;
    this.previewPickerFrame = previewPickerFrame;
    this.previewTopBar = previewTopBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfiePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfiePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only. Attachment is manual below, so attachToParent set to
    // true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_selfie_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfiePreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A null lookup breaks out with id still set to that lookup's ID. For example, a missing
    // confirm button leaves R.id.previewConfirmButton in id, and none of the later nine lookups
    // run.
    missingId: {
      id = R.id.previewBackButton;
      ImageButton previewBackButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (previewBackButton == null) {
        break missingId;
      }

      id = R.id.previewCarouselBackground;
      ConstraintLayout previewCarouselBackground = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewCarouselBackground == null) {
        break missingId;
      }

      id = R.id.previewConfirmButton;
      // The found view must be a MikaButton. A view of another type under this ID throws
      // ClassCastException instead of the missing-view exception.
      MikaButton previewConfirmButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (previewConfirmButton == null) {
        break missingId;
      }

      id = R.id.previewFlipButton;
      MikaButton previewFlipButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (previewFlipButton == null) {
        break missingId;
      }

      id = R.id.previewFrameLayout;
      FrameLayout previewFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewFrameLayout == null) {
        break missingId;
      }

      id = R.id.previewHelpText;
      MikaTextView previewHelpText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (previewHelpText == null) {
        break missingId;
      }

      id = R.id.previewHorizontalPicker;
      RecyclerView previewHorizontalPicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (previewHorizontalPicker == null) {
        break missingId;
      }

      id = R.id.previewImageView;
      ImageView previewImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      // The root serves as the main view without a lookup, and id is left unchanged. A
      // non-ConstraintLayout root throws ClassCastException here, after eight lookups have already
      // run.
      ConstraintLayout previewMainView = (ConstraintLayout) rootView;

      id = R.id.previewOverlayImageView;
      ImageView previewOverlayImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewOverlayImageView == null) {
        break missingId;
      }

      id = R.id.previewPickerFrame;
      ImageView previewPickerFrame = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewPickerFrame == null) {
        break missingId;
      }

      id = R.id.previewTopBar;
      ConstraintLayout previewTopBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewTopBar == null) {
        break missingId;
      }

      // The root is cast again for rootView. That cast already succeeded above, so it cannot fail
      // at this point.
      return new ActivitySelfiePreviewBinding((ConstraintLayout) rootView, previewBackButton,
          previewCarouselBackground, previewConfirmButton, previewFlipButton, previewFrameLayout,
          previewHelpText, previewHorizontalPicker, previewImageView, previewMainView,
          previewOverlayImageView, previewPickerFrame, previewTopBar);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
