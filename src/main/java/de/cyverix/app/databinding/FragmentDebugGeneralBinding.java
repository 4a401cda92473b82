/*
 * Binds the fragment_debug_general layout and exposes its eleven required child views as final
 * fields: nine MikaButtons, a GridLayout and a MikaTextView. Callers either inflate the layout
 * through one of the two inflate overloads or pass an already inflated tree to bind, and both
 * paths end in bind. bind looks up each view by id and calls the private constructor only after
 * every lookup succeeds, so a returned binding never holds a null view. The class holds view
 * references and no other state.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentDebugGeneralBinding {
  /**
   * Root of the tree given to bind. bind casts it to LinearLayout, so a layout with a different
   * root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MikaButton debugBtnClearCache;

  @NonNull
  public final MikaButton debugBtnClrLogcat;

  @NonNull
  public final MikaButton debugBtnClrRealm;

  @NonNull
  public final MikaButton debugBtnCrash;

  @NonNull
  public final MikaButton debugBtnDisable;

  @NonNull
  public final MikaButton debugBtnEditEnv;

  @NonNull
  public final MikaButton debugBtnLogData;

  @NonNull
  public final MikaButton debugBtnRefreshLogcat;

  @NonNull
  public final MikaButton debugBtnToggleEnv;

  @NonNull
  public final GridLayout debugGeneralGrid;

  @NonNull
  public final MikaTextView debugLogcat;

  /**
   * Private, so instances come only from bind after all lookups succeed. The constructor stores
   * the views without checking them again.
   */
  private FragmentDebugGeneralBinding(@NonNull LinearLayout rootView,
      @NonNull MikaButton debugBtnClearCache, @NonNull MikaButton debugBtnClrLogcat,
      @NonNull MikaButton debugBtnClrRealm, @NonNull MikaButton debugBtnCrash,
      @NonNull MikaButton debugBtnDisable, @NonNull MikaButton debugBtnEditEnv,
      @NonNull MikaButton debugBtnLogData, @NonNull MikaButton debugBtnRefreshLogcat,
      @NonNull MikaButton debugBtnToggleEnv, @NonNull GridLayout debugGeneralGrid,
      @NonNull MikaTextView debugLogcat) {
    this.rootView = rootView;
    this.debugBtnClearCache = debugBtnClearCache;
    this.debugBtnClrLogcat = debugBtnClrLogcat;
    this.debugBtnClrRealm = debugBtnClrRealm;
    this.debugBtnCrash = debugBtnCrash;
    this.debugBtnDisable = debugBtnDisable;
    this.debugBtnEditEnv = debugBtnEditEnv;
    this.debugBtnLogData = debugBtnLogData;
    this.debugBtnRefreshLogcat = debugBtnRefreshLogcat;
    this.debugBtnToggleEnv = debugBtnToggleEnv;
    this.debugGeneralGrid = debugGeneralGrid;
    this.debugLogcat = debugLogcat;
  }

  /**
   * Returns the same root view that bind received, typed as LinearLayout.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentDebugGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebugGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that suit parent without
    // attaching the view. Attaching happens below, and only when requested.
    View root = inflater.inflate(R.layout.fragment_debug_general, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugGeneralBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The lookups run in field order. The first null result breaks out of the labeled block, which
    // skips the return and lands on the throw with id still set to the failed view's id.
    missingId: {
      id = R.id.debug_btn_clear_cache;
      // findChildViewById searches the views under rootView. The cast throws ClassCastException if
      // a view with this id has another type.
      MikaButton debugBtnClearCache = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnClearCache == null) {
        break missingId;
      }

      id = R.id.debug_btn_clr_logcat;
      MikaButton debugBtnClrLogcat = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnClrLogcat == null) {
        break missingId;
      }

      id = R.id.debug_btn_clr_realm;
      MikaButton debugBtnClrRealm = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnClrRealm == null) {
        break missingId;
      }

      id = R.id.debug_btn_crash;
      MikaButton debugBtnCrash = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnCrash == null) {
        break missingId;
      }

      id = R.id.debug_btn_disable;
      MikaButton debugBtnDisable = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnDisable == null) {
        break missingId;
      }

      id = R.id.debug_btn_edit_env;
      MikaButton debugBtnEditEnv = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnEditEnv == null) {
        break missingId;
      }

      id = R.id.debug_btn_log_data;
      MikaButton debugBtnLogData = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnLogData == null) {
        break missingId;
      }

      id = R.id.debug_btn_refresh_logcat;
      MikaButton debugBtnRefreshLogcat = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnRefreshLogcat == null) {
        break missingId;
      }

      id = R.id.debug_btn_toggle_env;
      MikaButton debugBtnToggleEnv = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnToggleEnv == null) {
        break missingId;
      }

      id = R.id.debug_general_grid;
      GridLayout debugGeneralGrid = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (debugGeneralGrid == null) {
        break missingId;
      }

      id = R.id.debug_logcat;
      MikaTextView debugLogcat = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (debugLogcat == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null views.
      return new FragmentDebugGeneralBinding((LinearLayout) rootView, debugBtnClearCache,
          debugBtnClrLogcat, debugBtnClrRealm, debugBtnCrash, debugBtnDisable, debugBtnEditEnv,
          debugBtnLogData, debugBtnRefreshLogcat, debugBtnToggleEnv, debugGeneralGrid, debugLogcat);
    }
    // Example: if debug_btn_crash is absent but the three buttons checked before it exist, id
    // holds R.id.debug_btn_crash here, and its full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
