/*
 * Gives typed access to the audio experience settings screen, whose top view must be a
 * ConstraintLayout. inflate inflates the layout and hands it to bind. bind looks up eleven
 * required descendants by ID in a fixed order, from bottomLayout to topLayout, and casts each one
 * to its declared type. The first ID with no matching view ends the lookup with a
 * NullPointerException carrying its resource name, so a built binding never holds a null field.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.ProgressIndicator;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaSwitch;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentAudioexperienceSettingsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind fills it by casting its argument, but only after all eleven
   * lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final MikaButton closeButton;

  /**
   * downloadBar and loadingIndicator are both material ProgressIndicator instances; a view with
   * either ID that has another class fails its cast in bind with a ClassCastException.
   */
  @NonNull
  public final ProgressIndicator downloadBar;

  @NonNull
  public final MikaButton downloadButton;

  @NonNull
  public final MikaTextView downloadProgressText;

  @NonNull
  public final ProgressIndicator loadingIndicator;

  @NonNull
  public final ConstraintLayout midLayout;

  @NonNull
  public final MikaSwitch switchAudioExperience;

  @NonNull
  public final MikaTextView text;

  @NonNull
  public final MikaTextView title;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * Only bind calls this, and every argument has already been checked to be non-null.
   */
  private FragmentAudioexperienceSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull MikaButton closeButton,
      @NonNull ProgressIndicator downloadBar, @NonNull MikaButton downloadButton,
      @NonNull MikaTextView downloadProgressText, @NonNull ProgressIndicator loadingIndicator,
      @NonNull ConstraintLayout midLayout, @NonNull MikaSwitch switchAudioExperience,
      @NonNull MikaTextView text, @NonNull MikaTextView title, @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.closeButton = closeButton;
    this.downloadBar = downloadBar;
    this.downloadButton = downloadButton;
    this.downloadProgressText = downloadProgressText;
    this.loadingIndicator = loadingIndicator;
    this.midLayout = midLayout;
    this.switchAudioExperience = switchAudioExperience;
    this.text = text;
    this.title = title;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout parameters from a container and stays detached.
   */
  @NonNull
  public static FragmentAudioexperienceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioexperienceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root for bind; with true it
    // would return parent instead.
    View root = inflater.inflate(R.layout.fragment_audioexperience_settings, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Trace: if the first seven views are present but switchAudioExperience is missing, id holds
   * switchAudioExperience at the break. The text, title and topLayout lookups are then skipped,
   * and the exception names switchAudioExperience.
   */
  @NonNull
  public static FragmentAudioexperienceSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MikaButton closeButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.downloadBar;
      ProgressIndicator downloadBar = (ProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (downloadBar == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      MikaButton downloadButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadProgressText;
      MikaTextView downloadProgressText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressIndicator loadingIndicator = (ProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.midLayout;
      ConstraintLayout midLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (midLayout == null) {
        break missingId;
      }

      id = R.id.switchAudioExperience;
      MikaSwitch switchAudioExperience = (MikaSwitch) ViewBindings.findChildViewById(rootView, id);
      if (switchAudioExperience == null) {
        break missingId;
      }

      // Short IDs such as text and title still only match views below this root, so views
      // elsewhere with the same ID do not interfere.
      id = R.id.text;
      MikaTextView text = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      MikaTextView title = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      return new FragmentAudioexperienceSettingsBinding((ConstraintLayout) rootView, bottomLayout,
          closeButton, downloadBar, downloadButton, downloadProgressText, loadingIndicator,
          midLayout, switchAudioExperience, text, title, topLayout);
    }
    // getResourceName resolves the ID recorded at the break into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
