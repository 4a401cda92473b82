/*
 * Forwards LiveData changes to a static GoogleMapsFragment handler chosen by the constructor's
 * int, receiving either a MapViewModel PremiumStatus or a Boolean value.
 */
package de.cyverix.app.map.fragments;

import androidx.lifecycle.Observer;

import de.cyverix.app.map.MapViewModel;

public final class PremiumBooleanObserver implements Observer {
    public final int type;
    public final GoogleMapsFragment fragment;

    public PremiumBooleanObserver(GoogleMapsFragment googleMapsFragment, int i) {
        this.type = i;
        this.fragment = googleMapsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Type 0 casts the value to PremiumStatus and any other type casts it to Boolean, so a
        // type paired with the wrong observed value throws ClassCastException.
        switch (this.type) {
            case 0:
                GoogleMapsFragment.handlePremiumStatus(this.fragment, (MapViewModel.Companion.PremiumStatus) obj);
                return;
            default:
                GoogleMapsFragment.handleMyLocationEnabled(this.fragment, (Boolean) obj);
                return;
        }
    }
}
