/*
 * Binds the fragment_tutorial layout, whose root is a LinearLayout, to final typed fields for
 * seven required children. These are text views, two buttons, an image and a RelativeLayout
 * section. Both inflate overloads finish in bind, which also accepts a root inflated elsewhere.
 * bind looks the children up by resource id in a fixed order and throws on the first one absent,
 * so every field of an instance is non-null.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTutorialBinding {
  /**
   * This is the view passed to bind, cast to LinearLayout and handed out by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MikaTextView tutorialContentTextView;

  @NonNull
  public final MikaTextView tutorialDownloadProgressTextView;

  @NonNull
  public final MikaButton tutorialForwardButton;

  @NonNull
  public final MikaTextView tutorialHeaderTextView;

  @NonNull
  public final ImageView tutorialImageView;

  @NonNull
  public final MikaButton tutorialOptionsButton;

  /**
   * This section is a descendant of the root found by id, not the root itself.
   */
  @NonNull
  public final RelativeLayout tutorialTopSection;

  /**
   * The constructor is private; bind is the only caller and passes only references it has checked.
   */
  private FragmentTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull MikaTextView tutorialContentTextView,
      @NonNull MikaTextView tutorialDownloadProgressTextView,
      @NonNull MikaButton tutorialForwardButton, @NonNull MikaTextView tutorialHeaderTextView,
      @NonNull ImageView tutorialImageView, @NonNull MikaButton tutorialOptionsButton,
      @NonNull RelativeLayout tutorialTopSection) {
    this.rootView = rootView;
    this.tutorialContentTextView = tutorialContentTextView;
    this.tutorialDownloadProgressTextView = tutorialDownloadProgressTextView;
    this.tutorialForwardButton = tutorialForwardButton;
    this.tutorialHeaderTextView = tutorialHeaderTextView;
    this.tutorialImageView = tutorialImageView;
    this.tutorialOptionsButton = tutorialOptionsButton;
    this.tutorialTopSection = tutorialTopSection;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // This equals the three-argument form with a null parent and no attaching, so the root gets no
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach so that it returns the layout root, which bind needs;
    // the root is added to parent afterwards. With attachToParent true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so a break leaves id naming the first view not
    // found. For example, if tutorialImageView is absent, the four lookups before it succeed, id
    // is R.id.tutorialImageView, and the last two lookups never happen.
    missingId: {
      id = R.id.tutorialContentTextView;
      MikaTextView tutorialContentTextView = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (tutorialContentTextView == null) {
        break missingId;
      }

      id = R.id.tutorialDownloadProgressTextView;
      MikaTextView tutorialDownloadProgressTextView = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (tutorialDownloadProgressTextView == null) {
        break missingId;
      }

      id = R.id.tutorialForwardButton;
      // The cast throws ClassCastException if the view under this id is not a MikaButton; the
      // search never matches rootView itself.
      MikaButton tutorialForwardButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (tutorialForwardButton == null) {
        break missingId;
      }

      id = R.id.tutorialHeaderTextView;
      MikaTextView tutorialHeaderTextView = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (tutorialHeaderTextView == null) {
        break missingId;
      }

      id = R.id.tutorialImageView;
      ImageView tutorialImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tutorialImageView == null) {
        break missingId;
      }

      id = R.id.tutorialOptionsButton;
      MikaButton tutorialOptionsButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (tutorialOptionsButton == null) {
        break missingId;
      }

      id = R.id.tutorialTopSection;
      RelativeLayout tutorialTopSection = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (tutorialTopSection == null) {
        break missingId;
      }

      // This is reached only after all seven children were found; here the root cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentTutorialBinding((LinearLayout) rootView, tutorialContentTextView,
          tutorialDownloadProgressTextView, tutorialForwardButton, tutorialHeaderTextView,
          tutorialImageView, tutorialOptionsButton, tutorialTopSection);
    }
    // The int id is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
