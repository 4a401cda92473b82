/*
 * Turns the info_section_default_view layout into an object holding its ConstraintLayout root and
 * two MikaTextView children, a label and a content view. Both inflate overloads inflate the
 * layout, optionally add it to a parent, and hand the root to bind. bind finds both children by id
 * and throws with the missing id's resource name if one is absent. Callers can also call bind
 * directly on a view inflated elsewhere.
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
import de.cyverix.app.common.widget.MikaTextView;

/**
 * Instances are built only by bind, so once a binding exists every field is set and non-null.
 */
public final class InfoSectionDefaultViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MikaTextView infoSectionDefaultViewContent;

  @NonNull
  public final MikaTextView infoSectionDefaultViewLabel;

  private InfoSectionDefaultViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MikaTextView infoSectionDefaultViewContent,
      @NonNull MikaTextView infoSectionDefaultViewLabel) {
    this.rootView = rootView;
    this.infoSectionDefaultViewContent = infoSectionDefaultViewContent;
    this.infoSectionDefaultViewLabel = infoSectionDefaultViewLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionDefaultViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionDefaultViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout parameters without
    // adding the view. With attach set to true the inflater would return parent instead of the
    // layout root, so attaching is done separately below and bind receives the inflated root.
    View root = inflater.inflate(R.layout.info_section_default_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionDefaultViewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.infoSectionDefaultViewContent;
      MikaTextView infoSectionDefaultViewContent =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionDefaultViewContent == null) {
        break missingId;
      }

      id = R.id.infoSectionDefaultViewLabel;
      MikaTextView infoSectionDefaultViewLabel =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionDefaultViewLabel == null) {
        break missingId;
      }

      return new InfoSectionDefaultViewBinding((ConstraintLayout) rootView,
          infoSectionDefaultViewContent, infoSectionDefaultViewLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
