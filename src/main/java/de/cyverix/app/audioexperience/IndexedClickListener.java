/*
 * Routes a click to one of eight static handlers, picked by an index fixed at construction. The
 * untyped target is cast to the class each handler expects, so a mismatched pair fails with
 * ClassCastException only at click time. The branches and indexes are separate from
 * ContextMenuClickListener's, so the same number selects different handlers in the two classes.
 */
package de.cyverix.app.audioexperience;

import android.view.View;

import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.selfie.SelfieShareActivity;
import de.cyverix.app.settings.DebugGeneralFragment;
import de.cyverix.app.settings.DebugIAPFragment;
import de.cyverix.app.tracking.LoginActivity;
import de.cyverix.app.tracking.tutorial.TutorialPagerFragment;
import de.cyverix.app.tracking.widget.CountdownDialogFragment;

public final class IndexedClickListener implements View.OnClickListener {
  public final int index;
  /**
   * Typed as Object, so the compiler cannot check that it fits the index; the cast in onClick does
   * that check at runtime.
   */
  public final Object target;

  public IndexedClickListener(int index, Object target) {
    this.index = index;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (this.index) {
       
      case 0:
          AudioExperienceDialogFragment.onDownloadClicked((AudioExperienceDialogFragment)this.target, view);
          return;
      
      case 1:
          MeetingBaseActivity.onHomeClick((MeetingBaseActivity)this.target, view);
          return;
      
      case 2:
          SelfieShareActivity.onDoneClick((SelfieShareActivity)this.target, view);
          return;
      
      case 3:
          DebugGeneralFragment.onLogDataClick((DebugGeneralFragment)this.target, view);
          return;
      
      case 4:
          DebugIAPFragment.onConsumeAllClick((DebugIAPFragment)this.target, view);
          return;
      
      case 5:
          LoginActivity.onInfoLinkClick((LoginActivity)this.target, view);
          return;
      
      case 6:
          TutorialPagerFragment.onNextClick((TutorialPagerFragment)this.target, view);
          return;
      
        // Covers index 7 and every other value outside 0 to 6, so a wrong index reaches the
        // countdown cancel handler rather than failing.
        default:
            CountdownDialogFragment.onCancelClick((CountdownDialogFragment)this.target, view);
            return;
    }
  }
}
