/*
 * Gives typed access to the views of the athlete-details bottom sheet layout, whose top view must
 * be a CoordinatorLayout. Either inflate overload inflates the layout and hands the result to
 * bind. bind looks up seventeen required descendants by ID in a fixed order, casts each to its
 * declared type and passes them all to the private constructor. The first lookup that finds
 * nothing stops the sequence and ends in a NullPointerException naming that ID, so a returned
 * binding never holds a null view. The nested unlock section is exposed as its own binding object
 * rather than as a raw view.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.common.widget.RaceTimeTextView;
import de.cyverix.app.map.widget.MapDetailsRow;

public final class BottomSheetAthleteDetailsBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot; bind fills it by casting the very view
   * it was given.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetDetails;

  @NonNull
  public final GridLayout bottomSheetDetailsInfoSection;

  @NonNull
  public final ConstraintLayout bottomSheetDetailsNameView;

  @NonNull
  public final RaceTimeTextView bottomSheetDetailsRaceTime;

  @NonNull
  public final ConstraintLayout bottomSheetDetailsRaceTimeView;

  @NonNull
  public final MikaTextView bottomSheetDetailsRaceTimeViewLabel;

  @NonNull
  public final ConstraintLayout bottomSheetDetailsSplitView;

  @NonNull
  public final MapDetailsRow bottomSheetDetailsSplitViewHeader;

  @NonNull
  public final ImageButton bottomSheetDetailsSponsorImage;

  @NonNull
  public final LinearLayout bottomSheetFavoritesBar;

  @NonNull
  public final HorizontalScrollView bottomSheetFavoritesBarScrollView;

  @NonNull
  public final LinearLayout bottomSheetInfoSectionTop;

  @NonNull
  public final ImageButton bottomSheetSetFavoriteButton;

  /**
   * Binding for the nested unlock section; its inner views are reached through this object's own
   * fields, not through fields of this class.
   */
  @NonNull
  public final UnlockDialogBinding bottomSheetUnlock;

  @NonNull
  public final MikaTextView mapOverviewFavoritesBarAddButton;

  @NonNull
  public final LinearLayout mapOverviewFavoritesBarAddButtonBg;

  @NonNull
  public final ConstraintLayout mapPremiumView;

  /**
   * Private, so bind is the only way to get an instance; each argument goes into a final field
   * as-is, and bind has already checked that none of them is null.
   */
  private BottomSheetAthleteDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheetDetails,
      @NonNull GridLayout bottomSheetDetailsInfoSection,
      @NonNull ConstraintLayout bottomSheetDetailsNameView,
      @NonNull RaceTimeTextView bottomSheetDetailsRaceTime,
      @NonNull ConstraintLayout bottomSheetDetailsRaceTimeView,
      @NonNull MikaTextView bottomSheetDetailsRaceTimeViewLabel,
      @NonNull ConstraintLayout bottomSheetDetailsSplitView,
      @NonNull MapDetailsRow bottomSheetDetailsSplitViewHeader,
      @NonNull ImageButton bottomSheetDetailsSponsorImage,
      @NonNull LinearLayout bottomSheetFavoritesBar,
      @NonNull HorizontalScrollView bottomSheetFavoritesBarScrollView,
      @NonNull LinearLayout bottomSheetInfoSectionTop,
      @NonNull ImageButton bottomSheetSetFavoriteButton,
      @NonNull UnlockDialogBinding bottomSheetUnlock,
      @NonNull MikaTextView mapOverviewFavoritesBarAddButton,
      @NonNull LinearLayout mapOverviewFavoritesBarAddButtonBg,
      @NonNull ConstraintLayout mapPremiumView) {
    this.rootView = rootView;
    this.bottomSheetDetails = bottomSheetDetails;
    this.bottomSheetDetailsInfoSection = bottomSheetDetailsInfoSection;
    this.bottomSheetDetailsNameView = bottomSheetDetailsNameView;
    this.bottomSheetDetailsRaceTime = bottomSheetDetailsRaceTime;
    this.bottomSheetDetailsRaceTimeView = bottomSheetDetailsRaceTimeView;
    this.bottomSheetDetailsRaceTimeViewLabel = bottomSheetDetailsRaceTimeViewLabel;
    this.bottomSheetDetailsSplitView = bottomSheetDetailsSplitView;
    this.bottomSheetDetailsSplitViewHeader = bottomSheetDetailsSplitViewHeader;
    this.bottomSheetDetailsSponsorImage = bottomSheetDetailsSponsorImage;
    this.bottomSheetFavoritesBar = bottomSheetFavoritesBar;
    this.bottomSheetFavoritesBarScrollView = bottomSheetFavoritesBarScrollView;
    this.bottomSheetInfoSectionTop = bottomSheetInfoSectionTop;
    this.bottomSheetSetFavoriteButton = bottomSheetSetFavoriteButton;
    this.bottomSheetUnlock = bottomSheetUnlock;
    this.mapOverviewFavoritesBarAddButton = mapOverviewFavoritesBarAddButton;
    this.mapOverviewFavoritesBarAddButtonBg = mapOverviewFavoritesBarAddButtonBg;
    this.mapPremiumView = mapPremiumView;
  }

  /**
   * Returns the root typed as CoordinatorLayout, narrowing the plain View type that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must add it itself.
   */
  @NonNull
  public static BottomSheetAthleteDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAthleteDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root. Passing
    // false keeps the return value the layout's own root; with true the inflater would return
    // parent instead, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.bottom_sheet_athlete_details, parent, false);
    // When attachToParent is true, parent must be non-null, or this addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so after a break id names the view that was missing. For
   * example, if bottomSheetDetails and bottomSheetDetailsInfoSection are found but
   * bottomSheetDetailsNameView is not, the exception reports bottomSheetDetailsNameView and none
   * of the later IDs are checked. A view that is found but has a different class fails its cast
   * with a ClassCastException instead.
   */
  @NonNull
  public static BottomSheetAthleteDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      id = R.id.bottomSheetDetails;
      ConstraintLayout bottomSheetDetails = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetails == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsInfoSection;
      GridLayout bottomSheetDetailsInfoSection = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsInfoSection == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsNameView;
      ConstraintLayout bottomSheetDetailsNameView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsNameView == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsRaceTime;
      RaceTimeTextView bottomSheetDetailsRaceTime = (RaceTimeTextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsRaceTime == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsRaceTimeView;
      ConstraintLayout bottomSheetDetailsRaceTimeView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsRaceTimeView == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsRaceTimeViewLabel;
      MikaTextView bottomSheetDetailsRaceTimeViewLabel = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsRaceTimeViewLabel == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsSplitView;
      ConstraintLayout bottomSheetDetailsSplitView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsSplitView == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsSplitViewHeader;
      MapDetailsRow bottomSheetDetailsSplitViewHeader = (MapDetailsRow) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsSplitViewHeader == null) {
        break missingId;
      }

      id = R.id.bottomSheetDetailsSponsorImage;
      ImageButton bottomSheetDetailsSponsorImage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDetailsSponsorImage == null) {
        break missingId;
      }

      id = R.id.bottomSheetFavoritesBar;
      LinearLayout bottomSheetFavoritesBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetFavoritesBar == null) {
        break missingId;
      }

      id = R.id.bottomSheetFavoritesBarScrollView;
      HorizontalScrollView bottomSheetFavoritesBarScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetFavoritesBarScrollView == null) {
        break missingId;
      }

      id = R.id.bottomSheetInfoSectionTop;
      LinearLayout bottomSheetInfoSectionTop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetInfoSectionTop == null) {
        break missingId;
      }

      id = R.id.bottomSheetSetFavoriteButton;
      ImageButton bottomSheetSetFavoriteButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSetFavoriteButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetUnlock;
      // Looked up as a plain View because only the wrapping binding is stored; this step checks
      // just that the view is present.
      View bottomSheetUnlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetUnlock == null) {
        break missingId;
      }
      // Built only after the null check above, so UnlockDialogBinding.bind never receives null.
      UnlockDialogBinding binding_bottomSheetUnlock = UnlockDialogBinding.bind(bottomSheetUnlock);

      id = R.id.mapOverviewFavoritesBarAddButton;
      MikaTextView mapOverviewFavoritesBarAddButton = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewFavoritesBarAddButton == null) {
        break missingId;
      }

      id = R.id.mapOverviewFavoritesBarAddButtonBg;
      LinearLayout mapOverviewFavoritesBarAddButtonBg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewFavoritesBarAddButtonBg == null) {
        break missingId;
      }

      id = R.id.mapPremiumView;
      ConstraintLayout mapPremiumView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapPremiumView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The root cast assumes the layout's top
      // view is a CoordinatorLayout and throws a ClassCastException otherwise.
      return new BottomSheetAthleteDetailsBinding((CoordinatorLayout) rootView, bottomSheetDetails,
          bottomSheetDetailsInfoSection, bottomSheetDetailsNameView, bottomSheetDetailsRaceTime,
          bottomSheetDetailsRaceTimeView, bottomSheetDetailsRaceTimeViewLabel,
          bottomSheetDetailsSplitView, bottomSheetDetailsSplitViewHeader,
          bottomSheetDetailsSponsorImage, bottomSheetFavoritesBar, bottomSheetFavoritesBarScrollView,
          bottomSheetInfoSectionTop, bottomSheetSetFavoriteButton, binding_bottomSheetUnlock,
          mapOverviewFavoritesBarAddButton, mapOverviewFavoritesBarAddButtonBg, mapPremiumView);
    }
    // getResourceName turns the numeric ID left at the break into its full resource name, so the
    // message shows which layout entry is absent rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
