/*
 * Dispatches each observed value change to one of five static handlers, chosen by the kind code
 * fixed at construction. The stored ContextWrapper is cast to the handler's owner class. Codes 0
 * to 3 go to FavoritesActivity, MapHolderActivity, SelfieShareActivity and SettingsActivity, and
 * any other code goes to TrackingGpsService.
 */
package de.cyverix.app.favorites;

import android.content.ContextWrapper;

import androidx.lifecycle.Observer;

import de.cyverix.app.common.dom.SplitResultData;
import de.cyverix.app.map.MapHolderActivity;
import de.cyverix.app.map.MapViewModel;
import de.cyverix.app.selfie.SelfieShareActivity;
import de.cyverix.app.settings.SettingsActivity;
import de.cyverix.app.tracking.TrackingGpsService;

import java.util.List;
import java.util.Map;

public final class ContextObserver implements Observer {
    public final int kind;
    /**
     * Typed as ContextWrapper so that both activities and the service can be held here. Every case
     * casts it back, so the kind must fit the object's real class.
     */
    public final ContextWrapper wrapper;

    public ContextObserver(ContextWrapper contextWrapper, int i) {
        this.kind = i;
        this.wrapper = contextWrapper;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                FavoritesActivity.updateSearchResults((FavoritesActivity) this.wrapper, (List) obj);
                return;
            case 1:
                MapHolderActivity.onPremiumStatusChanged((MapHolderActivity) this.wrapper, (MapViewModel.Companion.PremiumStatus) obj);
                return;
            case 2:
                SelfieShareActivity.onUploadActivatedChanged((SelfieShareActivity) this.wrapper, (Boolean) obj);
                return;
            case 3:
                SettingsActivity.updatePushCounts((SettingsActivity) this.wrapper, (Map) obj);
                return;
            // The default case takes every code other than 0 to 3, not just 4, so an unknown code
            // is sent to the service handler.
            default:
                TrackingGpsService.handleSplitResults((TrackingGpsService) this.wrapper, (SplitResultData) obj);
                return;
        }
    }
}
