// Stand-in for com.google.android.gms.maps.model.GroundOverlay (play-services-maps): an image over a
// box of the map stand-in. Only remove() is called by the app; the getters read its state.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float transparency;
    private boolean removed;

    /** Built by the map stand-in's addGroundOverlay. */
    public GroundOverlay(GroundOverlayOptions options) {
        this.image = options.getImage();
        this.bounds = options.getBounds();
        this.transparency = options.getTransparency();
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public float getTransparency() {
        return transparency;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
