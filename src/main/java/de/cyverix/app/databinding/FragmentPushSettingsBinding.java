/*
 * Binds the fragment_push_settings layout, a ConstraintLayout root that contains three further
 * ConstraintLayouts, a MikaButton and two MikaTextViews. Both inflate overloads pass the inflated
 * tree to bind. bind resolves the six children in alphabetical order of field name and creates the
 * binding only when all six exist. A missing child ends bind with a NullPointerException that
 * names it.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentPushSettingsBinding {
  /**
   * The outer root. It is separate from the three inner layout fields, which are found by their
   * own ids under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final MikaButton confirmButton;

  @NonNull
  public final ConstraintLayout midLayout;

  @NonNull
  public final MikaTextView subTitle;

  @NonNull
  public final MikaTextView title;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * Private. Only bind calls it, after every lookup has returned a non-null view.
   */
  private FragmentPushSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull MikaButton confirmButton,
      @NonNull ConstraintLayout midLayout, @NonNull MikaTextView subTitle,
      @NonNull MikaTextView title, @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.confirmButton = confirmButton;
    this.midLayout = midLayout;
    this.subTitle = subTitle;
    this.title = title;
    this.topLayout = topLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params during inflation. Attaching happens below on request,
    // and requesting it with a null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_push_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each lookup assigns id before searching, so when a result is null and control breaks out of
    // the block, id names the view that was just missing.
    missingId: {
      id = R.id.bottomLayout;
      // findChildViewById searches below rootView. The cast throws ClassCastException rather than
      // breaking out if the found view is not a ConstraintLayout.
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      MikaButton confirmButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.midLayout;
      ConstraintLayout midLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (midLayout == null) {
        break missingId;
      }

      id = R.id.subTitle;
      MikaTextView subTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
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

      // Reached only after all six lookups returned views, so no field of the binding is null.
      return new FragmentPushSettingsBinding((ConstraintLayout) rootView, bottomLayout,
          confirmButton, midLayout, subTitle, title, topLayout);
    }
    // Example: if bottomLayout, confirmButton and midLayout exist but subTitle does not, the
    // search stops there, and the message names R.id.subTitle even if title or topLayout are also
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
