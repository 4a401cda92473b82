// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps): camera moves to
// a point (zoom kept) or onto a box. For a box the camera centres it in Web-Mercator space and picks
// the largest zoom at which the box, plus padding on every side, fits the given size in pixels
// (256 px wide world at zoom 0; zoom kept between 2 and 21).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(current -> {
            double north = mercatorY(bounds.northeast.latitude);
            double south = mercatorY(bounds.southwest.latitude);
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360.0;
            double xFraction = lngSpan / 360.0;
            double yFraction = (north - south) / (2 * Math.PI);
            double availableWidth = Math.max(1, width - 2 * padding);
            double availableHeight = Math.max(1, height - 2 * padding);
            double zoom = MAX_ZOOM;
            if (xFraction > 0) zoom = Math.min(zoom, log2(availableWidth / (256.0 * xFraction)));
            if (yFraction > 0) zoom = Math.min(zoom, log2(availableHeight / (256.0 * yFraction)));
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
            double centerLat = Math.toDegrees(Math.atan(Math.sinh((north + south) / 2)));
            LatLng center = new LatLng(centerLat, bounds.getCenter().longitude);
            return new CameraPosition(center, (float) zoom, 0f, 0f);
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
