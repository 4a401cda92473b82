/*
 * Routes a click to one of nine static handlers, picked by an index fixed when the listener is
 * built, so one class can serve many buttons. On each click the stored listener object is cast to
 * the class that the chosen handler expects, then passed to it along with the clicked view. If the
 * object's real type does not match its index, the cast throws ClassCastException only when the
 * button is clicked, not at construction.
 */
package de.cyverix.app.audioexperience;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.dialogfragments.PushSettingsDialogFragment;
import de.cyverix.app.selfie.SelfiePreviewActivity;
import de.cyverix.app.selfie.SelfieShareActivity;
import de.cyverix.app.settings.DebugGeneralFragment;
import de.cyverix.app.settings.SettingsActivity;
import de.cyverix.app.tracking.LoginActivity;
import de.cyverix.app.tracking.tutorial.TutorialPagerFragment;

public final class ContextMenuClickListener implements View.OnClickListener {
  /**
   * Selects the handler branch in onClick, and is never checked against the valid range when the
   * listener is built.
   */
  public final int index;
  /**
   * Held under the interface type but cast in every branch to a concrete class, so callers must
   * pair each index with an object of the matching class.
   */
  public final View.OnCreateContextMenuListener contextMenuListener;

  public ContextMenuClickListener(View.OnCreateContextMenuListener contextMenuListener, int index) {
    this.index = index;
    this.contextMenuListener = contextMenuListener;
  }

  @Override
  public final void onClick(View view) {
    // The branch is chosen again on every click, but index and target are final, so the same
    // handler always runs for a given instance.
    switch (this.index) {
       
      case 0:
          AudioExperienceDialogFragment.onCloseClicked((AudioExperienceDialogFragment)this.contextMenuListener, view);
          return;
      
      case 1:
          BaseActivity.openSettingsScreen((BaseActivity)this.contextMenuListener, view);
          return;
      
      case 2:
          PushSettingsDialogFragment.onItemClick((PushSettingsDialogFragment)this.contextMenuListener, view);
          return;
      
      case 3:
          SelfiePreviewActivity.handleConfirmClick((SelfiePreviewActivity)this.contextMenuListener, view);
          return;
      
      case 4:
          SelfieShareActivity.onUploadClick((SelfieShareActivity)this.contextMenuListener, view);
          return;
      
      case 5:
          DebugGeneralFragment.onClearRealmClick((DebugGeneralFragment)this.contextMenuListener, view);
          return;
      
      case 6:
          SettingsActivity.selectMetricUnits((SettingsActivity)this.contextMenuListener, view);
          return;
      
      // This case casts to AlertDialog rather than LoginActivity, so the target for index 7 must be
      // an AlertDialog.
      case 7:
          LoginActivity.onInfoDialogDismissClick((AlertDialog)this.contextMenuListener, view);
          return;
      
        // Catches index 8 and also any negative or out-of-range value, so a mistyped index
        // silently reaches the tutorial skip handler instead of failing.
        default:
            TutorialPagerFragment.onSkipClick((TutorialPagerFragment)this.contextMenuListener, view);
            return;
    }
  }
}
