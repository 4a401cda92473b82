/*
 * Moves the given marker to latLng; a null latLng throws IllegalArgumentException and leaves the
 * marker where it was.
 */
package de.cyverix.app.map.fragments

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

internal fun GoogleMapsFragment.updateEventMarkerPosition(eventMarker: Marker, latLng: LatLng?){

    // Update Location
    if (latLng != null) {
        eventMarker.position = latLng

    } else throw IllegalArgumentException("latlng cannot be null - a position is required.")
}
