/*
 * Binds the info_section_button_view layout, rooted in a ConstraintLayout, to final typed fields
 * for its five required children. Both inflate overloads end in bind, which also works on a root
 * inflated elsewhere. bind looks each child up by resource id in a fixed order and throws on the
 * first one missing, so no field of a built instance is null.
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

public final class InfoSectionButtonViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is typed as plain View, so any view class under R.id.divider is accepted without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MikaButton infoSectionButtonViewButton;

  @NonNull
  public final MikaTextView infoSectionButtonViewContent;

  @NonNull
  public final MikaTextView infoSectionButtonViewTitle;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * The constructor is private; only bind creates instances, after every lookup has returned
   * non-null.
   */
  private InfoSectionButtonViewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull MikaButton infoSectionButtonViewButton,
      @NonNull MikaTextView infoSectionButtonViewContent,
      @NonNull MikaTextView infoSectionButtonViewTitle, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.infoSectionButtonViewButton = infoSectionButtonViewButton;
    this.infoSectionButtonViewContent = infoSectionButtonViewContent;
    this.infoSectionButtonViewTitle = infoSectionButtonViewTitle;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root for bind, and attaching is done
    // below. A true attachToParent needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.info_section_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionButtonViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it on the first missing view. For example,
    // if divider exists but infoSectionButtonViewButton does not, id is
    // R.id.infoSectionButtonViewButton and the later lookups are skipped.
    missingId: {
      id = R.id.divider;
      // There is no cast here, so this lookup can fail only by returning null, never with
      // ClassCastException; the search skips rootView itself.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.infoSectionButtonViewButton;
      MikaButton infoSectionButtonViewButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionButtonViewButton == null) {
        break missingId;
      }

      id = R.id.infoSectionButtonViewContent;
      MikaTextView infoSectionButtonViewContent = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionButtonViewContent == null) {
        break missingId;
      }

      id = R.id.infoSectionButtonViewTitle;
      MikaTextView infoSectionButtonViewTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionButtonViewTitle == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // This runs only when all five children were found; the root cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new InfoSectionButtonViewBinding((ConstraintLayout) rootView, divider,
          infoSectionButtonViewButton, infoSectionButtonViewContent, infoSectionButtonViewTitle,
          topBar);
    }
    // The message names the missing view by its resource name instead of its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
