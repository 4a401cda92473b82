/*
 * Forwards LiveData changes to a static GoogleMapsFragment handler chosen by the constructor's
 * int, receiving either a String value or a List value.
 */
package de.cyverix.app.map.fragments;

import androidx.lifecycle.Observer;

import java.util.List;

public final class StringListObserver implements Observer {
    public final int type;
    public final GoogleMapsFragment fragment;

    public StringListObserver(GoogleMapsFragment googleMapsFragment, int i) {
        this.type = i;
        this.fragment = googleMapsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Type 0 casts the value to String and any other type casts it to List, so a type paired
        // with the wrong observed value throws ClassCastException.
        switch (this.type) {
            case 0:
                GoogleMapsFragment.handleMapTypeChange(this.fragment, (String) obj);
                return;
            default:
                GoogleMapsFragment.handleOverlayCategories(this.fragment, (List) obj);
                return;
        }
    }
}
