/*
 * Binds the activity_tracking layout to final, typed fields: the drawer root plus seven child
 * views, including a pager, its tab dots and a status line. inflate builds the tree and hands the
 * root to bind. bind casts the root, then checks each child in declaration order and builds the
 * binding only when all seven are present. The first absent child ends binding with a
 * NullPointerException that carries that child's resource name.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.cyverix.app.R;
import de.cyverix.app.tracking.widget.TrackingStatusLine;

public final class ActivityTrackingBinding implements ViewBinding {
  /**
   * The same object as drawerLayout; both come from the single root view given to bind.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Filled by casting the root rather than by an id lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final ConstraintLayout mainScreenLayout;

  @NonNull
  public final ViewPager2 trackingPager;

  @NonNull
  public final LinearLayoutCompat trackingPagerButtons;

  @NonNull
  public final HorizontalScrollView trackingScrollList;

  @NonNull
  public final TrackingStatusLine trackingStatusLine;

  @NonNull
  public final TabLayout trackingTabDots;

  /**
   * Private, so a binding exists only after bind has confirmed every required view.
   */
  private ActivityTrackingBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
      @NonNull ConstraintLayout mainScreenLayout, @NonNull ViewPager2 trackingPager,
      @NonNull LinearLayoutCompat trackingPagerButtons,
      @NonNull HorizontalScrollView trackingScrollList,
      @NonNull TrackingStatusLine trackingStatusLine, @NonNull TabLayout trackingTabDots) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.mainScreenLayout = mainScreenLayout;
    this.trackingPager = trackingPager;
    this.trackingPagerButtons = trackingPagerButtons;
    this.trackingScrollList = trackingScrollList;
    this.trackingStatusLine = trackingStatusLine;
    this.trackingTabDots = trackingTabDots;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root keeps no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false for the inflater call, so the root is added here at most
    // once. A null parent combined with attachToParent true makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityTrackingBinding.bind(root);
  }

  @NonNull
  public static ActivityTrackingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-DrawerLayout root throws ClassCastException
      // even when every child is present.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.mainScreenLayout;
      ConstraintLayout mainScreenLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreenLayout == null) {
        break missingId;
      }

      id = R.id.trackingPager;
      ViewPager2 trackingPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (trackingPager == null) {
        break missingId;
      }

      id = R.id.tracking_pager_buttons;
      LinearLayoutCompat trackingPagerButtons = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (trackingPagerButtons == null) {
        break missingId;
      }

      id = R.id.tracking_scroll_list;
      // Only the first gap is reported. For example, if both tracking_scroll_list and
      // trackingTabDots are missing, the message names tracking_scroll_list, because checks stop
      // there.
      HorizontalScrollView trackingScrollList = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (trackingScrollList == null) {
        break missingId;
      }

      id = R.id.trackingStatusLine;
      // The layout's view must be a TrackingStatusLine or a subclass of it; otherwise the cast
      // throws ClassCastException.
      TrackingStatusLine trackingStatusLine = (TrackingStatusLine) ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLine == null) {
        break missingId;
      }

      id = R.id.trackingTabDots;
      TabLayout trackingTabDots = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingTabDots == null) {
        break missingId;
      }

      // The root fills both the private root and the public drawerLayout field.
      return new ActivityTrackingBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
          mainScreenLayout, trackingPager, trackingPagerButtons, trackingScrollList,
          trackingStatusLine, trackingTabDots);
    }
    // id still holds the value assigned just before the failed lookup, so the resource name
    // matches the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
