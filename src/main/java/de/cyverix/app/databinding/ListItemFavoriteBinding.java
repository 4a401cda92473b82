/*
 * Binds the list_item_favorite layout, whose LinearLayoutCompat root holds a CardView, a central
 * ConstraintLayout, six MikaTextViews, two ImageViews and an InitialsButton. The inflate overloads
 * create the tree, optionally add it to a parent, and pass the root to bind. bind looks up the
 * eleven children one at a time, in the order they are declared as fields. It calls the private
 * constructor only if all eleven are found, so a binding never carries a null view. The first id
 * that cannot be found stops the lookups and is reported in a NullPointerException.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemFavoriteBinding {
  /**
   * The root is a LinearLayoutCompat, unlike the ConstraintLayout roots of the info-section
   * bindings; getRoot's return type and bind's final cast both depend on this.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CardView listItemFavListCard;

  @NonNull
  public final ConstraintLayout listItemFavListCenter;

  @NonNull
  public final MikaTextView listItemFavListClub;

  @NonNull
  public final MikaTextView listItemFavListDonate;

  @NonNull
  public final MikaTextView listItemFavListEvent;

  @NonNull
  public final ImageView listItemFavListGps;

  /**
   * The left slot is an InitialsButton, not an ImageView; bind's cast for this id fails with
   * ClassCastException if the layout uses another widget type there.
   */
  @NonNull
  public final InitialsButton listItemFavListImgLeft;

  @NonNull
  public final ImageView listItemFavListImgRight;

  @NonNull
  public final MikaTextView listItemFavListName;

  @NonNull
  public final MikaTextView listItemFavListSplit;

  @NonNull
  public final MikaTextView listItemFavListTime;

  /**
   * Private, and reached only from bind after every lookup has succeeded, so each argument is
   * non-null. Six arguments share the type MikaTextView, so swapping two of them in that call
   * would still compile and would bind the wrong views.
   */
  private ListItemFavoriteBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CardView listItemFavListCard, @NonNull ConstraintLayout listItemFavListCenter,
      @NonNull MikaTextView listItemFavListClub, @NonNull MikaTextView listItemFavListDonate,
      @NonNull MikaTextView listItemFavListEvent, @NonNull ImageView listItemFavListGps,
      @NonNull InitialsButton listItemFavListImgLeft, @NonNull ImageView listItemFavListImgRight,
      @NonNull MikaTextView listItemFavListName, @NonNull MikaTextView listItemFavListSplit,
      @NonNull MikaTextView listItemFavListTime) {
    this.rootView = rootView;
    this.listItemFavListCard = listItemFavListCard;
    this.listItemFavListCenter = listItemFavListCenter;
    this.listItemFavListClub = listItemFavListClub;
    this.listItemFavListDonate = listItemFavListDonate;
    this.listItemFavListEvent = listItemFavListEvent;
    this.listItemFavListGps = listItemFavListGps;
    this.listItemFavListImgLeft = listItemFavListImgLeft;
    this.listItemFavListImgRight = listItemFavListImgRight;
    this.listItemFavListName = listItemFavListName;
    this.listItemFavListSplit = listItemFavListSplit;
    this.listItemFavListTime = listItemFavListTime;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on it.
   */
  @NonNull
  public static ListItemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavoriteBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its id.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    // For example, a layout lacking list_item_fav_list_gps stops there with id equal to
    // R.id.list_item_fav_list_gps, and the five lookups after it are skipped.
    missingId: {
      id = R.id.list_item_fav_list_card;
      CardView listItemFavListCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListCard == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_center;
      ConstraintLayout listItemFavListCenter =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListCenter == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_club;
      MikaTextView listItemFavListClub = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListClub == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_donate;
      MikaTextView listItemFavListDonate =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListDonate == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_event;
      MikaTextView listItemFavListEvent =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListEvent == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_gps;
      ImageView listItemFavListGps = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListGps == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_img_left;
      InitialsButton listItemFavListImgLeft =
          (InitialsButton) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListImgLeft == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_img_right;
      ImageView listItemFavListImgRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListImgRight == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_name;
      MikaTextView listItemFavListName = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListName == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_split;
      MikaTextView listItemFavListSplit =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListSplit == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_time;
      MikaTextView listItemFavListTime = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListTime == null) {
        break missingId;
      }

      // rootView is cast to LinearLayoutCompat only after all children are found, so a root of the
      // wrong type surfaces as a ClassCastException, not as a missing-view error.
      return new ListItemFavoriteBinding((LinearLayoutCompat) rootView, listItemFavListCard,
          listItemFavListCenter, listItemFavListClub, listItemFavListDonate, listItemFavListEvent,
          listItemFavListGps, listItemFavListImgLeft, listItemFavListImgRight, listItemFavListName,
          listItemFavListSplit, listItemFavListTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
