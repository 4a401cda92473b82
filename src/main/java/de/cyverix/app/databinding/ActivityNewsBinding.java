/*
 * Binds the activity_news layout to typed view fields so callers don't look up views by hand.
 * inflate builds the view tree and passes its root to bind. bind looks up four required children
 * by ID and hands them, with the root, to the private constructor. The root is itself a
 * DrawerLayout and fills both rootView and drawerLayout, so those two fields refer to the same
 * object. A child absent from the tree stops binding with an exception that names its ID.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import de.cyverix.app.R;

public final class ActivityNewsBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Holds the same object as rootView; bind casts the root instead of searching for a child with
   * this ID.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final LinearLayoutCompat newsCategoryList;

  @NonNull
  public final ListView newsList;

  @NonNull
  public final HorizontalScrollView newsScrollList;

  private ActivityNewsBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull CoordinatorLayout mainScreen, @NonNull LinearLayoutCompat newsCategoryList,
      @NonNull ListView newsList, @NonNull HorizontalScrollView newsScrollList) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.newsCategoryList = newsCategoryList;
    this.newsList = newsList;
    this.newsScrollList = newsScrollList;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater gets no container to build layout params from, and the root
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so when attachToParent is true the parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    int id;
    // A failed lookup breaks out of this block with id still holding the ID that was not found,
    // and the return is skipped. For example, a missing list leaves R.id.newsList in id, and the
    // code after the block reports that ID.
    missingId: {
      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.news_category_list;
      LinearLayoutCompat newsCategoryList = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (newsCategoryList == null) {
        break missingId;
      }

      id = R.id.newsList;
      ListView newsList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (newsList == null) {
        break missingId;
      }

      id = R.id.news_scroll_list;
      HorizontalScrollView newsScrollList = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (newsScrollList == null) {
        break missingId;
      }

      return new ActivityNewsBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
          newsCategoryList, newsList, newsScrollList);
    }
    // getResourceName turns the numeric ID back into its package:id/name form, so the message
    // reads like "Missing required view with ID: …:id/newsList".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
