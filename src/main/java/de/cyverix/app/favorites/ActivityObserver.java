/*
 * Forwards each value change from an observed source to one of three static handlers, picked by
 * the kind code given at construction. Code 0 passes a List to FavoritesActivity, code 1 passes a
 * Map to HomeActivity, and any other code passes an Event to MapHolderActivity.
 */
package de.cyverix.app.favorites;

import androidx.lifecycle.Observer;

import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.map.MapHolderActivity;

import java.util.List;
import java.util.Map;

public final class ActivityObserver implements Observer {
    public final int kind;
    public final MeetingBaseActivity activity;

    public ActivityObserver(MeetingBaseActivity meetingBaseActivity, int i) {
        this.kind = i;
        this.activity = meetingBaseActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each case casts the stored activity to the handler's class, so a kind that does not
        // match the activity's real class fails with a ClassCastException.
        switch (this.kind) {
            case 0:
                FavoritesActivity.onFavoriteIdsChanged((FavoritesActivity) this.activity, (List) obj);
                return;
            case 1:
                HomeActivity.updatePushIconFromCounts((HomeActivity) this.activity, (Map) obj);
                return;
            default:
                MapHolderActivity.onEventChanged((MapHolderActivity) this.activity, (Event) obj);
                return;
        }
    }
}
