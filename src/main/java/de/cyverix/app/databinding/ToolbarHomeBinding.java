/*
 * Binds the toolbar_home layout's title text view and toolbar to typed fields by inflating the
 * layout into a given parent and then looking both views up by id under that parent; a missing
 * view aborts with a NullPointerException naming it.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.MaterialToolbar;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class ToolbarHomeBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MikaTextView homeToolbarTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  private ToolbarHomeBinding(@NonNull View rootView, @NonNull MikaTextView homeToolbarTitle,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.homeToolbarTitle = homeToolbarTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarHomeBinding bind(@NonNull View rootView) {
    int id;
    // The title is looked up first and then the toolbar. If both are missing, the message names
    // home_toolbar_title, because the block exits on the first miss.
    missingId: {
      id = R.id.home_toolbar_title;
      MikaTextView homeToolbarTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (homeToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarHomeBinding(rootView, homeToolbarTitle, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The layout is attached to parent and bind runs on parent, so getRoot returns parent rather
    // than a view from the layout.
    inflater.inflate(R.layout.toolbar_home, parent);
    return bind(parent);
  }
}
