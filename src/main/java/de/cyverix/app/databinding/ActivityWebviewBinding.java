/*
 * Binds the activity_webview layout to its DrawerLayout root and the WebView inside it. inflate
 * creates the tree and calls bind. bind casts the root and looks up the WebView by id, and returns
 * a binding only if it is found. If it is not found, bind throws a NullPointerException naming the
 * id.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Filled by casting the root itself, so it is the same object as getRoot().
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final WebView webview;

  private ActivityWebviewBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below. A null parent with attachToParent true throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityWebviewBinding.bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The root must be a DrawerLayout; any other root type throws ClassCastException before the
      // WebView is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.webview;
      WebView webview = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityWebviewBinding((DrawerLayout) rootView, drawerLayout, webview);
    }
    // Reached only when the webview lookup finds nothing, so the message always names that one id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
