/*
 * Binds the activity_selfie layout, a camera screen with preview, picker, overlay and buttons, to
 * typed fields. inflate builds the tree and passes its root to bind. bind resolves twelve children
 * by ID in a fixed order and takes the ConstraintLayout root itself as the main view, then fills
 * the private constructor. The shared id local records which lookup failed, so the exception names
 * the first absent view. After construction every field is non-null and fixed, and rootView and
 * selfieMainView are the same object.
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
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivitySelfieBinding {
  /**
   * Returned by getRoot. The layout's outermost view, and the same object stored in
   * selfieMainView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton selfieBackButton;

  @NonNull
  public final ImageButton selfieCameraSwitchButton;

  @NonNull
  public final ImageButton selfieCaptureButton;

  @NonNull
  public final ConstraintLayout selfieCarouselBackground;

  @NonNull
  public final FrameLayout selfieFrameLayout;

  @NonNull
  public final MikaTextView selfieHelpText;

  @NonNull
  public final RecyclerView selfieHorizontalPicker;

  /**
   * Not looked up by ID: bind fills it with the root itself.
   */
  @NonNull
  public final ConstraintLayout selfieMainView;

  @NonNull
  public final ImageView selfieOverlayImageView;

  @NonNull
  public final ImageView selfiePickerFrame;

  /**
   * CameraX preview surface taken from the tree. Any camera binding to it happens outside this
   * class.
   */
  @NonNull
  public final PreviewView selfiePreviewView;

  @NonNull
  public final ImageButton selfieSelectButton;

  @NonNull
  public final ConstraintLayout selfieTopBar;

  /**
   * Parameters run alphabetically by field name, and callers must match that order. Four are
   * ImageButtons (back, camera switch, capture, select), three are ConstraintLayouts besides the
   * root, and two are ImageViews. Swapping two of the same type would compile and quietly bind the
   * wrong views.
   */
  private ActivitySelfieBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton selfieBackButton, @NonNull ImageButton selfieCameraSwitchButton,
      @NonNull ImageButton selfieCaptureButton,
      @NonNull ConstraintLayout selfieCarouselBackground,
      @NonNull FrameLayout selfieFrameLayout, @NonNull MikaTextView selfieHelpText,
      @NonNull RecyclerView selfieHorizontalPicker, @NonNull ConstraintLayout selfieMainView,
      @NonNull ImageView selfieOverlayImageView, @NonNull ImageView selfiePickerFrame,
      @NonNull PreviewView selfiePreviewView, @NonNull ImageButton selfieSelectButton,
      @NonNull ConstraintLayout selfieTopBar) {
    this.rootView = rootView;
    this.selfieBackButton = selfieBackButton;
    this.selfieCameraSwitchButton = selfieCameraSwitchButton;
    this.selfieCaptureButton = selfieCaptureButton;
    this.selfieCarouselBackground = selfieCarouselBackground;
    this.selfieFrameLayout = selfieFrameLayout;
    this.selfieHelpText = selfieHelpText;
    this.selfieHorizontalPicker = selfieHorizontalPicker;
    this.selfieMainView = selfieMainView;
    this.selfieOverlayImageView = selfieOverlayImageView;
    this.selfiePickerFrame = selfiePickerFrame;
    this.selfiePreviewView = selfiePreviewView;
    this.selfieSelectButton = selfieSelectButton;
    this.selfieTopBar = selfieTopBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfieBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens by hand below, so
    // attachToParent set to true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_selfie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfieBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each null lookup breaks out with id naming the view that failed, skipping the remaining
    // lookups and the return. For example, if the help text is absent, id holds
    // R.id.selfieHelpText, and the six later lookups never run.
    missingId: {
      id = R.id.selfieBackButton;
      ImageButton selfieBackButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (selfieBackButton == null) {
        break missingId;
      }

      id = R.id.selfieCameraSwitchButton;
      ImageButton selfieCameraSwitchButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (selfieCameraSwitchButton == null) {
        break missingId;
      }

      id = R.id.selfieCaptureButton;
      ImageButton selfieCaptureButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (selfieCaptureButton == null) {
        break missingId;
      }

      id = R.id.selfieCarouselBackground;
      ConstraintLayout selfieCarouselBackground = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (selfieCarouselBackground == null) {
        break missingId;
      }

      id = R.id.selfieFrameLayout;
      FrameLayout selfieFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (selfieFrameLayout == null) {
        break missingId;
      }

      id = R.id.selfieHelpText;
      MikaTextView selfieHelpText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (selfieHelpText == null) {
        break missingId;
      }

      id = R.id.selfieHorizontalPicker;
      RecyclerView selfieHorizontalPicker = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (selfieHorizontalPicker == null) {
        break missingId;
      }

      // The main view is the root, so no ID is looked up and id keeps its previous value. A root
      // that is not a ConstraintLayout throws ClassCastException here, after seven lookups have
      // already succeeded. It is not reported as a missing view.
      ConstraintLayout selfieMainView = (ConstraintLayout) rootView;

      id = R.id.selfieOverlayImageView;
      ImageView selfieOverlayImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selfieOverlayImageView == null) {
        break missingId;
      }

      id = R.id.selfiePickerFrame;
      ImageView selfiePickerFrame = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selfiePickerFrame == null) {
        break missingId;
      }

      id = R.id.selfiePreviewView;
      // The cast needs the found view to be a CameraX PreviewView. Any other type under this ID
      // throws ClassCastException rather than the missing-view exception.
      PreviewView selfiePreviewView = (PreviewView) ViewBindings.findChildViewById(rootView, id);
      if (selfiePreviewView == null) {
        break missingId;
      }

      id = R.id.selfieSelectButton;
      ImageButton selfieSelectButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (selfieSelectButton == null) {
        break missingId;
      }

      id = R.id.selfieTopBar;
      ConstraintLayout selfieTopBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (selfieTopBar == null) {
        break missingId;
      }

      // The root is cast again for the rootView field. By now the earlier cast has proved it is a
      // ConstraintLayout.
      return new ActivitySelfieBinding((ConstraintLayout) rootView, selfieBackButton,
          selfieCameraSwitchButton, selfieCaptureButton, selfieCarouselBackground, selfieFrameLayout,
          selfieHelpText, selfieHorizontalPicker, selfieMainView, selfieOverlayImageView,
          selfiePickerFrame, selfiePreviewView, selfieSelectButton, selfieTopBar);
    }
    // Only reached through a break, so id always holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
