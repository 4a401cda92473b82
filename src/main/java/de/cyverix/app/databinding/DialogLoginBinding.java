/*
 * Gives typed access to the login dialog layout, whose top view must be a LinearLayoutCompat.
 * inflate inflates the layout and calls bind. bind checks four descendants by ID in order and
 * throws a NullPointerException naming the first one it cannot find. The root itself fills both
 * rootView and dialogLoginLayout.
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
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView dialogLoginDismiss;

  /**
   * Always the same object as rootView, since bind takes it from the root instead of looking it
   * up.
   */
  @NonNull
  public final LinearLayoutCompat dialogLoginLayout;

  @NonNull
  public final MikaTextView dialogLoginText;

  @NonNull
  public final MikaTextView dialogLoginTitle;

  @NonNull
  public final LinearLayoutCompat dialogLoginTitleLayout;

  private DialogLoginBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView dialogLoginDismiss, @NonNull LinearLayoutCompat dialogLoginLayout,
      @NonNull MikaTextView dialogLoginText, @NonNull MikaTextView dialogLoginTitle,
      @NonNull LinearLayoutCompat dialogLoginTitleLayout) {
    this.rootView = rootView;
    this.dialogLoginDismiss = dialogLoginDismiss;
    this.dialogLoginLayout = dialogLoginLayout;
    this.dialogLoginText = dialogLoginText;
    this.dialogLoginTitle = dialogLoginTitle;
    this.dialogLoginTitleLayout = dialogLoginTitleLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is dismiss, text, title, then title layout. For example, if the dismiss image is
   * present but the text view is absent, id holds dialog_login_text when the block is left, and
   * that name goes into the exception.
   */
  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      id = R.id.dialog_login_dismiss;
      ImageView dialogLoginDismiss = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginDismiss == null) {
        break missingId;
      }

      // No null check is needed because this is the argument itself. If the root is not a
      // LinearLayoutCompat, this cast throws a ClassCastException before any later lookup runs.
      LinearLayoutCompat dialogLoginLayout = (LinearLayoutCompat) rootView;

      id = R.id.dialog_login_text;
      MikaTextView dialogLoginText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginText == null) {
        break missingId;
      }

      id = R.id.dialog_login_title;
      MikaTextView dialogLoginTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginTitle == null) {
        break missingId;
      }

      id = R.id.dialog_login_title_layout;
      LinearLayoutCompat dialogLoginTitleLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (dialogLoginTitleLayout == null) {
        break missingId;
      }

      return new DialogLoginBinding((LinearLayoutCompat) rootView, dialogLoginDismiss,
          dialogLoginLayout, dialogLoginText, dialogLoginTitle, dialogLoginTitleLayout);
    }
    // Builds the message from the resource name of the ID recorded at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
