/*
 * Binds the activity_selfie_share layout to typed fields for its image, consent text, switch and
 * buttons. inflate builds the tree and hands its root to bind. bind resolves eight children by ID
 * in a fixed order and takes the ConstraintLayout root as shareMainView, then fills the private
 * constructor. An absent child ends binding with an exception naming the first one missed, so
 * every field of a returned binding is non-null. rootView and shareMainView are the same object.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaSwitch;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivitySelfieShareBinding {
  /**
   * Returned by getRoot. The same object stored in shareMainView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton shareBackButton;

  @NonNull
  public final MikaButton shareButton;

  @NonNull
  public final MikaTextView shareConsentText;

  @NonNull
  public final MikaButton shareDoneButton;

  @NonNull
  public final MikaTextView shareHelpText;

  @NonNull
  public final ImageView shareImageView;

  /**
   * Taken as the root itself in bind, with no ID lookup.
   */
  @NonNull
  public final ConstraintLayout shareMainView;

  @NonNull
  public final MikaSwitch shareToggleButton;

  @NonNull
  public final ConstraintLayout shareTopBar;

  /**
   * Callers must keep this alphabetical order. The two MikaButtons (share, done), the two
   * MikaTextViews (consent, help) and the two ConstraintLayouts besides the root share types, so
   * swapping a pair would compile and bind the wrong views.
   */
  private ActivitySelfieShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton shareBackButton, @NonNull MikaButton shareButton,
      @NonNull MikaTextView shareConsentText, @NonNull MikaButton shareDoneButton,
      @NonNull MikaTextView shareHelpText, @NonNull ImageView shareImageView,
      @NonNull ConstraintLayout shareMainView, @NonNull MikaSwitch shareToggleButton,
      @NonNull ConstraintLayout shareTopBar) {
    this.rootView = rootView;
    this.shareBackButton = shareBackButton;
    this.shareButton = shareButton;
    this.shareConsentText = shareConsentText;
    this.shareDoneButton = shareDoneButton;
    this.shareHelpText = shareHelpText;
    this.shareImageView = shareImageView;
    this.shareMainView = shareMainView;
    this.shareToggleButton = shareToggleButton;
    this.shareTopBar = shareTopBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfieShareBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfieShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done below. attachToParent set to
    // true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_selfie_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfieShareBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A null lookup breaks out with id set to the failing ID. For example, a missing consent text
    // leaves R.id.shareConsentText in id, and the later lookups are skipped.
    missingId: {
      id = R.id.shareBackButton;
      ImageButton shareBackButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareBackButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      MikaButton shareButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.shareConsentText;
      MikaTextView shareConsentText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (shareConsentText == null) {
        break missingId;
      }

      id = R.id.shareDoneButton;
      MikaButton shareDoneButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (shareDoneButton == null) {
        break missingId;
      }

      id = R.id.shareHelpText;
      MikaTextView shareHelpText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (shareHelpText == null) {
        break missingId;
      }

      id = R.id.shareImageView;
      ImageView shareImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareImageView == null) {
        break missingId;
      }

      // No lookup is done for the main view, so id is unchanged. A root that is not a
      // ConstraintLayout throws ClassCastException here, after six lookups have succeeded.
      ConstraintLayout shareMainView = (ConstraintLayout) rootView;

      id = R.id.shareToggleButton;
      // The found view must be a MikaSwitch, or the cast throws ClassCastException rather than the
      // missing-view exception.
      MikaSwitch shareToggleButton = (MikaSwitch) ViewBindings.findChildViewById(rootView, id);
      if (shareToggleButton == null) {
        break missingId;
      }

      id = R.id.shareTopBar;
      ConstraintLayout shareTopBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareTopBar == null) {
        break missingId;
      }

      return new ActivitySelfieShareBinding((ConstraintLayout) rootView, shareBackButton,
          shareButton, shareConsentText, shareDoneButton, shareHelpText, shareImageView,
          shareMainView, shareToggleButton, shareTopBar);
    }
    // Reached only through a break, so id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
