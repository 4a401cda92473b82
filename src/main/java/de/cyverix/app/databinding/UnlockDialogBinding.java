/*
 * Binds the unlock_dialog layout, whose root is a MaterialCardView, and implements ViewBinding so
 * it can be handled through that interface. Unlike the toolbar bindings, inflate here does not
 * bind the parent. It inflates the layout detached, optionally adds the root to parent, and binds
 * the inflated root, so getRoot returns the card itself. bind reads seven views by id and treats
 * the root as unlockViewCard, throwing a NullPointerException naming the first missing id.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class UnlockDialogBinding implements ViewBinding {
  /**
   * Typed MaterialCardView, which narrows getRoot's return type from the View declared by
   * ViewBinding.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MikaButton unlockViewButtonBuy;

  @NonNull
  public final MikaButton unlockViewButtonFAQ;

  /**
   * Refers to the same object as rootView; bind takes it from the root rather than searching by
   * id.
   */
  @NonNull
  public final MaterialCardView unlockViewCard;

  @NonNull
  public final MikaTextView unlockViewContent;

  @NonNull
  public final ConstraintLayout unlockViewInner;

  @NonNull
  public final MikaTextView unlockViewPackageName;

  @NonNull
  public final MikaTextView unlockViewPrice;

  @NonNull
  public final MikaTextView unlockViewTitle;

  private UnlockDialogBinding(@NonNull MaterialCardView rootView,
      @NonNull MikaButton unlockViewButtonBuy, @NonNull MikaButton unlockViewButtonFAQ,
      @NonNull MaterialCardView unlockViewCard, @NonNull MikaTextView unlockViewContent,
      @NonNull ConstraintLayout unlockViewInner, @NonNull MikaTextView unlockViewPackageName,
      @NonNull MikaTextView unlockViewPrice, @NonNull MikaTextView unlockViewTitle) {
    this.rootView = rootView;
    this.unlockViewButtonBuy = unlockViewButtonBuy;
    this.unlockViewButtonFAQ = unlockViewButtonFAQ;
    this.unlockViewCard = unlockViewCard;
    this.unlockViewContent = unlockViewContent;
    this.unlockViewInner = unlockViewInner;
    this.unlockViewPackageName = unlockViewPackageName;
    this.unlockViewPrice = unlockViewPrice;
    this.unlockViewTitle = unlockViewTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnlockDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.unlockViewButtonBuy;
      MikaButton unlockViewButtonBuy = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (unlockViewButtonBuy == null) {
        break missingId;
      }

      id = R.id.unlockViewButtonFAQ;
      MikaButton unlockViewButtonFAQ = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (unlockViewButtonFAQ == null) {
        break missingId;
      }

      // Not looked up and not null-checked. This line is reached only after the two button lookups
      // succeed, and from here a root that is not a MaterialCardView throws ClassCastException.
      MaterialCardView unlockViewCard = (MaterialCardView) rootView;

      id = R.id.unlockViewContent;
      MikaTextView unlockViewContent = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockViewContent == null) {
        break missingId;
      }

      id = R.id.unlockViewInner;
      ConstraintLayout unlockViewInner = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (unlockViewInner == null) {
        break missingId;
      }

      id = R.id.unlockViewPackageName;
      MikaTextView unlockViewPackageName = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockViewPackageName == null) {
        break missingId;
      }

      id = R.id.unlockViewPrice;
      MikaTextView unlockViewPrice = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockViewPrice == null) {
        break missingId;
      }

      id = R.id.unlockViewTitle;
      MikaTextView unlockViewTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockViewTitle == null) {
        break missingId;
      }

      // The root is cast again here, so this argument and unlockViewCard are the same view.
      return new UnlockDialogBinding((MaterialCardView) rootView, unlockViewButtonBuy,
          unlockViewButtonFAQ, unlockViewCard, unlockViewContent, unlockViewInner,
          unlockViewPackageName, unlockViewPrice, unlockViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UnlockDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot into a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnlockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout parameters. The call then
    // returns the layout root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.unlock_dialog, parent, false);
    // Attaching by hand keeps the returned binding rooted at the card. With attachToParent true,
    // parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
