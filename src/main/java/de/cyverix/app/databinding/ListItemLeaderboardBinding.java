/*
 * Binds the list_item_leaderboard layout: a LinearLayoutCompat root containing a nested
 * LinearLayoutCompat, three MikaTextViews for name, split time and split difference, an
 * InitialsButton on the left and an ImageView on the right. inflate creates the tree, optionally
 * attaches it, and passes the root to bind. bind resolves the six children in a fixed order and
 * returns a binding only when all are present; otherwise it throws a NullPointerException naming
 * the first id not found.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemLeaderboardBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat listItemLeaderboardCenter;

  @NonNull
  public final MikaTextView listItemLeaderboardName;

  @NonNull
  public final MikaTextView listItemLeaderboardSplitDiff;

  @NonNull
  public final MikaTextView listItemLeaderboardSplitTime;

  /**
   * The left view is an InitialsButton and the right one a plain ImageView; bind casts each lookup
   * result to these types, so a different widget under either id throws ClassCastException.
   */
  @NonNull
  public final InitialsButton listItemLeaderboardimgLeft;

  @NonNull
  public final ImageView listItemLeaderboardimgRight;

  /**
   * Private, with bind as its only caller passing arguments in field order. Three arguments are
   * MikaTextView, so swapping any two of name, split diff and split time would compile and wire
   * the wrong views.
   */
  private ListItemLeaderboardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat listItemLeaderboardCenter,
      @NonNull MikaTextView listItemLeaderboardName,
      @NonNull MikaTextView listItemLeaderboardSplitDiff,
      @NonNull MikaTextView listItemLeaderboardSplitTime,
      @NonNull InitialsButton listItemLeaderboardimgLeft,
      @NonNull ImageView listItemLeaderboardimgRight) {
    this.rootView = rootView;
    this.listItemLeaderboardCenter = listItemLeaderboardCenter;
    this.listItemLeaderboardName = listItemLeaderboardName;
    this.listItemLeaderboardSplitDiff = listItemLeaderboardSplitDiff;
    this.listItemLeaderboardSplitTime = listItemLeaderboardSplitTime;
    this.listItemLeaderboardimgLeft = listItemLeaderboardimgLeft;
    this.listItemLeaderboardimgRight = listItemLeaderboardimgRight;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is unattached and its layout attributes are not turned
   * into layout parameters until a parent adds it.
   */
  @NonNull
  public static ListItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the layout root rather than parent, which is
    // the view bind needs in order to find the children and cast to LinearLayoutCompat.
    View root = inflater.inflate(R.layout.list_item_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLeaderboardBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its id.
    int id;
    // Each step sets id before its lookup. For example, if split_time is missing, id is
    // R.id.list_item_leaderboard_split_time when the break runs, and the two image lookups never
    // happen.
    missingId: {
      id = R.id.list_item_leaderboard_center;
      LinearLayoutCompat listItemLeaderboardCenter =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardCenter == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboard_name;
      MikaTextView listItemLeaderboardName =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardName == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboard_split_diff;
      MikaTextView listItemLeaderboardSplitDiff =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardSplitDiff == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboard_split_time;
      MikaTextView listItemLeaderboardSplitTime =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardSplitTime == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboardimg_left;
      InitialsButton listItemLeaderboardimgLeft =
          (InitialsButton) ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardimgLeft == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboardimg_right;
      ImageView listItemLeaderboardimgRight =
          (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardimgRight == null) {
        break missingId;
      }

      return new ListItemLeaderboardBinding((LinearLayoutCompat) rootView,
          listItemLeaderboardCenter, listItemLeaderboardName, listItemLeaderboardSplitDiff,
          listItemLeaderboardSplitTime, listItemLeaderboardimgLeft, listItemLeaderboardimgRight);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
