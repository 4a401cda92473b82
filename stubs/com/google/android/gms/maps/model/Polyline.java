// Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps): a line on the map
// stand-in, with a copy of the options' points taken when it was added. Only the members the app
// calls, plus getColor()/isRemoved() to read its state.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private boolean visible = true;
    private boolean removed;

    /** Built by the map stand-in's addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
    }

    /** A copy: changing it doesn't change the line. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
