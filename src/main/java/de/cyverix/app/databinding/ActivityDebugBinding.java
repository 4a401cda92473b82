/*
 * View binding for the activity_debug layout: inflate builds the view tree and hands it to bind.
 * bind looks up the frame, the tab bar and the main screen by ID under the root and wraps them,
 * together with the root, in one object. The root must be a DrawerLayout, and drawerLayout and
 * getRoot return that same view. If an ID is absent, bind stops at the first one and throws a
 * NullPointerException naming it.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import de.cyverix.app.R;

public final class ActivityDebugBinding {
  private final DrawerLayout rootView;

  public final FrameLayout debugFragmentFrame;

  public final TabLayout debugFragmentTabs;

  public final DrawerLayout drawerLayout;

  public final LinearLayout mainScreen;

  private ActivityDebugBinding(DrawerLayout rootView,
      FrameLayout debugFragmentFrame, TabLayout debugFragmentTabs,
      DrawerLayout drawerLayout, LinearLayout mainScreen) {
    this.rootView = rootView;
    this.debugFragmentFrame = debugFragmentFrame;
    this.debugFragmentTabs = debugFragmentTabs;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityDebugBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDebugBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand, so passing attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDebugBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code below; reaching the
    // return means all views were found.
    missingId: {
      id = R.id.debug_fragment_frame;
      FrameLayout debugFragmentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (debugFragmentFrame == null) {
        break missingId;
      }

      id = R.id.debug_fragment_tabs;
      TabLayout debugFragmentTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (debugFragmentTabs == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainScreen;
      LinearLayout mainScreen = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      return new ActivityDebugBinding((DrawerLayout) rootView, debugFragmentFrame,
          debugFragmentTabs, drawerLayout, mainScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
