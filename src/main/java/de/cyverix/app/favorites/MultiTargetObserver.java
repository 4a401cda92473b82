/*
 * Routes observed value changes to one of four static handlers, chosen by the kind code set at
 * construction. The stored target is cast to whatever each handler expects. Codes 0 to 2 go to
 * FavoritesActivity, MapHolderActivity and PoiMenuFragment, and any other code goes to
 * TrackingActivity.
 */
package de.cyverix.app.favorites;

import android.view.KeyEvent;

import androidx.lifecycle.Observer;

import de.cyverix.app.common.data.TrackData;
import de.cyverix.app.common.dom.SplitResultData;
import de.cyverix.app.map.MapHolderActivity;
import de.cyverix.app.map.fragments.PoiMenuFragment;
import de.cyverix.app.map.widget.TrackVisibilityButton;
import de.cyverix.app.tracking.TrackingActivity;

import java.util.List;

public final class MultiTargetObserver implements Observer {
    public final int kind;
    /**
     * Activities and views both implement KeyEvent.Callback, so one field can hold either kind of
     * target.
     */
    public final KeyEvent.Callback target;

    public MultiTargetObserver(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                FavoritesActivity.onFavoritesChanged((FavoritesActivity) this.target, (List) obj);
                return;
            case 1:
                MapHolderActivity.onSplitResultReceived((MapHolderActivity) this.target, (SplitResultData) obj);
                return;
            case 2:
                // The handler sits on PoiMenuFragment, but the target passed is the
                // TrackVisibilityButton view itself, not a fragment.
                PoiMenuFragment.applyTrackGroupBarColor((TrackVisibilityButton) this.target, (TrackData) obj);
                return;
            default:
                TrackingActivity.onSplitResultReceived((TrackingActivity) this.target, (SplitResultData) obj);
                return;
        }
    }
}
