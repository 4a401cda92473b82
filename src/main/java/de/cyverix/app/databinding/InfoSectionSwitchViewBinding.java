/*
 * Binds the info_section_switch_view layout, exposing a divider View, a MikaTextView content view,
 * a MikaSwitch and a nested ConstraintLayout named topBar under the ConstraintLayout root. inflate
 * builds the tree and defers to bind, which resolves the four children in a fixed order and builds
 * the binding only when all four are found. When one is missing, the id variable still holds that
 * view's id, and it is turned into a resource name for the exception message.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaSwitch;
import de.cyverix.app.common.widget.MikaTextView;

public final class InfoSectionSwitchViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind applies no cast to it and accepts any view class with this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MikaTextView infoSectionSwitchViewContent;

  @NonNull
  public final MikaSwitch infoSectionSwitchViewSwitch;

  @NonNull
  public final ConstraintLayout topBar;

  private InfoSectionSwitchViewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull MikaTextView infoSectionSwitchViewContent,
      @NonNull MikaSwitch infoSectionSwitchViewSwitch, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.infoSectionSwitchViewContent = infoSectionSwitchViewContent;
    this.infoSectionSwitchViewSwitch = infoSectionSwitchViewSwitch;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_section_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionSwitchViewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. For example,
    // if the switch is missing, id equals R.id.infoSectionSwitchViewSwitch at the break and the
    // lookup for topBar never runs.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.infoSectionSwitchViewContent;
      MikaTextView infoSectionSwitchViewContent =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionSwitchViewContent == null) {
        break missingId;
      }

      id = R.id.infoSectionSwitchViewSwitch;
      MikaSwitch infoSectionSwitchViewSwitch =
          (MikaSwitch) ViewBindings.findChildViewById(rootView, id);
      if (infoSectionSwitchViewSwitch == null) {
        break missingId;
      }

      id = R.id.topBar;
      // topBar is a ConstraintLayout inside the root; this cast fails with ClassCastException if
      // the layout declares another widget type under that id.
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new InfoSectionSwitchViewBinding((ConstraintLayout) rootView, divider,
          infoSectionSwitchViewContent, infoSectionSwitchViewSwitch, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
