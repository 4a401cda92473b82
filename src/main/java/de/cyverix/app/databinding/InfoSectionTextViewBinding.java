/*
 * Binds the info_section_text_view layout: a ConstraintLayout root holding one MikaTextView for
 * the content. inflate creates the views and passes the root to bind, which finds the text view
 * and either returns a binding or throws a NullPointerException that names the missing id.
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

public final class InfoSectionTextViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MikaTextView infoSectionTextViewContent;

  private InfoSectionTextViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MikaTextView infoSectionTextViewContent) {
    this.rootView = rootView;
    this.infoSectionTextViewContent = infoSectionTextViewContent;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root has no
    // parent and gets no layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_section_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionTextViewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.infoSectionTextViewContent;
      MikaTextView infoSectionTextViewContent =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionTextViewContent == null) {
        break missingId;
      }

      return new InfoSectionTextViewBinding((ConstraintLayout) rootView,
          infoSectionTextViewContent);
    }
    // getResourceName turns the int id into its full name of the form package:id/name, so the
    // exception message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
