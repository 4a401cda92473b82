/*
 * View binding for the activity_home layout: inflate creates the tree, and bind collects the home
 * container, its scroll view and the main coordinator view under a DrawerLayout root. drawerLayout
 * and getRoot return the same root object. bind throws a NullPointerException naming the first ID
 * it cannot find, and a ClassCastException if the root or a child has another type.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import de.cyverix.app.R;

public final class ActivityHomeBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;

  public final LinearLayout homeContainer;

  public final ScrollView homeContainerScroller;

  public final CoordinatorLayout mainView;

  private ActivityHomeBinding(DrawerLayout rootView,
      DrawerLayout drawerLayout, LinearLayout homeContainer,
      ScrollView homeContainerScroller, CoordinatorLayout mainView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.homeContainer = homeContainer;
    this.homeContainerScroller = homeContainerScroller;
    this.mainView = mainView;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    // Detached inflation; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the manual addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityHomeBinding bind(View rootView) {
    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // A break from any lookup jumps past the return to the error below.
    missingId: {
      // IDs are checked in this order, so the first missing one is the one reported.
      id = R.id.homeContainer;
      LinearLayout homeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (homeContainer == null) {
        break missingId;
      }

      id = R.id.homeContainerScroller;
      ScrollView homeContainerScroller = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (homeContainerScroller == null) {
        break missingId;
      }

      id = R.id.mainView;
      CoordinatorLayout mainView = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      return new ActivityHomeBinding((DrawerLayout) rootView, drawerLayout, homeContainer,
          homeContainerScroller, mainView);
    }
    // getResourceName turns the failed id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
