/*
 * Binds the list_item_iap layout, whose root is a CardView holding a MikaButton and a
 * MikaTextView. inflate creates the tree and calls bind, which looks up the button and the text by
 * id and throws a NullPointerException naming the first one missing.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemIapBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MikaButton listItemIapButton;

  /**
   * Refers to the same CardView object as rootView, exposed under its own public name.
   */
  @NonNull
  public final CardView listItemIapCard;

  @NonNull
  public final MikaTextView listItemIapText;

  private ListItemIapBinding(@NonNull CardView rootView, @NonNull MikaButton listItemIapButton,
      @NonNull CardView listItemIapCard, @NonNull MikaTextView listItemIapText) {
    this.rootView = rootView;
    this.listItemIapButton = listItemIapButton;
    this.listItemIapCard = listItemIapCard;
    this.listItemIapText = listItemIapText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemIapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemIapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_iap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemIapBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.list_item_iap_button;
      MikaButton listItemIapButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (listItemIapButton == null) {
        break missingId;
      }

      // The card is the root itself, so it is obtained by casting rather than by lookup and can
      // never be reported missing. At this point id still holds the button's id; the next
      // assignment replaces it before the text lookup.
      CardView listItemIapCard = (CardView) rootView;

      id = R.id.list_item_iap_text;
      MikaTextView listItemIapText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (listItemIapText == null) {
        break missingId;
      }

      return new ListItemIapBinding((CardView) rootView, listItemIapButton, listItemIapCard,
          listItemIapText);
    }
    // Reached only when the button or the text lookup fails, since the card involves no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
