/*
 * Gives typed access to the toolbar, title and subtitle views of the toolbar_subtitle layout.
 * inflate adds the layout to a non-null parent, and bind then finds the three views beneath that
 * parent by id. The returned binding's root is the view that was searched.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

/**
 * Fields are set once by the private constructor, and bind reaches the constructor only after all
 * three lookups succeed.
 */
public final class ToolbarSubtitleBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MikaTextView toolbarSubtitle;

  @NonNull
  public final MikaTextView toolbarTitle;

  private ToolbarSubtitleBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
      @NonNull MikaTextView toolbarSubtitle, @NonNull MikaTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSubtitleBinding bind(@NonNull View rootView) {
    int id;
    // The search order is toolbar, toolbar_subtitle, toolbar_title. The first id not found is the
    // one reported, and later ids are not searched.
    missingId: {
      id = R.id.toolbar;
      // The cast targets the androidx Toolbar class, so the view under this id must be that class
      // or a subclass, or a ClassCastException is thrown before the null check.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_subtitle;
      MikaTextView toolbarSubtitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      MikaTextView toolbarTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarSubtitleBinding(rootView, toolbar, toolbarSubtitle, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToolbarSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.toolbar_subtitle, parent);
    return bind(parent);
  }
}
