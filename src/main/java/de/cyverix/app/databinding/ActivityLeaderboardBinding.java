/*
 * Holds typed references to the views of the leaderboard activity layout, so callers can reach
 * them without repeated id lookups. Either inflate overload inflates the layout and hands its root
 * to bind, and bind can also be called on a tree inflated elsewhere. bind fetches each required
 * child by id, throws at the first one that is absent, and otherwise passes them all to the
 * private constructor. As a result, an instance always carries a full set of non-null views. The
 * fields are final, so an instance points at the same views for its whole life.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.common.widget.ScrollViewWithMaxHeight;

/**
 * Instances come only from bind, because the constructor is private; callers use inflate or bind
 * to get one.
 */
public final class ActivityLeaderboardBinding {
  /**
   * Root of the inflated tree. bind passes the same object here and to drawerLayout, so getRoot()
   * and drawerLayout are one view.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the layout root itself, not a child found by id; it is the same instance as rootView,
   * exposed as a public field.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final ScrollViewWithMaxHeight filterContainerWrapper;

  @NonNull
  public final CoordinatorLayout leaderBoard;

  @NonNull
  public final LinearLayout leaderboardFilterBoard;

  @NonNull
  public final MikaButton leaderboardFilterShowResultButton;

  @NonNull
  public final RecyclerView leaderboardListResults;

  /**
   * Typed as plain View because bind stores it without a cast, so any view class under this id
   * satisfies the binding.
   */
  @NonNull
  public final View leaderboardListResultsDisabler;

  @NonNull
  public final ProgressBar leaderboardLoadIndicator;

  @NonNull
  public final MikaTextView leaderboardNoResults;

  @NonNull
  public final RelativeLayout leaderboardSelectedFilterOverview;

  @NonNull
  public final LinearLayout leaderboardSelectedFilterOverviewBar;

  @NonNull
  public final LinearLayout leaderboiardSelectedFilterList;

  @NonNull
  public final HorizontalScrollView leaderboiardSelectedFilterListBar;

  @NonNull
  public final ImageView leaderboiardSelectedFilterListIcon;

  /**
   * Only stores its arguments and does no null checks; bind has already rejected any absent view
   * before calling here.
   */
  private ActivityLeaderboardBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout filterContainer,
      @NonNull ScrollViewWithMaxHeight filterContainerWrapper,
      @NonNull CoordinatorLayout leaderBoard, @NonNull LinearLayout leaderboardFilterBoard,
      @NonNull MikaButton leaderboardFilterShowResultButton,
      @NonNull RecyclerView leaderboardListResults, @NonNull View leaderboardListResultsDisabler,
      @NonNull ProgressBar leaderboardLoadIndicator, @NonNull MikaTextView leaderboardNoResults,
      @NonNull RelativeLayout leaderboardSelectedFilterOverview,
      @NonNull LinearLayout leaderboardSelectedFilterOverviewBar,
      @NonNull LinearLayout leaderboiardSelectedFilterList,
      @NonNull HorizontalScrollView leaderboiardSelectedFilterListBar,
      @NonNull ImageView leaderboiardSelectedFilterListIcon) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.filterContainer = filterContainer;
    this.filterContainerWrapper = filterContainerWrapper;
    this.leaderBoard = leaderBoard;
    this.leaderboardFilterBoard = leaderboardFilterBoard;
    this.leaderboardFilterShowResultButton = leaderboardFilterShowResultButton;
    this.leaderboardListResults = leaderboardListResults;
    this.leaderboardListResultsDisabler = leaderboardListResultsDisabler;
    this.leaderboardLoadIndicator = leaderboardLoadIndicator;
    this.leaderboardNoResults = leaderboardNoResults;
    this.leaderboardSelectedFilterOverview = leaderboardSelectedFilterOverview;
    this.leaderboardSelectedFilterOverviewBar = leaderboardSelectedFilterOverviewBar;
    this.leaderboiardSelectedFilterList = leaderboiardSelectedFilterList;
    this.leaderboiardSelectedFilterListBar = leaderboiardSelectedFilterListBar;
    this.leaderboiardSelectedFilterListIcon = leaderboiardSelectedFilterListIcon;
  }

  /**
   * Returns the same DrawerLayout object that drawerLayout holds.
   */
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is inflated without a container to turn its layout attributes
   * into LayoutParams, and it is not attached anywhere.
   */
  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so a non-null parent still supplies
   * LayoutParams while attachment is left to the explicit addView. With attachToParent true,
   * parent must not be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id whose view is absent. If a view exists under
   * an id but has another class, its cast throws ClassCastException instead. rootView itself must
   * be a DrawerLayout.
   */
  @NonNull
  public static ActivityLeaderboardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labeled block gives every failed lookup one exit. A break skips the return and falls
    // through to the error path, with id still holding the lookup that failed.
    missingId: {
      // The root is cast, not looked up. A root that is not a DrawerLayout throws
      // ClassCastException here, before any child is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The order of checks decides which id is reported. If filter_container and leaderBoard are
      // both absent, the message names filter_container because it is tried first.
      id = R.id.filter_container;
      LinearLayout filterContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filter_container_wrapper;
      ScrollViewWithMaxHeight filterContainerWrapper = (ScrollViewWithMaxHeight) ViewBindings.findChildViewById(rootView, id);
      if (filterContainerWrapper == null) {
        break missingId;
      }

      id = R.id.leaderBoard;
      CoordinatorLayout leaderBoard = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (leaderBoard == null) {
        break missingId;
      }

      id = R.id.leaderboard_filter_board;
      LinearLayout leaderboardFilterBoard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardFilterBoard == null) {
        break missingId;
      }

      id = R.id.leaderboard_filter_show_result_button;
      MikaButton leaderboardFilterShowResultButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardFilterShowResultButton == null) {
        break missingId;
      }

      id = R.id.leaderboard_list_results;
      RecyclerView leaderboardListResults = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardListResults == null) {
        break missingId;
      }

      id = R.id.leaderboard_list_results_disabler;
      // No cast here, so this lookup fails only when nothing carries the id.
      View leaderboardListResultsDisabler = ViewBindings.findChildViewById(rootView, id);
      if (leaderboardListResultsDisabler == null) {
        break missingId;
      }

      id = R.id.leaderboard_load_indicator;
      ProgressBar leaderboardLoadIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardLoadIndicator == null) {
        break missingId;
      }

      id = R.id.leaderboard_no_results;
      MikaTextView leaderboardNoResults = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardNoResults == null) {
        break missingId;
      }

      id = R.id.leaderboard_selected_filter_overview;
      RelativeLayout leaderboardSelectedFilterOverview = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardSelectedFilterOverview == null) {
        break missingId;
      }

      id = R.id.leaderboard_selected_filter_overview_bar;
      LinearLayout leaderboardSelectedFilterOverviewBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardSelectedFilterOverviewBar == null) {
        break missingId;
      }

      id = R.id.leaderboiard_selected_filter_list;
      LinearLayout leaderboiardSelectedFilterList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leaderboiardSelectedFilterList == null) {
        break missingId;
      }

      id = R.id.leaderboiard_selected_filter_list_bar;
      HorizontalScrollView leaderboiardSelectedFilterListBar = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboiardSelectedFilterListBar == null) {
        break missingId;
      }

      id = R.id.leaderboiard_selected_filter_list_icon;
      ImageView leaderboiardSelectedFilterListIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboiardSelectedFilterListIcon == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, which yields the same object already
      // held in drawerLayout.
      return new ActivityLeaderboardBinding((DrawerLayout) rootView, drawerLayout, filterContainer,
          filterContainerWrapper, leaderBoard, leaderboardFilterBoard,
          leaderboardFilterShowResultButton, leaderboardListResults, leaderboardListResultsDisabler,
          leaderboardLoadIndicator, leaderboardNoResults, leaderboardSelectedFilterOverview,
          leaderboardSelectedFilterOverviewBar, leaderboiardSelectedFilterList,
          leaderboiardSelectedFilterListBar, leaderboiardSelectedFilterListIcon);
    }
    // id still equals the value assigned just before the break, so the name is that of the view
    // not found; getResourceName gives it in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
