/*
 * Forwards LiveData changes to a static GoogleMapsFragment handler chosen by the constructor's
 * int, receiving either a SplitResultData or an Event value.
 */
package de.cyverix.app.map.fragments;

import androidx.lifecycle.Observer;

import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.SplitResultData;

public final class SplitEventObserver implements Observer {
    public final int type;
    public final GoogleMapsFragment fragment;

    public SplitEventObserver(GoogleMapsFragment googleMapsFragment, int i) {
        this.type = i;
        this.fragment = googleMapsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Type 0 casts the value to SplitResultData and any other type casts it to Event, so a
        // type paired with the wrong observed value throws ClassCastException.
        switch (this.type) {
            case 0:
                GoogleMapsFragment.zoomToSelectedTrackEvent(this.fragment, (SplitResultData) obj);
                return;
            default:
                GoogleMapsFragment.handleEventSwitch(this.fragment, (Event) obj);
                return;
        }
    }
}
