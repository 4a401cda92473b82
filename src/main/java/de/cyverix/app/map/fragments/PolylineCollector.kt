/*
 * Keeps the map's participant polylines in step with a flow of position lists, using
 * viewModel.polylineMap as a cache keyed by participant id plus file start time that holds a hash
 * and the drawn polyline. An entry is redrawn through generateAndCachePolyline only when its key
 * is missing or its hash differs, and afterwards the last entry's participant marker is moved on
 * the main thread.
 */
package de.cyverix.app.map.fragments

import android.util.Log
import androidx.lifecycle.lifecycleScope
import de.cyverix.app.common.data.GeoPositionDataTuple
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects new positions of the participants and generates a polyline for
 * each position whose cached polyline is missing or outdated.
 */
internal class PolylineCollector(private val fragment: GoogleMapsFragment): FlowCollector<List<GeoPositionDataTuple>?> {

    /**
     * A null emission is ignored, and an empty list neither redraws nor moves anything.
     */
    override suspend fun emit(value: List<GeoPositionDataTuple>?) {

        value?.let { geoPositions ->
            Log.d("MIKA-PRL-1471", "MAPS: GeoPosition update")

            // The hash includes encodedPolyline but the key does not, so the same participant and
            // start time with a changed path gives a new hash and a redraw, while an unchanged
            // path is skipped.
            geoPositions.forEach { geoPosition ->

                val polyHash = (geoPosition.idParticipant +
                                geoPosition.fileStartTime +
                                geoPosition.encodedPolyline).hashCode()
                val polyId = geoPosition.idParticipant + geoPosition.fileStartTime
                // Check for cache
                if (fragment.viewModel.polylineMap.containsKey(polyId)) {

                    val polylinePair = fragment.viewModel.polylineMap[polyId]
                    val hashId = polylinePair?.first
                    val polyline = polylinePair?.second
                    // Check if hash still valid
                    if ( hashId != polyHash ) {
                        // re-do polyline
                        Log.d("MIKA-PRL-1471", "Hash not equals, redoing polyline")
                        // The cached polyline is handed over together with the new hash.
                        fragment.generateAndCachePolyline( geoPosition, polyHash, polyline )
                    }

                } else {

                    Log.d("MIKA-PRL-1471", "No cache of polyline available: $polyHash")
                    fragment.generateAndCachePolyline( geoPosition, polyHash)

                }
            }

            // get last polyline and position the marker
            if (geoPositions.isNotEmpty()) {
                // Only the last entry in the list drives the marker update here.
                val lastGeoPosition = geoPositions.last()
                val polylinePair = fragment.viewModel.polylineMap[lastGeoPosition.idParticipant +  lastGeoPosition.fileStartTime]
                val polyline = polylinePair?.second

                // Polyline points and markers are read on the main dispatcher, as Google Maps
                // objects must be used on the UI thread.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    polyline?.let {
                        // Skips a missing or empty polyline, so first() is never called on an
                        // empty point list.
                        if (!it.points.isNullOrEmpty()) {
                            fragment.updateOrGenerateUserLocationMarker(
                                lastGeoPosition.idParticipant,
                                it.points.first()
                            )
                        }
                    }
                }
            }
        }
    }
}
