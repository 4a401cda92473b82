/*
 * Replaces a participant's drawn polyline: it removes the old line, draws a new one from the
 * options, and stores it with its hash in viewModel.polylineMap under the participant id joined
 * with the file start time, then moves that participant's location marker.
 */
package de.cyverix.app.map.fragments

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.cyverix.app.common.data.GeoPositionDataTuple

/**
 * Requires non-null polylineOptions and non-empty points, yet both are checked only after the old
 * polyline has already been removed from the map.
 */
fun GoogleMapsFragment.cachePolyline(
    polyline: Polyline?,
    points: List<LatLng>,
    geoPosition: GeoPositionDataTuple,
    polyHash: Int,
    polylineOptions: PolylineOptions?
){
    // Remove polyline from map
    polyline?.remove()

    FirebaseCrashlytics.getInstance().log("MAPS: Adding # points for fileStartTime: ${points.size} for ${geoPosition.fileStartTime}")
    Log.d("MIKA-PRL-1471", "MAPS: Adding # points for fileStartTime: ${points.size} for ${geoPosition.fileStartTime}")

    // add the polyline to the map and cache it together with its hash

    viewModel.polylineMap[geoPosition.idParticipant + geoPosition.fileStartTime] =
        Pair(polyHash, mMap.addPolyline(polylineOptions ?: throw NullPointerException("PolylineOptions must not be null")))

    Log.d("MIKA-PRL-1471", "MAPS: Cached: $polyHash")

    // The marker goes to the first entry of points, not the last.
    updateOrGenerateUserLocationMarker(geoPosition.idParticipant, points.first())

}
