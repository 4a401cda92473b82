/*
 * Exposes the views of the meetings layout, its list, search box, frame, load indicator and
 * coordinator, as final fields of a DrawerLayout-rooted binding. inflate builds the layout and
 * passes the root to bind, which finds each view by id. bind either returns a complete instance or
 * throws, naming the first absent id. The root object is stored twice, as the private root and as
 * the public drawerLayout.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.cyverix.app.R;

public final class ActivityMeetingsBinding {
  /**
   * Identical object to drawerLayout, both assigned from the root passed to bind.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainView;

  @NonNull
  public final FrameLayout meetingFrameLayout;

  @NonNull
  public final RecyclerView meetingList;

  @NonNull
  public final SearchView meetingSearchbox;

  @NonNull
  public final ProgressBar meetingsLoadIndicator;

  /**
   * Stores values only; absence was already ruled out in bind.
   */
  private ActivityMeetingsBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainView,
      @NonNull FrameLayout meetingFrameLayout, @NonNull RecyclerView meetingList,
      @NonNull SearchView meetingSearchbox, @NonNull ProgressBar meetingsLoadIndicator) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainView = mainView;
    this.meetingFrameLayout = meetingFrameLayout;
    this.meetingList = meetingList;
    this.meetingSearchbox = meetingSearchbox;
    this.meetingsLoadIndicator = meetingsLoadIndicator;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * The root comes back unattached, because no parent is given.
   */
  @NonNull
  public static ActivityMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent makes addView throw a NullPointerException.
   */
  @NonNull
  public static ActivityMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a DrawerLayout root and the five children, each of its expected class.
   */
  @NonNull
  public static ActivityMeetingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Breaking from this block leaves id holding the failed lookup for the message below.
    missingId: {
      // A root that is not a DrawerLayout throws ClassCastException here, before any child lookup.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Lookup order sets the reported id: if mainView and meeting_list are both absent, mainView
      // is named.
      id = R.id.mainView;
      CoordinatorLayout mainView = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.meeting_frame_layout;
      FrameLayout meetingFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (meetingFrameLayout == null) {
        break missingId;
      }

      id = R.id.meeting_list;
      RecyclerView meetingList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (meetingList == null) {
        break missingId;
      }

      id = R.id.meeting_searchbox;
      SearchView meetingSearchbox = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (meetingSearchbox == null) {
        break missingId;
      }

      id = R.id.meetings_load_indicator;
      ProgressBar meetingsLoadIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (meetingsLoadIndicator == null) {
        break missingId;
      }

      // Root cast repeated for the root field; the result equals drawerLayout.
      return new ActivityMeetingsBinding((DrawerLayout) rootView, drawerLayout, mainView,
          meetingFrameLayout, meetingList, meetingSearchbox, meetingsLoadIndicator);
    }
    // The numeric id is turned into its resource name so the exception identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
