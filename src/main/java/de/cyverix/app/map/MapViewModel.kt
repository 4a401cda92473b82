/*
 * Holds the map screen's state for one meeting. It exposes repository data (polylines, split
 * results, favorites, tracks, overlays and geo positions) as LiveData or Flow. It also keeps
 * mutable maps that link ids to map objects such as polylines and markers. Polyline visibility
 * follows activationStatusMap, and premium locking combines premiumStatus with the logged-in
 * participant and the events that have purchases disabled. participantIds must be assigned before
 * addParticipant is called.
 */
package de.cyverix.app.map

import android.os.RemoteException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.common.data.GeoPositionDataTuple
import de.cyverix.app.common.data.GeoPositionRepository
import de.cyverix.app.common.data.OverlayCategoryData
import de.cyverix.app.common.data.OverlayCategoryRepository
import de.cyverix.app.common.data.OverlayData
import de.cyverix.app.common.data.OverlayRepository
import de.cyverix.app.common.data.PolylineData
import de.cyverix.app.common.data.PolylineRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.data.TrackData
import de.cyverix.app.common.data.TrackRepository
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackGroup
import de.cyverix.app.common.widget.InitialsButton
import de.cyverix.app.map.fragments.GoogleMapsFragment.Companion.MapLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MapViewModel(
    polylineRepository: PolylineRepository,
    private val favoritesRepository: FavoritesRepository,
    private val splitResultRepository: SplitResultRepository,
    private val trackRepository: TrackRepository,
    private val geoPositionRepository: GeoPositionRepository,
    private val overlayCategoryRepository: OverlayCategoryRepository,
    private val overlayRepository: OverlayRepository,
    private val meetingId: String,
) : ViewModel() {

    var loggedInParticipantId: String? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     * addParticipant does not mutate the set; it replaces it with a new read-only set through +=.
     */
    lateinit var participantIds: Set<String>

    /**
     * Each lazy LiveData is created on first access. The init block touches currentMapMode,
     * myLocationEnabled and triggerMapOverviewZoom, so those three exist as soon as the view model
     * is constructed.
     */
    val selectedParticipantId by lazy { MutableLiveData<String>() }
    val selectedEvent by lazy { MutableLiveData<Event>() }

    val currentMapMode by lazy { MutableLiveData<String>() }
    val currentMapType by lazy { MutableLiveData<String>() }

    var followFavorite: Boolean = true
    var hasMetricUnitEnabled: Boolean = true

    val polylineData: LiveData<List<PolylineData>> = polylineRepository
        .getPolylines()

    val splitResultsLiveData: LiveData<List<SplitResultData>> =
        splitResultRepository.getSplitResultsLiveData()

    val splitResultsDataMap = mutableMapOf<String, SplitResultData>()

    val myLocationEnabled by lazy {
        MutableLiveData<Boolean>()
    }
    val triggerMapOverviewZoom by lazy {
        MutableLiveData<Boolean>()
    }
    /**
     * Starts at 830f before any observer writes a measured height.
     */
    val bottomSheetVisibleHeight = MutableLiveData(830f)

    val favoriteIds = favoritesRepository
        .getAllIds(meetingId)
        .asLiveData()

    /**
     * Counted afresh on every access (a blocking query, so read it off the main thread).
     */
    val amountFavorites
        get() = favoritesRepository.getAllIdsStatic(meetingId).size

    val favoriteButtonMap = mutableMapOf<String, InitialsButton>()

    val trackMap: MutableMap<String, PolylineOptions> = mutableMapOf()
    val trackPointToDistanceMap: MutableMap<String, List<Double>> = mutableMapOf()
    /**
     * updateTrack uses only the second element of the pair, and only when it is non-null. A key
     * whose Polyline is still null is skipped.
     */
    val polylineMap: MutableMap<String, Pair<Int, Polyline?>> = mutableMapOf()
    val favoriteMarkers: MutableMap<String, Pair<Marker?, Marker?>> = mutableMapOf()

    /**
     * Keys include track-group ids such as TRACK_GROUP_PREFIX plus the group key. updateTrack
     * treats a missing entry as active, so the track stays visible.
     */
    val activationStatusMap = mutableMapOf<String, Boolean>()
    val poiMarkerMap = mutableMapOf<String, MutableSet<Marker>>()
    val poiDefaultActive = mutableSetOf<String>()
    val poiFixedActive = mutableSetOf<String>()
    val listOfPoiCategories = mutableSetOf<String>()
    val listOfIapDisabledEvents = mutableSetOf<String>()
    val idParticipantToEventKey = mutableMapOf<String, String>()
    val idParticipantToTrackId = mutableMapOf<String, String>()
    val poiIconUrlMap = mutableMapOf<String, Triple<String, String, String>>()

    val premiumStatus = MutableLiveData(PremiumStatus.DISABLED)

    /**
     * Sets the defaults: event map mode, my-location off and no overview zoom pending.
     */
    init {
        currentMapMode.value = MapLocation.EVENT.toString()
        myLocationEnabled.value = false
        triggerMapOverviewZoom.value = false
    }

    /**
     * Shows or hides the polyline stored under key according to the flag for activeId. If no
     * polyline is stored, nothing happens. A RemoteException from the map is rethrown as the
     * unchecked RuntimeRemoteException.
     */
    private fun updateTrack(key: String, activeId: String) {
        val polyline = polylineMap[key]?.second
        if (polyline != null) {
            val active = activationStatusMap[activeId] ?: true
            try {
                polyline.isVisible = active
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    /**
     * view interactions
     */

    fun addFavorite(favorite: Favorite) {
        // The write runs on the IO dispatcher in viewModelScope and is not awaited, so the caller
        // cannot tell when it has finished. It is cancelled if the view model is cleared first.
        viewModelScope.launch(Dispatchers.IO) {
            favoritesRepository.store(favorite)
        }
    }

    fun removeFavorite(favoriteId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            favoritesRepository.delete(meetingId, favoriteId)
        }
    }

    fun addParticipant(participantId: String) {
        // The check avoids building a new set when the id is already present.
        if (!participantIds.contains(participantId)) {
            participantIds += participantId
        }
    }

    /**
     * Each call builds a new StateFlow in viewModelScope that starts as an empty list. The
     * repository is stopped 5000 ms after the last collector leaves. getBy receives the
     * participant first and the meeting second.
     */
    fun getGeoPosition(idMeeting: String, idParticipant: String): Flow<List<GeoPositionDataTuple>> {
        return geoPositionRepository.getBy(idParticipant, idMeeting)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun getSplitResultForIdParticipant(idParticipant: String): LiveData<SplitResultData?> {
        return splitResultRepository.getSplitResult(idParticipant);
    }

    fun getTrackDataForMeeting(idMeeting: String): LiveData<List<TrackData>> {
        return trackRepository.getTrackData(idMeeting).asLiveData();
    }

    fun getTrackDataForIdTrackAndIdMeeting(
        idMeeting: String,
        idTrack: String
    ): LiveData<TrackData> {
        return trackRepository.getSpecificTrack(idMeeting, idTrack).asLiveData();
    }

    /**
     * For the entry ("a", group), every track id in group.tracks is shown or hidden by the flag
     * under "_trackgroupsa". A null tracks list updates nothing.
     */
    fun updateTracksForGroup(trackGroup: Map.Entry<String, TrackGroup>) {
        trackGroup.value.tracks?.forEach {
            updateTrack(it, "${TRACK_GROUP_PREFIX}${trackGroup.key}")
        }
    }

    fun getOverlayCategories(idMeeting: String): LiveData<List<OverlayCategoryData>> {
        return overlayCategoryRepository.getOverlayCategories(idMeeting).asLiveData();
    }

    fun getOverlays(idCategory: String): LiveData<List<OverlayData>> {
        // distinctUntilChanged drops consecutive equal lists, so observers are not notified again
        // for unchanged overlays.
        return overlayRepository.getOverlays(idCategory).distinctUntilChanged().asLiveData();
    }

    /**
     * True for UNPURCHASED and CLICKED (a started, not yet finished purchase). DISABLED and
     * PURCHASED never lock.
     */
    fun needPremiumLock(): Boolean {
        return premiumStatus.value != PremiumStatus.DISABLED && premiumStatus.value != PremiumStatus.PURCHASED
    }

    /**
     * The logged-in participant is never locked. A blank id, or an id whose event key is missing
     * from listOfIapDisabledEvents, falls back to the global status. An id with no entry in
     * idParticipantToEventKey looks up null, which is not in the set, so it is locked by status.
     * Example: with "p1" mapped to "e1" and "e1" listed as disabled, the result is false even when
     * the status is UNPURCHASED.
     */
    fun needPremiumLock(idParticipant: String): Boolean {
        // logged in user NEVER needs a premium lock
        if (idParticipant == loggedInParticipantId) {
            return false;
        }

        // personal event => premium lock needed
        if (idParticipant.isBlank() || !listOfIapDisabledEvents.contains(idParticipantToEventKey[idParticipant])) {
            return needPremiumLock();
        }

        return false;
    }

    // region static

    companion object {
        const val TRACK_GROUP_PREFIX = "_trackgroups"
        const val OVERLAY_PREFIX = "_overlays"

        /**
         * Declared inside the companion, so outside code refers to it as
         * MapViewModel.Companion.PremiumStatus.
         */
        enum class PremiumStatus {
            DISABLED, PURCHASED, CLICKED, UNPURCHASED
        }
    }

    // endregion

}
