/*
 * Gives typed access to a LinearLayout holding three MikaEditText fields, looked up by ID in the
 * order prod, stage, test. bind stops at the first field it cannot find and throws a
 * NullPointerException naming it. Otherwise it casts the root to LinearLayout and stores all four
 * views.
 */
package de.cyverix.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaEditText;

public final class EnvironmentKeyEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MikaEditText editTxtProd;

  @NonNull
  public final MikaEditText editTxtStage;

  @NonNull
  public final MikaEditText editTxtTest;

  private EnvironmentKeyEditBinding(@NonNull LinearLayout rootView,
      @NonNull MikaEditText editTxtProd, @NonNull MikaEditText editTxtStage,
      @NonNull MikaEditText editTxtTest) {
    this.rootView = rootView;
    this.editTxtProd = editTxtProd;
    this.editTxtStage = editTxtStage;
    this.editTxtTest = editTxtTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnvironmentKeyEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnvironmentKeyEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the layout root, not parent, is returned; the
    // manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.environment_key_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if edit_txt_prod and edit_txt_stage are found but edit_txt_test is not, id holds
   * edit_txt_test at the break, and only that name reaches the message.
   */
  @NonNull
  public static EnvironmentKeyEditBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its ID.
    int id;
    missingId: {
      id = R.id.edit_txt_prod;
      MikaEditText editTxtProd = (MikaEditText) ViewBindings.findChildViewById(rootView, id);
      if (editTxtProd == null) {
        break missingId;
      }

      id = R.id.edit_txt_stage;
      MikaEditText editTxtStage = (MikaEditText) ViewBindings.findChildViewById(rootView, id);
      if (editTxtStage == null) {
        break missingId;
      }

      id = R.id.edit_txt_test;
      MikaEditText editTxtTest = (MikaEditText) ViewBindings.findChildViewById(rootView, id);
      if (editTxtTest == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed, so a root of another type
      // shows up as a ClassCastException, not as a missing view.
      return new EnvironmentKeyEditBinding((LinearLayout) rootView, editTxtProd, editTxtStage,
          editTxtTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
