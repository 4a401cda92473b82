/*
 * Binds the views of the toolbar_favorites layout to typed fields. inflate attaches the layout to
 * a caller-supplied parent and then runs bind on that parent. bind looks up six required child
 * views by id and passes them to the private constructor. The binding is fixed once built, and
 * getRoot returns the view the lookups ran against, which after inflate is the parent itself.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.appbar.MaterialToolbar;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class ToolbarFavoritesBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final HorizontalScrollView toolbarScrollView;

  @NonNull
  public final LinearLayout toolbarSearchSearchFilters;

  @NonNull
  public final SearchView toolbarSearchView;

  @NonNull
  public final LinearLayout toolbarSearchViewLayout;

  @NonNull
  public final MikaTextView toolbarTitle;

  private ToolbarFavoritesBinding(@NonNull View rootView, @NonNull MaterialToolbar toolbar,
      @NonNull HorizontalScrollView toolbarScrollView,
      @NonNull LinearLayout toolbarSearchSearchFilters, @NonNull SearchView toolbarSearchView,
      @NonNull LinearLayout toolbarSearchViewLayout, @NonNull MikaTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarScrollView = toolbarScrollView;
    this.toolbarSearchSearchFilters = toolbarSearchSearchFilters;
    this.toolbarSearchView = toolbarSearchView;
    this.toolbarSearchViewLayout = toolbarSearchViewLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarFavoritesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when the block is left early it names the first
    // view that was not found.
    int id;
    // Each break jumps past the return to the error path, and the lookups run in field order. For
    // example, if toolbar is found but toolbar_scroll_view is not, id ends as
    // R.id.toolbar_scroll_view and the remaining four ids are never searched.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_scroll_view;
      HorizontalScrollView toolbarScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar_search_search_filters;
      LinearLayout toolbarSearchSearchFilters = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchSearchFilters == null) {
        break missingId;
      }

      id = R.id.toolbar_search_view;
      SearchView toolbarSearchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchView == null) {
        break missingId;
      }

      id = R.id.toolbar_search_view_layout;
      LinearLayout toolbarSearchViewLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchViewLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      MikaTextView toolbarTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarFavoritesBinding(rootView, toolbar, toolbarScrollView,
          toolbarSearchSearchFilters, toolbarSearchView, toolbarSearchViewLayout, toolbarTitle);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToolbarFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // With a null parent this throws a NullPointerException whose message is "parent", since the
    // layout is both attached to and searched through parent.
    Objects.requireNonNull(parent, "parent");
    // Passing parent as root attaches the inflated views to it. The returned view is ignored
    // because bind searches parent itself, so the lookups cover every child of parent, not only
    // the ones just added.
    inflater.inflate(R.layout.toolbar_favorites, parent);
    return bind(parent);
  }
}
