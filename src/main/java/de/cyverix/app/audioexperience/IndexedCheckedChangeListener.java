/*
 * Forwards a compound button's checked-state change, with the new state, to one of two static
 * handlers picked by a fixed index. The target is cast to the class that handler expects. Index 0
 * reaches the audio experience dialog, and every other value reaches the selfie share screen.
 */
package de.cyverix.app.audioexperience;

import android.widget.CompoundButton;

import de.cyverix.app.selfie.SelfieShareActivity;

public final class IndexedCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final int index;
  public final Object target;

  public IndexedCheckedChangeListener(int index, Object target) {
    this.index = index;
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    switch (this.index) {
       
      case 0:
          AudioExperienceDialogFragment.onSwitchChanged((AudioExperienceDialogFragment)this.target, compoundButton, isChecked);
          return;
      
        default:
            SelfieShareActivity.onShareToggled((SelfieShareActivity)this.target, compoundButton, isChecked);
            return;
    }
  }
}
