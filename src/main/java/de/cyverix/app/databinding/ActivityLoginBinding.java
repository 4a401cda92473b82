/*
 * Gives typed access to the views of the login screen layout: its input fields, texts, button and
 * containers. inflate builds the layout and delegates to bind. bind resolves each view by id and
 * either returns a fully populated instance or throws, naming the first id it could not find. The
 * layout root must be a DrawerLayout, and that same object also serves as the drawerLayout field.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaEditText;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityLoginBinding {
  /**
   * Same object as drawerLayout; getRoot() returns it.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MikaButton loginButton;

  @NonNull
  public final MikaTextView loginDescription;

  @NonNull
  public final MikaTextView loginDescriptionLink;

  @NonNull
  public final MikaEditText loginLastName;

  @NonNull
  public final MikaEditText loginRegistrationId;

  @NonNull
  public final ScrollView mainLogin;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final FrameLayout progressBarHolder;

  /**
   * Assigns each argument once; validation already happened in bind, the only caller.
   */
  private ActivityLoginBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull MikaButton loginButton, @NonNull MikaTextView loginDescription,
      @NonNull MikaTextView loginDescriptionLink, @NonNull MikaEditText loginLastName,
      @NonNull MikaEditText loginRegistrationId, @NonNull ScrollView mainLogin,
      @NonNull CoordinatorLayout mainScreen, @NonNull FrameLayout progressBarHolder) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.loginButton = loginButton;
    this.loginDescription = loginDescription;
    this.loginDescriptionLink = loginDescriptionLink;
    this.loginLastName = loginLastName;
    this.loginRegistrationId = loginRegistrationId;
    this.mainLogin = mainLogin;
    this.mainScreen = mainScreen;
    this.progressBarHolder = progressBarHolder;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root gets no LayoutParams from a container and stays detached until
   * the caller places it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs LayoutParams during inflation; the view is added to it explicitly when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing view ends in NullPointerException, while a view of the wrong class ends in
   * ClassCastException at its cast.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed check breaks out here, leaving id set to the view that was missing.
    missingId: {
      // A non-DrawerLayout root fails with ClassCastException before any child is searched.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Checks run top to bottom: if loginButton and progressBarHolder were both absent, only
      // loginButton would be named.
      id = R.id.loginButton;
      MikaButton loginButton = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginDescription;
      MikaTextView loginDescription = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginDescription == null) {
        break missingId;
      }

      id = R.id.loginDescriptionLink;
      MikaTextView loginDescriptionLink = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (loginDescriptionLink == null) {
        break missingId;
      }

      id = R.id.loginLastName;
      MikaEditText loginLastName = (MikaEditText) ViewBindings.findChildViewById(rootView, id);
      if (loginLastName == null) {
        break missingId;
      }

      id = R.id.loginRegistrationId;
      MikaEditText loginRegistrationId = (MikaEditText) ViewBindings.findChildViewById(rootView, id);
      if (loginRegistrationId == null) {
        break missingId;
      }

      id = R.id.mainLogin;
      ScrollView mainLogin = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (mainLogin == null) {
        break missingId;
      }

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBarHolder == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as drawerLayout, and both refer to the
      // same object.
      return new ActivityLoginBinding((DrawerLayout) rootView, drawerLayout, loginButton,
          loginDescription, loginDescriptionLink, loginLastName, loginRegistrationId, mainLogin,
          mainScreen, progressBarHolder);
    }
    // Converts the numeric id held at the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
