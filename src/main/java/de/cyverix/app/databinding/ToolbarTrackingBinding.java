/*
 * Binds the toolbar_tracking layout, which exposes the same three views as the subtitle toolbar
 * binding: a toolbar plus title and subtitle text views. inflate attaches the layout to the given
 * parent, and bind pulls each view out of that parent by id. Callers then use typed fields instead
 * of repeating the lookups.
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

public final class ToolbarTrackingBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MikaTextView toolbarSubtitle;

  @NonNull
  public final MikaTextView toolbarTitle;

  private ToolbarTrackingBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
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
  public static ToolbarTrackingBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here to the error path. With toolbar found and toolbar_subtitle
    // missing, the exception message names toolbar_subtitle, and toolbar_title is never looked up.
    missingId: {
      id = R.id.toolbar;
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

      return new ToolbarTrackingBinding(rootView, toolbar, toolbarSubtitle, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToolbarTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Needs the non-null parent checked just above, because the inflated views are reachable only
    // through it.
    inflater.inflate(R.layout.toolbar_tracking, parent);
    return bind(parent);
  }
}
