/*
 * Handles clicks for several screens through a single View.OnClickListener class. The kind code
 * given at construction selects the static handler, and the stored target is cast to that
 * handler's owner class. Codes 0 to 5 go to LeaderboardActivity, PoiMenuFragment, SelfieActivity,
 * SelfiePreviewActivity, SelfieShareActivity and LoginActivity. Any other code goes to
 * TrackingInfoFragment.
 */
package de.cyverix.app.leaderboard;

import android.view.View;

import de.cyverix.app.map.fragments.PoiMenuFragment;
import de.cyverix.app.selfie.SelfieActivity;
import de.cyverix.app.selfie.SelfiePreviewActivity;
import de.cyverix.app.selfie.SelfieShareActivity;
import de.cyverix.app.tracking.LoginActivity;
import de.cyverix.app.tracking.fragment.TrackingInfoFragment;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Held as Object because targets include both activities and fragments; a target that does not
     * match its kind fails the cast with a ClassCastException.
     */
    public final Object target;

    public ViewClickDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LeaderboardActivity.onViewClick((LeaderboardActivity) this.target, view);
                return;
            case 1:
                PoiMenuFragment.onCloseClick((PoiMenuFragment) this.target, view);
                return;
            case 2:
                SelfieActivity.onCameraSwitchClicked((SelfieActivity) this.target, view);
                return;
            case 3:
                SelfiePreviewActivity.handleBackClick((SelfiePreviewActivity) this.target, view);
                return;
            case 4:
                SelfieShareActivity.onBackClick((SelfieShareActivity) this.target, view);
                return;
            case 5:
                LoginActivity.onLoginButtonClick((LoginActivity) this.target, view);
                return;
            // Reached by code 6 and by any other unlisted code.
            default:
                TrackingInfoFragment.openSelfieScreen((TrackingInfoFragment) this.target, view);
                return;
        }
    }
}
