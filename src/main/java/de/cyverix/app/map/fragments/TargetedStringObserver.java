/*
 * Forwards LiveData changes to a handler chosen by the constructor's int; the target is an untyped
 * Object and is cast to GoogleMapsFragment or MapHolderActivity to match.
 */
package de.cyverix.app.map.fragments;

import androidx.lifecycle.Observer;

import de.cyverix.app.map.MapHolderActivity;

public final class TargetedStringObserver implements Observer {
    public final int type;
    public final Object target;

    public TargetedStringObserver(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        // Types 0 and 1 require a GoogleMapsFragment target, and type 1 a Float value; any other
        // type requires a MapHolderActivity target and a String value.
        switch (this.type) {
            case 0:
                GoogleMapsFragment.handleMapModeChange((GoogleMapsFragment) this.target, (String) obj);
                return;
            case 1:
                GoogleMapsFragment.handleBottomSheetHeight((GoogleMapsFragment) this.target, (Float) obj);
                return;
            default:
                MapHolderActivity.onSelectedParticipantChanged((MapHolderActivity) this.target, (String) obj);
                return;
        }
    }
}
