/*
 * Forwards LiveData changes to a static handler on GoogleMapsFragment, with the constructor's int
 * choosing which handler, so one class can observe either a List value or a String value.
 */
package de.cyverix.app.map.fragments;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ListStringObserver implements Observer {
    public final int type;
    public final GoogleMapsFragment fragment;

    public ListStringObserver(GoogleMapsFragment googleMapsFragment, int i) {
        this.type = i;
        this.fragment = googleMapsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Type 0 casts the value to List and any other type casts it to String, so pairing a type
        // with the wrong observed value throws ClassCastException.
        switch (this.type) {
            case 0:
                GoogleMapsFragment.handleTrackDataList(this.fragment, (List) obj);
                return;
            default:
                GoogleMapsFragment.handleFavoriteSelection(this.fragment, (String) obj);
                return;
        }
    }
}
