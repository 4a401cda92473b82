// Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps): what a new
// marker starts with. Only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * Collects a new marker's position, title and visibility through chained setters that each return
 * this; a marker starts visible.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private boolean visible = true;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }
}
