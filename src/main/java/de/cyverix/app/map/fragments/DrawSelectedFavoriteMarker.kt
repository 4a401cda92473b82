/*
 * Shows the given marker fully opaque by setting its alpha to 1.
 */
package de.cyverix.app.map.fragments

import com.google.android.gms.maps.model.Marker

internal fun GoogleMapsFragment.drawSelectedFavoriteMarker(eventMarker: Marker) {
    eventMarker.alpha = 1.0f
}
