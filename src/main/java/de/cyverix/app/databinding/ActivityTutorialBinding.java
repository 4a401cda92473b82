/*
 * Binds the activity_tutorial layout to final, typed fields: the drawer root, a main screen, a
 * ViewPager and its TabLayout dots. inflate creates the tree and calls bind. bind casts the root
 * and then requires the three children in order. Construction happens only after all three are
 * found; otherwise a NullPointerException names the first missing id.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.cyverix.app.R;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Taken from the root by cast, so it is the same object that getRoot() returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final ViewPager tutorialPager;

  @NonNull
  public final TabLayout tutorialTabDots;

  private ActivityTutorialBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
      @NonNull ViewPager tutorialPager, @NonNull TabLayout tutorialTabDots) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.tutorialPager = tutorialPager;
    this.tutorialTabDots = tutorialTabDots;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater. With attachToParent true and
    // a null parent, that call throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityTutorialBinding.bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // A root that is not a DrawerLayout fails this cast before any child is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.tutorialPager;
      // The view must be a ViewPager; a view of another type with this id throws
      // ClassCastException here.
      ViewPager tutorialPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (tutorialPager == null) {
        break missingId;
      }

      id = R.id.tutorialTabDots;
      TabLayout tutorialTabDots = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tutorialTabDots == null) {
        break missingId;
      }

      // The root is stored twice, as the private root and as drawerLayout.
      return new ActivityTutorialBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
          tutorialPager, tutorialTabDots);
    }
    // Because id is reassigned before each lookup, its value here is the id of the failed lookup,
    // shown as its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
