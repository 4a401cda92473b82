/*
 * Binds the activity_settings layout to final, typed fields: the drawer root and nine child views
 * found by id. Both inflate overloads build the view tree and pass its root to bind. bind looks up
 * each child in a fixed order and calls the private constructor only once every lookup has
 * succeeded. If a child is missing, it throws a NullPointerException that names the child's id, so
 * callers never receive a partly filled binding.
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
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Holds the same object as drawerLayout, because bind casts the one root view for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final MikaTextView appVersion;

  /**
   * Not looked up by id: bind casts the root itself, so this field and getRoot() return the same
   * DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final LinearLayout pushNotificationMeetingsBox;

  @NonNull
  public final MikaTextView pushNotificationTitle;

  @NonNull
  public final MikaTextView settingsUnitsDescription;

  @NonNull
  public final MikaTextView settingsUnitsKilometer;

  @NonNull
  public final MikaTextView settingsUnitsMiles;

  @NonNull
  public final MikaTextView settingsUnitsTitle;

  @NonNull
  public final LinearLayout unitsViewContainer;

  /**
   * Private, so instances come only from bind after all required views have been found.
   */
  private ActivitySettingsBinding(@NonNull DrawerLayout rootView, @NonNull MikaTextView appVersion,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
      @NonNull LinearLayout pushNotificationMeetingsBox,
      @NonNull MikaTextView pushNotificationTitle,
      @NonNull MikaTextView settingsUnitsDescription, @NonNull MikaTextView settingsUnitsKilometer,
      @NonNull MikaTextView settingsUnitsMiles, @NonNull MikaTextView settingsUnitsTitle,
      @NonNull LinearLayout unitsViewContainer) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.pushNotificationMeetingsBox = pushNotificationMeetingsBox;
    this.pushNotificationTitle = pushNotificationTitle;
    this.settingsUnitsDescription = settingsUnitsDescription;
    this.settingsUnitsKilometer = settingsUnitsKilometer;
    this.settingsUnitsMiles = settingsUnitsMiles;
    this.settingsUnitsTitle = settingsUnitsTitle;
    this.unitsViewContainer = unitsViewContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are resolved against it. Attaching is done by
    // hand below, so the root is added once. With attachToParent true and a null parent, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivitySettingsBinding.bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // Each check stops the block at the first gap. For example, if app_version is found but
    // mainScreen is absent, the block exits at the second check and only mainScreen is reported,
    // even if later views are also missing.
    missingId: {
      id = R.id.app_version;
      // If a view has this id but a different class, the cast throws ClassCastException instead of
      // the missing-view error.
      MikaTextView appVersion = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      // The cast happens after the app_version lookup. So a missing app_version is reported first,
      // and a root that is not a DrawerLayout then fails here with ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.push_notification_meetings_box;
      LinearLayout pushNotificationMeetingsBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationMeetingsBox == null) {
        break missingId;
      }

      id = R.id.push_notification_title;
      MikaTextView pushNotificationTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationTitle == null) {
        break missingId;
      }

      id = R.id.settings_units_description;
      MikaTextView settingsUnitsDescription = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsUnitsDescription == null) {
        break missingId;
      }

      id = R.id.settings_units_kilometer;
      MikaTextView settingsUnitsKilometer = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsUnitsKilometer == null) {
        break missingId;
      }

      id = R.id.settings_units_miles;
      MikaTextView settingsUnitsMiles = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsUnitsMiles == null) {
        break missingId;
      }

      id = R.id.settings_units_title;
      MikaTextView settingsUnitsTitle = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsUnitsTitle == null) {
        break missingId;
      }

      id = R.id.unitsViewContainer;
      LinearLayout unitsViewContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (unitsViewContainer == null) {
        break missingId;
      }

      // The root is passed twice: once as the private root and once as the public drawerLayout
      // field.
      return new ActivitySettingsBinding((DrawerLayout) rootView, appVersion,
          drawerLayout, mainScreen, pushNotificationMeetingsBox, pushNotificationTitle,
          settingsUnitsDescription, settingsUnitsKilometer, settingsUnitsMiles, settingsUnitsTitle,
          unitsViewContainer);
    }
    // getResourceName returns the full package:type/entry name, so the message gives the id's name
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
