/*
 * Gives typed access to the environment choice dialog, whose top view is itself an
 * EnvironmentSwitchDialog holding a RadioGroup and three MikaRadioButton descendants. bind casts
 * the root, then finds the group and the prod, stage and test buttons by ID, in that order. It
 * throws a NullPointerException carrying the resource name of the first ID it cannot find.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaRadioButton;
import de.cyverix.app.settings.EnvironmentSwitchDialog;

public final class EnvironmentDialogBinding implements ViewBinding {
  @NonNull
  private final EnvironmentSwitchDialog rootView;

  /**
   * Same object as rootView, because bind fills both from the one root cast.
   */
  @NonNull
  public final EnvironmentSwitchDialog envDialog;

  @NonNull
  public final RadioGroup radioBtnGrp;

  @NonNull
  public final MikaRadioButton radioBtnProd;

  @NonNull
  public final MikaRadioButton radioBtnStage;

  @NonNull
  public final MikaRadioButton radioBtnTest;

  private EnvironmentDialogBinding(@NonNull EnvironmentSwitchDialog rootView,
      @NonNull EnvironmentSwitchDialog envDialog, @NonNull RadioGroup radioBtnGrp,
      @NonNull MikaRadioButton radioBtnProd, @NonNull MikaRadioButton radioBtnStage,
      @NonNull MikaRadioButton radioBtnTest) {
    this.rootView = rootView;
    this.envDialog = envDialog;
    this.radioBtnGrp = radioBtnGrp;
    this.radioBtnProd = radioBtnProd;
    this.radioBtnStage = radioBtnStage;
    this.radioBtnTest = radioBtnTest;
  }

  @Override
  @NonNull
  public EnvironmentSwitchDialog getRoot() {
    return rootView;
  }

  @NonNull
  public static EnvironmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnvironmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root for bind; the addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.environment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root cast comes first and sets no id, so a root of another class fails with a
   * ClassCastException rather than the missing-view exception. Every path to a break assigns id
   * first, which is why id can be declared without a value.
   */
  @NonNull
  public static EnvironmentDialogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      EnvironmentSwitchDialog envDialog = (EnvironmentSwitchDialog) rootView;

      id = R.id.radio_btn_grp;
      // Only the presence and class of the group are checked here; nothing in bind ties the three
      // buttons to this group.
      RadioGroup radioBtnGrp = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioBtnGrp == null) {
        break missingId;
      }

      id = R.id.radio_btn_prod;
      MikaRadioButton radioBtnProd = (MikaRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioBtnProd == null) {
        break missingId;
      }

      id = R.id.radio_btn_stage;
      MikaRadioButton radioBtnStage = (MikaRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioBtnStage == null) {
        break missingId;
      }

      id = R.id.radio_btn_test;
      MikaRadioButton radioBtnTest = (MikaRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioBtnTest == null) {
        break missingId;
      }

      // envDialog and the cast root are the same view, so the first two constructor arguments are
      // identical.
      return new EnvironmentDialogBinding((EnvironmentSwitchDialog) rootView, envDialog,
          radioBtnGrp, radioBtnProd, radioBtnStage, radioBtnTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
