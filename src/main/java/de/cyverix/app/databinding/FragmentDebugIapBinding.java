/*
 * Binds the fragment_debug_iap layout, a ConstraintLayout root that holds a MikaButton and a
 * RecyclerView. Both inflate overloads inflate the layout and pass the result to bind. bind finds
 * the two views by id and builds the binding only if both exist; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;

public final class FragmentDebugIapBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MikaButton debugBtnConsumeAllIAP;

  @NonNull
  public final RecyclerView debugIapRecyclerView;

  private FragmentDebugIapBinding(@NonNull ConstraintLayout rootView,
      @NonNull MikaButton debugBtnConsumeAllIAP, @NonNull RecyclerView debugIapRecyclerView) {
    this.rootView = rootView;
    this.debugBtnConsumeAllIAP = debugBtnConsumeAllIAP;
    this.debugIapRecyclerView = debugIapRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugIapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebugIapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. Attaching is done by hand below, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_debug_iap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugIapBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The button is looked up before the recycler view. A null result jumps straight to the throw,
    // with id still holding the id of the failed lookup.
    missingId: {
      id = R.id.debug_btn_consume_all_IAP;
      MikaButton debugBtnConsumeAllIAP = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnConsumeAllIAP == null) {
        break missingId;
      }

      id = R.id.debug_iap_recycler_view;
      RecyclerView debugIapRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (debugIapRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a wrong root type would be.
      return new FragmentDebugIapBinding((ConstraintLayout) rootView, debugBtnConsumeAllIAP,
          debugIapRecyclerView);
    }
    // Example: if only debug_iap_recycler_view is missing, the first lookup passes and id is
    // reassigned to R.id.debug_iap_recycler_view, so that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
