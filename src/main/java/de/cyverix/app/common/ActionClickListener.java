/*
 * Routes a view click to one of three static handlers chosen by the integer action fixed at
 * construction. target and argument are stored as given and cast to the types the chosen handler
 * expects only when the click arrives.
 */
package de.cyverix.app.common;

import android.view.View;

import de.cyverix.app.common.dom.MeetingModule;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.tracking.fragment.TrackingInfoFragment;

import java.io.Serializable;

/**
 * Implementation of {@link android.view.View.OnClickListener} whose {@code action}
 * value selects the static handler that receives {@code target}, {@code argument}
 * and the clicked view.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Serializable target;
    public final Object argument;
    public final int action;

    public ActionClickListener(final Serializable target, final Object argument, final int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(final View clickedView) {
        // Actions 0 and 1 pick their own handlers, and every other value, negatives included,
        // reaches the tracking handler. The casts run at click time, so a wrong type throws
        // ClassCastException then, not in the constructor.
        switch (this.action) {
            case 0: MeetingBaseActivity.onStringActionClick((MeetingBaseActivity)argument, (String)target, clickedView); break;
            case 1: HomeActivity.openSocialLinkFromTile((MeetingModule)target, (HomeActivity)argument, clickedView); break;
            default: TrackingInfoFragment.onTrackingInfoClick((String)target, (TrackingInfoFragment)argument, clickedView);
        }
    }
}
