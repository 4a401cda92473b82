/*
 * Builds the map screen's MapViewModel from the repositories and meeting id handed to this
 * factory. It also adds a favorites repository that it looks up through InjectorUtils with the
 * stored context. The requested modelClass is never consulted, so callers must ask for
 * MapViewModel.
 */
package de.cyverix.app.map

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.cyverix.app.common.data.GeoPositionRepository
import de.cyverix.app.common.data.OverlayCategoryRepository
import de.cyverix.app.common.data.OverlayRepository
import de.cyverix.app.common.data.PolylineRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.data.TrackRepository
import de.cyverix.app.common.util.InjectorUtils

/**
 * Needed because create casts MapViewModel to the generic T, a cast Kotlin cannot check at runtime
 * because generic types are erased.
 */
@Suppress("UNCHECKED_CAST")
class MapViewModelFactory(
    private val context: Context,
    private val polylineRepository: PolylineRepository,
    private val splitResultRepository: SplitResultRepository,
    private val trackRepository: TrackRepository,
    private val geoPositionRepository: GeoPositionRepository,
    private val overlayCategoryRepository: OverlayCategoryRepository,
    private val overlayRepository: OverlayRepository,
    private val meetingId: String
) : ViewModelProvider.Factory {

    /**
     * The favorites repository is fetched on each create call instead of being held as a field.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MapViewModel(
            polylineRepository, InjectorUtils.getFavoritesRepository(context),
            splitResultRepository, trackRepository,
            geoPositionRepository, overlayCategoryRepository, overlayRepository, meetingId
        ) as T
    }
}
