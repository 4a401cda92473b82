/*
 * Binds the tracking_split_row layout, whose row container and left and right text views are
 * looked up by id after the layout is inflated into a parent. bind is the single path to a binding
 * and throws a NullPointerException naming the first id not found. inflate is a shortcut that
 * inflates the layout and then binds the parent.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class TrackingSplitRowBinding {
  @NonNull
  private final View rootView;

  /**
   * Found by an id search beneath the root rather than taken from the root itself, unlike the card
   * in UnlockDialogBinding.
   */
  @NonNull
  public final LinearLayout trackingSplitRow;

  @NonNull
  public final MikaTextView trackingSplitRowLeft;

  @NonNull
  public final MikaTextView trackingSplitRowRight;

  private TrackingSplitRowBinding(@NonNull View rootView, @NonNull LinearLayout trackingSplitRow,
      @NonNull MikaTextView trackingSplitRowLeft, @NonNull MikaTextView trackingSplitRowRight) {
    this.rootView = rootView;
    this.trackingSplitRow = trackingSplitRow;
    this.trackingSplitRowLeft = trackingSplitRowLeft;
    this.trackingSplitRowRight = trackingSplitRowRight;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingSplitRowBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is row, left, right. For example, if only trackingSplitRowRight is missing,
    // the first two lookups succeed and the message names trackingSplitRowRight.
    missingId: {
      id = R.id.trackingSplitRow;
      LinearLayout trackingSplitRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitRow == null) {
        break missingId;
      }

      id = R.id.trackingSplitRowLeft;
      MikaTextView trackingSplitRowLeft = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitRowLeft == null) {
        break missingId;
      }

      id = R.id.trackingSplitRowRight;
      MikaTextView trackingSplitRowRight = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitRowRight == null) {
        break missingId;
      }

      return new TrackingSplitRowBinding(rootView, trackingSplitRow, trackingSplitRowLeft,
          trackingSplitRowRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TrackingSplitRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.tracking_split_row, parent);
    return bind(parent);
  }
}
