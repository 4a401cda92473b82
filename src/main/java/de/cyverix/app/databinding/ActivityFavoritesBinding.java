/*
 * View binding for the activity_favorites layout. inflate builds the tree from the layout and
 * passes its root to bind, which finds ten child views by ID, casts each to its declared type and
 * keeps them as public final fields next to the root. The root is cast to DrawerLayout before any
 * lookup, and drawerLayout refers to that same view. Lookups run in a fixed order and stop at the
 * first absent ID, which is then reported by resource name in a NullPointerException; a view of
 * the wrong class fails with a ClassCastException instead.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityFavoritesBinding {
  /**
   * Same object as drawerLayout; getRoot returns it.
   */
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;

  public final RecyclerView favListRecyclerView;

  public final RecyclerView favSearchRecyclerView;

  public final MikaTextView favoritesAmountResults;

  /**
   * Typed as the app's MikaButton, so the layout must declare that class at this ID for the cast
   * in bind to pass.
   */
  public final MikaButton favoritesInfoButton;

  public final ConstraintLayout favoritesInfoOverlay;

  public final MikaTextView favoritesInfoTextView;

  public final LinearLayout favoritesMainScreen;

  public final MikaTextView favoritesNoSelectedContentTextView;

  public final MikaTextView favoritesNoSelectedHeadlineTextView;

  public final SwipeRefreshLayout favoritesSwipeRefresh;

  private ActivityFavoritesBinding(DrawerLayout rootView,
      DrawerLayout drawerLayout, RecyclerView favListRecyclerView,
      RecyclerView favSearchRecyclerView, MikaTextView favoritesAmountResults,
      MikaButton favoritesInfoButton, ConstraintLayout favoritesInfoOverlay,
      MikaTextView favoritesInfoTextView, LinearLayout favoritesMainScreen,
      MikaTextView favoritesNoSelectedContentTextView,
      MikaTextView favoritesNoSelectedHeadlineTextView,
      SwipeRefreshLayout favoritesSwipeRefresh) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.favListRecyclerView = favListRecyclerView;
    this.favSearchRecyclerView = favSearchRecyclerView;
    this.favoritesAmountResults = favoritesAmountResults;
    this.favoritesInfoButton = favoritesInfoButton;
    this.favoritesInfoOverlay = favoritesInfoOverlay;
    this.favoritesInfoTextView = favoritesInfoTextView;
    this.favoritesMainScreen = favoritesMainScreen;
    this.favoritesNoSelectedContentTextView = favoritesNoSelectedContentTextView;
    this.favoritesNoSelectedHeadlineTextView = favoritesNoSelectedHeadlineTextView;
    this.favoritesSwipeRefresh = favoritesSwipeRefresh;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree; the caller adds getRoot() to a window or parent itself.
   */
  public static ActivityFavoritesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFavoritesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, then adds the root to parent only when asked; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFavoritesBinding bind(View rootView) {
    // Cast up front: a root that is not a DrawerLayout throws a ClassCastException before any
    // lookup.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // The error code after this block runs only through a break, because the block itself ends in
    // a return.
    missingId: {
      // The order of lookups decides which ID is named when several are missing: the first one in
      // this sequence is reported.
      id = R.id.fav_list_recycler_view;
      RecyclerView favListRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (favListRecyclerView == null) {
        break missingId;
      }

      id = R.id.fav_search_recycler_view;
      RecyclerView favSearchRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (favSearchRecyclerView == null) {
        break missingId;
      }

      id = R.id.favorites_amount_results;
      MikaTextView favoritesAmountResults = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesAmountResults == null) {
        break missingId;
      }

      id = R.id.favorites_info_button;
      MikaButton favoritesInfoButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (favoritesInfoButton == null) {
        break missingId;
      }

      id = R.id.favorites_info_overlay;
      ConstraintLayout favoritesInfoOverlay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesInfoOverlay == null) {
        break missingId;
      }

      id = R.id.favorites_info_text_view;
      MikaTextView favoritesInfoTextView = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesInfoTextView == null) {
        break missingId;
      }

      id = R.id.favorites_main_screen;
      LinearLayout favoritesMainScreen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesMainScreen == null) {
        break missingId;
      }

      id = R.id.favorites_no_selected_content_text_view;
      MikaTextView favoritesNoSelectedContentTextView = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesNoSelectedContentTextView == null) {
        break missingId;
      }

      id = R.id.favorites_no_selected_headline_text_view;
      MikaTextView favoritesNoSelectedHeadlineTextView = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesNoSelectedHeadlineTextView == null) {
        break missingId;
      }

      id = R.id.favorites_swipe_refresh;
      SwipeRefreshLayout favoritesSwipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesSwipeRefresh == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so it and drawerLayout end up as the same
      // DrawerLayout.
      return new ActivityFavoritesBinding((DrawerLayout) rootView, drawerLayout, favListRecyclerView,
          favSearchRecyclerView, favoritesAmountResults, favoritesInfoButton, favoritesInfoOverlay,
          favoritesInfoTextView, favoritesMainScreen, favoritesNoSelectedContentTextView,
          favoritesNoSelectedHeadlineTextView, favoritesSwipeRefresh);
    }
    // id still holds the lookup that failed, so getResourceName turns it into the ID's full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException with that name appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
