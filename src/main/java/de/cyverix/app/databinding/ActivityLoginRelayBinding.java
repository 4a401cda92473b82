/*
 * Binds the views of the login relay layout, its apply button, texts, user list and containers, to
 * final fields. Callers obtain an instance through inflate, which inflates the layout, or through
 * bind on an existing tree. bind checks the ids in a fixed sequence and throws at the first absent
 * one. The DrawerLayout root is stored both as the private root and as the public drawerLayout
 * field.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityLoginRelayBinding {
  /**
   * Shares its object with drawerLayout; both are set from the same rootView in bind.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MikaButton loginRelayApplyButton;

  @NonNull
  public final MikaTextView loginRelayHelpLink;

  @NonNull
  public final MikaTextView loginRelayIntroductionText;

  @NonNull
  public final LinearLayout loginRelayUserList;

  @NonNull
  public final LinearLayout mainLoginRelay;

  @NonNull
  public final CoordinatorLayout mainScreen;

  /**
   * Called only from bind, after every view has been found, so no argument reaches it as null.
   */
  private ActivityLoginRelayBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull MikaButton loginRelayApplyButton,
      @NonNull MikaTextView loginRelayHelpLink, @NonNull MikaTextView loginRelayIntroductionText,
      @NonNull LinearLayout loginRelayUserList, @NonNull LinearLayout mainLoginRelay,
      @NonNull CoordinatorLayout mainScreen) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.loginRelayApplyButton = loginRelayApplyButton;
    this.loginRelayHelpLink = loginRelayHelpLink;
    this.loginRelayIntroductionText = loginRelayIntroductionText;
    this.loginRelayUserList = loginRelayUserList;
    this.mainLoginRelay = mainLoginRelay;
    this.mainScreen = mainScreen;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attachment.
   */
  @NonNull
  public static ActivityLoginRelayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityLoginRelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_relay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Besides the missing-id NullPointerException, a ClassCastException results if the root is not a
   * DrawerLayout or a found view has an unexpected class.
   */
  @NonNull
  public static ActivityLoginRelayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The error path below runs only when a break leaves this block; a complete lookup returns
    // from inside it.
    missingId: {
      // The root is cast rather than searched for, so it is never the subject of the missing-id
      // message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The sequence decides what gets reported: with mainLoginRelay and mainScreen both absent,
      // the message names mainLoginRelay, which is checked first.
      id = R.id.login_relay_apply_button;
      MikaButton loginRelayApplyButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (loginRelayApplyButton == null) {
        break missingId;
      }

      id = R.id.loginRelayHelpLink;
      MikaTextView loginRelayHelpLink = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginRelayHelpLink == null) {
        break missingId;
      }

      id = R.id.login_relay_introductionText;
      MikaTextView loginRelayIntroductionText = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginRelayIntroductionText == null) {
        break missingId;
      }

      id = R.id.login_relay_user_list;
      LinearLayout loginRelayUserList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginRelayUserList == null) {
        break missingId;
      }

      id = R.id.mainLoginRelay;
      LinearLayout mainLoginRelay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLoginRelay == null) {
        break missingId;
      }

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      // rootView is cast again for the root field, giving the same instance as drawerLayout.
      return new ActivityLoginRelayBinding((DrawerLayout) rootView, drawerLayout,
          loginRelayApplyButton, loginRelayHelpLink, loginRelayIntroductionText, loginRelayUserList,
          mainLoginRelay, mainScreen);
    }
    // id holds the last id tried, which is the one that failed, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
