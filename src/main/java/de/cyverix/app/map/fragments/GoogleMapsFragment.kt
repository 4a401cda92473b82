/*
 * Draws a race map for a meeting: track polylines, a marker per participant placed along its track
 * from split results, user-location polylines and markers, and point-of-interest overlays.
 * onCreateView requests the map, enqueues track loading, reads the meeting configuration and
 * subscribes to MapViewModel LiveData, whose handlers draw or update map objects. Caches and map
 * objects live in the shared MapViewModel, so handlers that run before onMapReady only fill caches
 * and skip drawing. onResume starts two repeating coroutines, one moving the selected marker and
 * one enqueueing position workers. A premium-lock check hides other participants and most POIs.
 */
package de.cyverix.app.map.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import coil.ImageLoader
import coil.imageLoader
import coil.load
import coil.request.ImageRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.GeoPositionDataTuple
import de.cyverix.app.common.data.OverlayCategoryData
import de.cyverix.app.common.data.OverlayData
import de.cyverix.app.common.data.TrackData
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.task.api.GeoPositionCallWorker
import de.cyverix.app.common.task.api.TracksCallWorker
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.app.databinding.FragmentGoogleMapsBinding
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.map.MapViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Implements OnMapReadyCallback to receive the map from the SupportMapFragment with id map, and
 * OnMapsSdkInitializedCallback to log which renderer MapsInitializer picked. Most methods test
 * this::mMap.isInitialized because LiveData observers can fire before the map exists, or when the
 * map is never requested.
 */
class GoogleMapsFragment : Fragment(R.layout.fragment_google_maps), OnMapReadyCallback, OnMapsSdkInitializedCallback {

    /**
     * Obtained through ViewModelProvider(activity), so the instance is scoped to the host activity
     * and its marker, polyline and POI caches outlive this fragment's view.
     */
    private lateinit var viewModel: MapViewModel
    /**
     * Assigned only in onMapReady; before that, callers test this::mMap.isInitialized, and
     * onDestroy catches UninitializedPropertyAccessException instead.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Cast from the attached context in onAttach, so this fragment only works inside a
     * MapHolderActivity; any other host throws ClassCastException.
     */
    private lateinit var activity: MapHolderActivity
    /**
     * Screen configuration read in onCreateView; null when the meeting config has no
     * athlete-detail section, and every read goes through safe calls with defaults, such as 500 ms
     * and 1000 ms for the update intervals.
     */
    private var module: ScreenAthleteDetail? = null

    private lateinit var binding: FragmentGoogleMapsBinding
    /**
     * True while a camera animation started by zoomTo or zoomToBounds runs; zoomTo skips new moves
     * while it is set, and both callbacks reset it on finish or cancel.
     */
    private var inCameraAnimation: Boolean = false

    val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
        .excludeFieldsWithoutExposeAnnotation()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    private lateinit var locationProviderClient: FusedLocationProviderClient
    /**
     * Ground overlays added by setGroundOverlay; each call first removes every listed overlay from
     * the map before adding two new ones.
     */
    private var overlays = mutableListOf<GroundOverlay?>()
    /**
     * Per event key, the asset URLs read by loadConfig under six fixed keys; handlers look up
     * icons here by Event.eventKey or SplitResultData.eventKey, and a missing key means no image
     * data for that load.
     */
    private val eventAssetsMap: MutableMap<String, Map<String, String?>> = mutableMapOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MapHolderActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent container; the binding's root is what onCreateView returns.
        binding = FragmentGoogleMapsBinding.inflate(layoutInflater)
        module = activity.meetingConfig?.global?.screenAthleteDetail
        viewModel = ViewModelProvider(activity)[MapViewModel::class.java]

        // The map shows when mapVisibility is PUBLIC, or when it is LOGGED_IN and a participant id
        // is logged in; a null module or any other state hides it.
        var showMap =
            module?.mapVisibility === ScreenAthleteDetail.Companion.MapVisibilityState.PUBLIC
        if (!showMap && !viewModel.loggedInParticipantId.isNullOrBlank() &&
            module?.mapVisibility === ScreenAthleteDetail.Companion.MapVisibilityState.LOGGED_IN
        ) {
            showMap = true
        }
        if (showMap) {
            // The renderer request and getMapAsync only run for a visible map, so for a hidden one
            // onMapReady never fires, mMap stays uninitialized and all later handlers only fill
            // caches.
            MapsInitializer.initialize(activity.applicationContext, MapsInitializer.Renderer.LATEST, this@GoogleMapsFragment)
            (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(
                this
            )
        } else {
            Log.d("MIKA-PRL-1471", "Map not Public")
            binding.map.visibility = View.GONE
        }
        // Created whatever the map visibility, because handleMyLocationEnabled reads lastLocation
        // from it.
        locationProviderClient = LocationServices.getFusedLocationProviderClient(activity)

        // Order matters: loadConfig fills eventAssetsMap and sets the initial map mode before
        // subscribeUi registers the observers that read them, and initialZoom runs last.
        loadTrackData()
        loadConfig()
        initTheme()
        subscribeUi()
        initialZoom()

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each resume launches fresh update loops; their Jobs are added
        // to activity.jobList, which keeps the handles outside this fragment.
        startWorker()
    }

    /**
     * Runs only after onCreateView requested the map. Polylines and markers cached before this
     * point are not drawn here; they appear when their LiveData emits again or a loop redraws
     * them.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Bottom padding keeps controls and camera targets above the bottom sheet; 830 px is used
        // until the sheet reports a height, and handleBottomSheetHeight updates it later.
        mMap.setPadding(0, 0, 0,
            (viewModel.bottomSheetVisibleHeight.value ?: 830f).roundToInt()
        )

        mMap.uiSettings.isMyLocationButtonEnabled = true
        // Apply a map type that was set before the map was ready
        viewModel.currentMapType.value?.let {
            setMapType(it)
        }

        mMap.setOnMarkerClickListener { marker ->
            handleMarkerClick(marker)
        }

        // Checked after the button was enabled above, so under the premium lock the my-location
        // button ends up disabled.
        if (viewModel.needPremiumLock())
            mMap.uiSettings.isMyLocationButtonEnabled = false

        // A user drag (REASON_GESTURE) clears followFavorite so the update loop stops re-centring
        // on the selected participant; camera moves started by code keep following.
        mMap.setOnCameraMoveStartedListener { reason ->
            handleCameraMoveStarted(reason)
        }
    }

    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LEGACY -> {
                Log.d("MIKA-PRL-1471", "Maps: legacy version of renderer is used")
            }

            MapsInitializer.Renderer.LATEST -> {
                Log.d("MIKA-PRL-1471", "Maps: latest version of renderer is used")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // mMap is uninitialized when the map was hidden or never became ready; that exception
            // is caught and logged rather than rethrown.
            mMap.clear()
        } catch (e: IllegalArgumentException) {
            Log.d("MIKA-PRL-1471", e.stackTraceToString())
        } catch (e: UninitializedPropertyAccessException) {
            Log.d("MIKA-PRL-1471", e.stackTraceToString())
        }
    }

    private fun startWorker() {
        // The position-polling loop only starts when userLocation is enabled; the marker loop
        // starts on every resume.
        if (module?.userLocation?.enabled == true) {
            activity.jobList.add(startRealPolylineWorker(getUpdateIntervalRealLocation()))
        }

        activity.jobList.add(mapUpdateTimer(getUpdateIntervalRaceMap()))
    }

    /**
     * Milliseconds between marker-update ticks, 500 when the interval is not configured.
     */
    private fun getUpdateIntervalRaceMap(): Long =
        module?.intervals?.updateRacemapAndroid?.toLong() ?: 500L

    /**
     * Milliseconds between position-worker enqueues, 1000 when the interval is not configured.
     */
    private fun getUpdateIntervalRealLocation(): Long =
        module?.intervals?.updateUserLocationMs?.toLong() ?: 1000L

    private fun loadConfig() {
        val config = activity.meetingConfig

        // A null events map leaves eventAssetsMap empty, so later icon loads get null image data.
        val events = config?.global?.events
        events?.let {
            for (event in events) {
                // Values come from Event.getAssetURL and may be null; later code only passes
                // non-null ones through AppUtils.getImageUrl.
                eventAssetsMap[event.key] = mapOf(
                    "imgSwitchMapEvent" to event.value.getAssetURL("imgSwitchMapEvent"),
                    "imgSwitchMapUser" to event.value.getAssetURL("imgSwitchMapUser"),
                    "imgCircleList" to event.value.getAssetURL("imgCircleList"),
                    "imgCircleMap" to event.value.getAssetURL("imgCircleMap"),
                    "imgCircleMapActive" to event.value.getAssetURL("imgCircleMapActive"),
                    "imgLabelMap" to event.value.getAssetURL("imgLabelMap"),
                )
            }
        }

        // Both checks write currentMapMode; when both locations are enabled and default, USER wins
        // because it is written last. If neither applies, the mode keeps whatever value the view
        // model already held.
        module?.eventLocation?.let {
            if (it.enabled && it.default) {
                viewModel.currentMapMode.value = MapLocation.EVENT.toString()
            }
        }
        module?.userLocation?.let {
            if (it.enabled && it.default) {
                viewModel.currentMapMode.value = MapLocation.USER.toString()
            }
        }

        // Check to display Switch button
        displaySwitchButtonIfLoggedInUserLocation()
    }

    private fun loadTrackData() {
        val taskData = Data.Builder()
        // The request is enqueued and not observed here; track data reaches the map only through
        // the getTrackDataForMeeting observer registered in subscribeUi.
        taskData.putString("MEETING_ID", activity.mikaApplication.meetingId)
        val workManager = WorkManager.getInstance(activity.applicationContext)

        // Enqueue the worker that loads the track data
        val myWorkRequest = OneTimeWorkRequest.Builder(TracksCallWorker::class.java)
        myWorkRequest.setInputData(taskData.build())
        workManager.enqueue(myWorkRequest.build())
    }

    private fun subscribeUi() {
        // Without an attached activity or a meeting id no observers are registered, so the map
        // keeps only what onMapReady sets up.
        if (this::activity.isInitialized && activity.meetingId != null) {
            // Every observer uses viewLifecycleOwner, so all are dropped when the view is
            // destroyed and registered again by the next onCreateView; LiveData also delivers each
            // current value once the view lifecycle starts, which runs every handler once.
            viewModel.getTrackDataForMeeting(activity.meetingId!!).observe(viewLifecycleOwner) {
                handleTrackDataList(it)
            }

            viewModel.splitResultsLiveData.observe(viewLifecycleOwner) {
                handleSplitResults(it)
            }

            viewModel.currentMapType.observe(viewLifecycleOwner) {
                handleMapTypeChange(it)
            }

            viewModel.currentMapMode.observe(viewLifecycleOwner) {
                handleMapModeChange(it)
            }

            viewModel.selectedEvent.observe(viewLifecycleOwner) {
                handleEventSwitch(it)
            }

            viewModel.selectedParticipantId.observe(viewLifecycleOwner) {
                handleFavoriteSelection(it)
            }

            viewModel.myLocationEnabled.observe(viewLifecycleOwner) {
                handleMyLocationEnabled(it)
            }

            viewModel.triggerMapOverviewZoom.observe(viewLifecycleOwner) {
                handleOverviewZoomTrigger(it)
            }

            viewModel.getOverlayCategories(activity.meetingId!!).observe(viewLifecycleOwner) {
                handleOverlayCategories(it)
            }

            // The logged-in participant's positions are always collected; other participants' only
            // when loggedInOnly is explicitly false, since null fails the == false check.
            if (!viewModel.loggedInParticipantId.isNullOrBlank()) {
                // Get logged-in participant position
                showPolyline(viewModel.loggedInParticipantId!!)
            }

            // Get position for all other participants
            if (module?.userLocation?.loggedInOnly == false) {
                for (participant in viewModel.participantIds) {
                    showPolyline(participant)
                }
            }

            viewModel.bottomSheetVisibleHeight.observe(viewLifecycleOwner) {
                handleBottomSheetHeight(it)
            }

            // distinctUntilChanged drops repeated equal statuses, so the lock or unlock work runs
            // only when the status actually changes.
            viewModel.premiumStatus.distinctUntilChanged().observe(viewLifecycleOwner) { premiumStatus ->
                handlePremiumStatus(premiumStatus)
            }
        }
    }

    private fun handleCameraMoveStarted(reason: Int) {
        when (reason) {
            GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE -> viewModel.followFavorite = false
            else -> {}
        }
    }

    private fun handleTrackDataList(trackDataList: List<TrackData>) {
        for (trackData in trackDataList) {
            Log.d("MIKA-PRL-1471", "Saving Track with id ${trackData.trackId}")
            // Build the track polyline
            val trackPolyOptions = PolylineOptions()
            // PolyUtil.decode turns the encoded string into LatLng points; an empty result leaves
            // a track with no points, which calculateFavoriteEventLocation answers with
            // DEFAULT_LAT_LNG.
            val decodedPolylines = PolyUtil.decode(trackData.encodedPolyline)
            for (latLng in decodedPolylines) {
                trackPolyOptions.points.add(latLng)
            }

            // Every # is stripped from colorCss before conversion, so #FF0000 becomes FF0000;
            // Color.GRAY is passed as the converter's other argument.
            trackPolyOptions.color(
                AppUtils.convertToAndroidColor(
                    trackData.colorCss.replace("#", ""), Color.GRAY
                )
            )
            // The options are cached even before the map is ready, because position calculations
            // and track bounds read trackMap rather than drawn polylines.
            viewModel.trackMap[trackData.trackId] = trackPolyOptions


            // Any polyline already drawn for this track id is removed first, so a re-emitted track
            // list replaces lines instead of stacking them. Here the pair's first value is the
            // track id's hashCode, while participant polylines store a color there.
            if (this::mMap.isInitialized) {
                viewModel.polylineMap[trackData.trackId]?.second?.remove()
                viewModel.polylineMap[trackData.trackId] = Pair(
                    trackData.trackId.hashCode(),
                    mMap.addPolyline(trackPolyOptions)
                )
            }
            // Cumulative distances are rebuilt with the points, because position lookups index
            // both lists the same way.
            generateTrackDistance(trackData, trackPolyOptions)
        }
        // Runs after every track of this emission is cached, so each group update sees the full
        // trackMap.
        activity.meetingConfig?.global?.trackGroups?.forEach {
            viewModel.updateTracksForGroup(it)
        }

        // Zoom out to all tracks if the premium lock applies
        if (viewModel.needPremiumLock(viewModel.selectedParticipantId.value.orEmpty())) {
            zoomToBounds(getTrackBounds())
        }
    }

    private fun handleSplitResults(splitResults: List<SplitResultData>) {
        Log.d("MIKA-PRL-1471", "MAPS: new split data")
        // Each result moves an existing participant marker, creates one, or removes it; see
        // updateOrGenerateMarker.
        for (splitResult in splitResults) {
            updateOrGenerateMarker(splitResult)
        }
    }

    private fun handleMapTypeChange(mapType: String) {
        setMapType(mapType)
    }

    private fun handleEventSwitch(event: Event) {
        Log.d("MIKA-PRL-1471", "MAPS: Switch event to ${event.eventKey}")
        // Without assets for the event key nothing changes, not even the ground overlay.
        val eventAssets = eventAssetsMap[event.eventKey]

        eventAssets?.let {
            val imgSwitchMapEvent = it["imgSwitchMapEvent"]
            val imgSwitchMapUser = it["imgSwitchMapUser"]

            // Only the overlay colour and the switch icon follow the event; any mode value other
            // than EVENT or USER does nothing.
            when (viewModel.currentMapMode.value) {
                MapLocation.EVENT.toString() -> {
                    module?.eventLocation?.let { eventLocation ->
                        setGroundOverlay(eventLocation.getColor(0, 0))
                    }
                    binding.switchVirtualEventLocation.load(imgSwitchMapEvent?.let { url -> AppUtils.getImageUrl(url) })
                }

                MapLocation.USER.toString() -> {
                    module?.userLocation?.let { userLocation ->
                        setGroundOverlay(userLocation.getColor(0, 0))
                    }
                    binding.switchVirtualEventLocation.load(imgSwitchMapUser?.let { url -> AppUtils.getImageUrl(url) })
                }
            }
        }
    }

    private fun handleMapModeChange(mode: String) {
        Log.d("MIKA-PRL-1471", "MAPS: Change map mode to $mode")
        // With no selected event nothing happens, so overlay and icon for the new mode wait until
        // handleEventSwitch runs.
        viewModel.selectedEvent.value?.let { event ->
            val eventAssets = eventAssetsMap[event.eventKey]

            eventAssets?.let {
                // mode is compared with the enum name from toString, such as EVENT, not the
                // lowercase constructor argument.
                if (mode == MapLocation.EVENT.toString()) {
                    // Select background type
                    module?.eventLocation?.let { eventLocation ->
                        setGroundOverlay(eventLocation.getColor(0, 0))
                    }

                    // Load events map icon
                    binding.switchVirtualEventLocation.load(it["imgSwitchMapEvent"]?.let { imgUrl -> AppUtils.getImageUrl(imgUrl) })

                    // Check to enable Switch button
                    displaySwitchButtonIfLoggedInUserLocation()

                    // Center map after switching
                    tryZoomToFavorite(viewModel.selectedParticipantId.value, MapLocation.EVENT.toString())

                } else if (mode == MapLocation.USER.toString()) {
                    // Select background type
                    module?.userLocation?.let { userLocation ->
                        setGroundOverlay(userLocation.getColor(0, 0))
                    }

                    // Load user map icon
                    binding.switchVirtualEventLocation.load(it["imgSwitchMapUser"]?.let { imgUrl -> AppUtils.getImageUrl(imgUrl) })

                    // Check to enable Switch button
                    displaySwitchButtonIfLoggedInUserLocation()

                    // Center map after switching
                    tryZoomToFavorite(viewModel.selectedParticipantId.value, MapLocation.USER.toString())
                }
            } ?: run {
                Log.d("MIKA-PRL-1471", "No assets for ${event.eventKey} found in eventAssetMap")
            }
        }
    }

    /**
     * Order matters: the switch button is updated first, then
     * switchToEventModeIfLoggedInUserLocation may set currentMapMode, notifying
     * handleMapModeChange, before the lock or follow logic below runs.
     */
    private fun handleFavoriteSelection(participantId: String) {
        Log.d("MIKA-PRL-1471", "MAPS: Switch favorite to $participantId")
        // Update List
        displaySwitchButtonIfLoggedInUserLocation()
        // Switch to event mode if the new selected user is not the logged in user
        switchToEventModeIfLoggedInUserLocation()

        // Under the premium lock the camera does not move to the participant; enforcePremiumLock
        // fits all tracks instead.
        if (viewModel.needPremiumLock(participantId)) {
            // Hide marker other than logged in user before enforcing premium lock
            hideAllFavoriteMarkerExceptPersonal()
            enforcePremiumLock()
        } else {
            if (this::mMap.isInitialized) {
                mMap.uiSettings.isMyLocationButtonEnabled = true
            }
            // Selecting a participant turns following back on; a user gesture or zoomToBounds
            // turns it off again.
            viewModel.followFavorite = true

            // Only participants with cached split results are highlighted and re-centred; others
            // wait for the update loop.
            if (viewModel.splitResultsDataMap.containsKey(participantId)) {
                viewModel.splitResultsDataMap[participantId]?.let { splitResultData ->
                    updateFavoriteSelection(participantId, splitResultData.eventKey)
                    // Update Center map
                    tryZoomToFavorite(participantId, viewModel.currentMapMode.value ?: MapLocation.EVENT.toString())
                }
            }
        }
    }

    private fun handleMyLocationEnabled(myLocationEnabled: Boolean) {
        if (myLocationEnabled) {
            // Both location reads need location permission; a SecurityException thrown while
            // starting them is logged and the camera stays where it is.
            try {
                val lm =
                    activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // The platform's last GPS fix is read only to appear in the log message when the
                // fused provider returns null.
                val lastKnownLocation =
                    lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)

                // The listener is bound to the activity and runs on the main thread; it zooms only
                // when the map exists and a location arrived, and then also shows the my-location
                // layer.
                locationProviderClient.lastLocation.addOnSuccessListener(
                    activity
                ) { location: Location? ->
                    if (location == null) {
                        Log.d(
                            "MIKA-PRL-1471",
                            "Could not get current location, tries to use lastKnownLocation: $lastKnownLocation"
                        )
                    }
                    if (this::mMap.isInitialized && location != null) {
                        mMap.uiSettings.isMyLocationButtonEnabled = true
                        mMap.isMyLocationEnabled = true

                        val latLng = LatLng(location.latitude, location.longitude)
                        Log.d("MIKA-PRL-1471", "CAMERA ZOOM TO: $latLng")
                        zoomTo(latLng)
                    } else {
                        Log.w("MIKA-PRL-1471", "Could not get current location")
                    }
                }
            } catch (e: SecurityException) {
                Log.w("MIKA-PRL-1471", "Access location is not allowed")
            }
        } else {
            // The setter is wrapped because turning the my-location layer off can also throw
            // SecurityException.
            if (this::mMap.isInitialized) {
                try {
                    mMap.isMyLocationEnabled = false
                } catch (e: SecurityException) {
                    Log.e("MIKA-PRL-1471", e.stackTraceToString())
                }
            }
        }
    }

    /**
     * The trigger value is not read; every emission fits all participant event markers, or all
     * tracks when there are none.
     */
    private fun handleOverviewZoomTrigger(trigger: Boolean) {
        if (this::mMap.isInitialized)
            zoomToBounds(calculateZoomForAllFavorites())
    }

    /**
     * Chains two observeOnce calls: first the selected participant's split result, then the first
     * emission of that result's track data. The track value itself is not read; the emission only
     * gates the zoom, which computes the position from trackMap through
     * calculateFavoriteEventLocation and gets DEFAULT_LAT_LNG while the track is not cached yet.
     */
    private fun initialZoom() {
        // Zoom to the selected participant if no premium lock applies
        if (!viewModel.needPremiumLock(viewModel.selectedParticipantId.value.orEmpty()) && viewModel.selectedParticipantId.value != null) {
            observeOnce(viewModel.getSplitResultForIdParticipant(viewModel.selectedParticipantId.value!!), this) { splitResult ->
                if (activity.meetingId != null && splitResult?.idTrack != null) {
                    observeOnce(
                        viewModel.getTrackDataForIdTrackAndIdMeeting(
                            activity.meetingId!!,
                            splitResult.idTrack
                        ),
                        this
                    ) {
                        zoomTo(calculateFavoriteEventLocation(splitResult))
                    }
                }
            }
        }
    }

    private fun handleOverlayCategories(overlayCategories: List<OverlayCategoryData>) {
        Log.d("MIKA-PRL-1471", "MAPS: OverlayCategory change")
        for (overlay in overlayCategories) {

            // listOfPoiCategories, poiDefaultActive and poiFixedActive are filled here and read
            // later by the lock and unlock helpers to decide which POI markers show.
            viewModel.listOfPoiCategories.add(overlay.id)

            initOrUpdatePoiIconUrlMap(overlay)

            // A stored activation status under _overlays plus the category id wins over the
            // category's defaultActive; the default applies only when nothing is stored.
            if (viewModel.activationStatusMap["_overlays" + overlay.id] ?: overlay.defaultActive) {
                viewModel.poiDefaultActive.add(overlay.id)
            }

            if (overlay.fixed) {
                viewModel.poiFixedActive.add(overlay.id)
            }

            // One overlay observer is registered per category in this emission; each overlay list
            // it delivers replaces that category's markers.
            viewModel.getOverlays(overlay.id).observe(viewLifecycleOwner) {
                handleOverlayUpdate(overlay, it)
            }
        }
    }

    private fun handleOverlayUpdate(category: OverlayCategoryData, updatedOverlays: List<OverlayData>) {
        Log.d("MIKA-PRL-1471", "MAPS: Overlay change")
        val newMarker = mutableSetOf<Marker>()
        for (overlay in updatedOverlays) {
            val latLng = LatLng(overlay.lat, overlay.lng)
            val defaultStatus = viewModel.activationStatusMap["_overlays" + category.id] ?: category.defaultActive
            // Under the premium lock only fixed categories show; otherwise the stored or default
            // activation decides. Example: defaultActive true, nothing stored and fixed false
            // gives a hidden marker while locked and a visible one when unlocked.
            val overrideWithFixedLogic = if (viewModel.needPremiumLock(viewModel.selectedParticipantId.value.orEmpty())) category.fixed else defaultStatus

            // Without a map no markers are built, yet the old markers below are still removed and
            // the category's entry becomes an empty set.
            if (this::mMap.isInitialized) {
                val marker = mMap.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .title(overlay.title)
                        .visible(overrideWithFixedLogic) // Initial state
                )

                var url = extractPoiMarkerIconUrl(overlay)
                if (url.isBlank()) {
                    url = getPoiIconUrl(category.id, "marker")
                }

                // Coil loads the icon asynchronously; until onSuccess runs the marker shows the
                // default pin, and with no error target a failed load keeps it. The bitmap is
                // copied to a mutable ARGB_8888 bitmap before conversion.
                val request = ImageRequest.Builder(requireContext())
                    .data(url)
                    .target(
                        onSuccess = { drawable ->
                            marker?.setIcon(
                                BitmapDescriptorFactory.fromBitmap(
                                    drawable.toBitmap().copy(Bitmap.Config.ARGB_8888, true)
                                )
                            )
                        }
                    )
                    .build()

                requireContext().imageLoader.enqueue(request)

                marker?.let {
                    newMarker.add(it)
                }
            }
        }

        // clear old marker for current category
        viewModel.poiMarkerMap[category.id]?.forEach {
            // Old markers are removed only after the new ones were added; an
            // IllegalArgumentException from a marker that cannot be removed is logged and the loop
            // continues.
            try {
                it.remove()
            } catch (e: IllegalArgumentException) {
                Log.d("MIKA-PRL-1471", e.stackTraceToString())
            }
        }

        viewModel.poiMarkerMap[category.id] = newMarker
    }

    /**
     * Returns at the first icon keyed marker, with the name cut at its last dot, so pin.png
     * becomes pin, before AppUtils.getImageUrl builds the full URL. Returns an empty string when
     * icons is null or holds no marker entry, and the caller then uses the category's marker URL.
     */
    private fun extractPoiMarkerIconUrl(overlay: OverlayData): String {
        var url = ""
        overlay.icons ?: return url
        for (icon in overlay.icons) {
            when (icon.key) {
                "marker" -> {
                    icon.url?.let {
                        url = it.substringBeforeLast('.')
                    }
                    return AppUtils.getImageUrl(url)
                }
            }
        }
        return ""
    }

    /**
     * A height reported before the map exists is not lost, because onMapReady reads
     * bottomSheetVisibleHeight itself.
     */
    private fun handleBottomSheetHeight(value: Float) {
        if (this::mMap.isInitialized) {
            mMap.setPadding(0, 0, 0, value.roundToInt())
        }
    }

    /**
     * The lock branch runs even without a map, but enforcePremiumLock checks for it; the unlock
     * branch needs the map.
     */
    private fun handlePremiumStatus(premiumStatus: MapViewModel.Companion.PremiumStatus) {
        Log.d("MIKA-PRL-1471", "MAP: PremiumStatus: $premiumStatus")
        if (viewModel.needPremiumLock(viewModel.selectedParticipantId.value.orEmpty())) {
            enforcePremiumLock()
        } else if (this::mMap.isInitialized) {
            // Unlock user location button
            mMap.uiSettings.isMyLocationButtonEnabled = true

            // Show the marker of all other participants
            viewModel.favoriteMarkers.filter {
                // The logged-in participant's markers are skipped because the lock never hides
                // them.
                it.key != viewModel.loggedInParticipantId
            }.forEach {
                it.value.first?.isVisible = true
                it.value.second?.isVisible = true
            }

            // Enable POI Marker
            enableDefaultActivePoiMarker()
            // Re-centres on the event marker even when the current mode is USER.
            tryZoomToFavorite(viewModel.selectedParticipantId.value, MapLocation.EVENT.toString())
        }
    }

    /**
     * The switch is visible only when user and event locations are both enabled and either
     * loggedInOnly is false or the selected participant is the logged-in one. A null loggedInOnly
     * fails the first alternative, so only the second can show the button.
     */
    private fun displaySwitchButtonIfLoggedInUserLocation() {
        binding.switchVirtualEventLocation.visibility =
                if (module?.userLocation?.enabled == true &&
                    module?.eventLocation?.enabled == true &&
                    (module?.userLocation?.loggedInOnly == false ||
                        viewModel.selectedParticipantId.value == activity.getLoginParticipantId())) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
    }

    /**
     * Event mode is forced when user locations are limited to the logged-in user and someone else
     * is selected; the mode check avoids writing the same value and notifying observers again.
     */
    private fun switchToEventModeIfLoggedInUserLocation() {
        if (module?.userLocation?.loggedInOnly == true &&
            viewModel.selectedParticipantId.value != activity.getLoginParticipantId() &&
            viewModel.currentMapMode.value != MapLocation.EVENT.toString()) {
            // switch to EVENT Map
            viewModel.currentMapMode.value = MapLocation.EVENT.toString()
        }
    }

    private fun setMapType(mapType: String) {
        // The choice is saved to shared preferences even before the map exists; onMapReady applies
        // currentMapType once it does. Any value other than satellite or hybrid gives the normal
        // map.
        activity.setSharedPrefs("currentMapType", mapType)
        if (this::mMap.isInitialized) {
            mMap.mapType = when(mapType) {
                "satellite" -> GoogleMap.MAP_TYPE_SATELLITE
                "hybrid" -> GoogleMap.MAP_TYPE_HYBRID
                else -> GoogleMap.MAP_TYPE_NORMAL
            }
        }
    }

    /**
     * The alpha byte decides whether anything is drawn: 0x80336699 has alpha 0x80, which is 128,
     * so two overlays are added; 0x00336699 gives 0, and the call only removes the old overlays.
     */
    private fun setGroundOverlay(color: Int) {
        // clear previous overlays
        for (overlay in overlays) {
            overlay!!.remove()
        }

        // Get the alpha component
        val alpha = color shr 24 and 0xFF

        if (alpha > 0 && this::mMap.isInitialized) {
            // First half of the globe
            val firstHalfOptions = GroundOverlayOptions()
            val firstHalfBitmap = Bitmap.createBitmap(intArrayOf(color), 1, 1, Bitmap.Config.ARGB_8888)
            val topLeftSW = LatLng(-89.0, -27.0)
            val topLeftNE = LatLng(89.9, -172.0)
            val topLeft = LatLngBounds(topLeftSW, topLeftNE)
            firstHalfOptions.image(BitmapDescriptorFactory.fromBitmap(firstHalfBitmap))
            firstHalfOptions.positionFromBounds(topLeft)
            firstHalfOptions.transparency(0.5f)
            overlays.add(mMap.addGroundOverlay(firstHalfOptions))

            // Second half of the globe
            val secondHalfOptions = GroundOverlayOptions()
            val secondHalfBitmap = Bitmap.createBitmap(intArrayOf(color), 1, 1, Bitmap.Config.ARGB_8888)
            val bottomLeftSW = LatLng(-89.0, -172.0)
            val bottomLeftNE = LatLng(89.9, -27.0)
            val bottomLeft = LatLngBounds(bottomLeftSW, bottomLeftNE)
            secondHalfOptions.image(BitmapDescriptorFactory.fromBitmap(secondHalfBitmap))
            secondHalfOptions.positionFromBounds(bottomLeft)
            secondHalfOptions.transparency(0.5f)
            overlays.add(mMap.addGroundOverlay(secondHalfOptions))
        }
    }

    /**
     * Runs on Dispatchers.Default in its own scope, not tied to the view, until the returned Job
     * is cancelled. Each tick handles only the selected participant: its event marker is moved to
     * a freshly computed position and relabelled, the camera follows when followFavorite is set,
     * and its user-location marker is relabelled too.
     */
    private fun mapUpdateTimer(updateInterval: Long) = CoroutineScope(Dispatchers.Default).launch {
        while (isActive) {
            viewModel.selectedParticipantId.value?.let { idParticipant ->
                viewModel.favoriteMarkers[idParticipant]?.first?.let {
                    viewModel.splitResultsDataMap[idParticipant]?.let { splitResultData ->
                        updateEventMarker(
                            splitResultData,
                            it,
                            calculateFavoriteEventLocation(splitResultData)
                        )
                        // Check if we need to update viewport
                        if (viewModel.followFavorite) {
                            val mode = viewModel.currentMapMode.value ?: MapLocation.EVENT.toString()
                            tryZoomToFavorite(idParticipant, mode)
                        }
                    }
                }

                viewModel.favoriteMarkers[idParticipant]?.second?.let {
                    viewModel.splitResultsDataMap[idParticipant]?.let { splitResultData ->
                        drawSelectedFavoriteMarker(
                            it,
                            splitResultData
                        )
                    }
                }
            }

            // The delay follows the work, so the period is the interval plus the time one tick
            // takes.
            delay(updateInterval)
        }
    }

    /**
     * Called from the IO collector in showPolyline, so map changes are posted to the main thread.
     * The drawn colour comes from userLocation.getColor when the module exists; the color argument
     * is only stored as the first value of the polylineMap pair. An empty decoded list changes
     * nothing, keeping any previous line and marker.
     */
    private fun generateAndCachePolyline(polyTuple: GeoPositionDataTuple, color: Int, polyline: Polyline? = null) {
        Log.d("MIKA-PRL-1471", "MAPS: generateAndCachePolyline")
        val polylineOptions = PolylineOptions()
        val decodedPolylines = PolyUtil.decode(polyTuple.encodedPolyline)
        if (decodedPolylines.size > 0) {
            module?.userLocation?.let {
                polylineOptions.color(it.getColor(1, Color.YELLOW))
            }

            for (latLng in decodedPolylines) {
                polylineOptions.points.add(latLng)
            }

            if (this::mMap.isInitialized) {
                lifecycleScope.launch(Dispatchers.Main) {
                    (polyline ?: viewModel.polylineMap[polyTuple.idParticipant.toString()]?.second)?.remove()
                    val newPolyline = mMap.addPolyline(polylineOptions)
                    viewModel.polylineMap[polyTuple.idParticipant.toString()] = Pair(color, newPolyline)
                    // The participant's user-location marker moves to the last point of the
                    // decoded line.
                    updateOrGenerateUserLocationMarker(polyTuple.idParticipant.toString(), decodedPolylines.last())
                }
            }
        }
    }

    /**
     * Bounds cover every cached track point; with no cached tracks they shrink to the single
     * DEFAULT_LAT_LNG point.
     */
    private fun getTrackBounds(): LatLngBounds {
        val pointList = arrayListOf<List<LatLng>>()
        for (polyline in viewModel.trackMap.values) {
            pointList.add(polyline.points)
        }

        val latLngBounds = LatLngBounds.Builder()

        if (pointList.isEmpty()) {
            // Log and add a fallback point
            Log.d("MIKA-PRL-1471", "No points on any map, cannot get track bounds!")
            latLngBounds.include(DEFAULT_LAT_LNG)
        } else {
            for (polyline in pointList) {
                for (latLng in polyline) {
                    latLngBounds.include(latLng)
                }
            }
        }

        return latLngBounds.build()
    }

    /**
     * status picks the placement: A interpolates between track points, S takes the first point, F
     * the last, a the first, and any other status DEFAULT_LAT_LNG. When the module exists and
     * setFinishMarkerToTrackLength is false, F and a use the track point found from the estimated
     * distance instead.
     */
    private fun calculateFavoriteEventLocation(splitResultData: SplitResultData): LatLng {
        if (!viewModel.trackMap.containsKey(splitResultData.idTrack)) {
            Log.d("MIKA-PRL-1471", "Did not find track with idTrack: ${splitResultData.idTrack}")
            return DEFAULT_LAT_LNG
        }

        val track = viewModel.trackMap[splitResultData.idTrack]

        if (track == null || track.points.isEmpty()) {
            Log.d("MIKA-PRL-1471", "Did not find track with idTrack: ${splitResultData.idTrack}")
            return DEFAULT_LAT_LNG
        }

        return when (splitResultData.status) {
            "A" -> {
                // Running => Interpolate between
                val positionIndex = calculateCurrentPositionIndex(splitResultData, track.points.size)
                interpolatePosition(positionIndex, splitResultData, track.points)
            }

            "S" -> {
                // Start => reset to start
                track.points[0] ?: DEFAULT_LAT_LNG
            }

            "F" -> {
                // Finish => last track point unless the distance calculation is used
                if (module == null || module!!.setFinishMarkerToTrackLength)
                    track.points[track.points.size - 1] ?: DEFAULT_LAT_LNG
                else {
                    val positionIndex =
                        calculateCurrentPositionIndex(splitResultData, track.points.size)
                    track.points[positionIndex] ?: DEFAULT_LAT_LNG
                }
            }

            "a" -> {
                // No Split Status yet => start marker unless the distance calculation is used
                if (module == null || module!!.setFinishMarkerToTrackLength)
                    track.points[0] ?: DEFAULT_LAT_LNG
                else {
                    val positionIndex =
                        calculateCurrentPositionIndex(splitResultData, track.points.size)
                    track.points[positionIndex] ?: DEFAULT_LAT_LNG
                }
            }

            else -> {
                Log.d("MIKA-PRL-1471", "Did not find track with idTrack: ${splitResultData.idTrack}")
                DEFAULT_LAT_LNG
            }
        }
    }

    /**
     * Finds the last track point at or before the estimated distance. Example with cumulative
     * distances [0, 100, 250, 400] and 0.2 km: binarySearch(200.0) gives -3, its absolute value 3
     * is not above 4, so the result is 3 − 2 = 1, the point at 100 m. An exact 250 m gives 2, and
     * 0.5 km gives -5, whose absolute 5 exceeds 4, so 3, the last index.
     */
    private fun calculateCurrentPositionIndex(splitResultData: SplitResultData, amountTrackpoints: Int): Int {
        val currentTime = splitResultData.calculateCurrentEstimatedKm()

        // A zero estimate returns the first point without searching.
        if (currentTime == 0.0)
            return 0

        val distanceMap = viewModel.trackPointToDistanceMap[splitResultData.idTrack]
        // Without cached distances for the track the result is 0, the first point.
        val currentTrackPosition = distanceMap?.binarySearch(currentTime * 1000) ?: 0 // binarySearch returns the index or -(insertion point + 1)

        // If the position is out of range use the last possible position.
        return if (abs(currentTrackPosition) > amountTrackpoints)
            amountTrackpoints - 1
        else if (currentTrackPosition < 0)
            maxOf(abs(currentTrackPosition) - 2, 0)
        else
            currentTrackPosition
    }

    /**
     * Interpolates the position between the track point at [index] and the following one,
     * based on the distance covered beyond the track point at [index].
     *
     * @param index The index of the last passed track point.
     * @param splitResultData The SplitResultData of the participant.
     * @param track The list of LatLng points defining the track.
     * @return The interpolated LatLng position.
     */
    private fun interpolatePosition(
        index: Int,
        splitResultData: SplitResultData,
        track: List<LatLng>
    ): LatLng {
        // Beyond the last segment the last point is used
        if (index >= track.size - 1) {
            return track.last()
        }

        // Track point after the current index
        val segmentEnd = track[index + 1]
        // Track point at the current index
        val segmentStart = track[index]

        // Distance already covered up to the current position index
        val distanceMap = viewModel.trackPointToDistanceMap[splitResultData.idTrack]
        // Both values are distances in meters: the cumulative meters at track[index] and the
        // meters covered beyond it. Without a distance list the offset is 0.0, and the whole
        // estimated distance counts as covered beyond track[index].
        val metersAtPoint = distanceMap?.get(index) ?: 0.0
        val metersPastPoint  = (splitResultData.calculateCurrentEstimatedKm() * 1000) - metersAtPoint
        // Equivalent to metersPastPoint / segment length, so interpolationRatio is the fraction of
        // the segment from segmentStart toward segmentEnd. Example: a 50 m segment with 20 m
        // covered past track[index] gives 100 / 50 * 20 = 40, and 40 * 0.01 = 0.4.
        val elapsedPercentage = 100 / SphericalUtil.computeDistanceBetween(segmentStart, segmentEnd) *  metersPastPoint

        val interpolationRatio = elapsedPercentage * 0.01

        return SphericalUtil.interpolate(segmentStart, segmentEnd, interpolationRatio)
    }

    /**
     * With an entry, the user-location marker (the pair's second) is moved only when
     * needMarkerUpdate says so, and the camera follows only in USER mode with followFavorite set.
     * Without an entry, a new marker is created once the map exists.
     */
    private fun updateOrGenerateUserLocationMarker(idParticipant: String, position: LatLng?) {
        Log.d("MIKA-PRL-1471", "updateOrGenerateUserLocationMarker with $idParticipant, $position")
        if (viewModel.favoriteMarkers.containsKey(idParticipant)) {
            viewModel.favoriteMarkers[idParticipant]?.let {
                if (needMarkerUpdate(it.second, position)) {
                    updateUserLocationMarker(it.second, idParticipant, position)

                    // Update viewport if method is called from data update
                    if (viewModel.currentMapMode.value == MapLocation.USER.toString() &&
                            viewModel.followFavorite
                    ) {
                        if (position != null) {
                            zoomTo(position)
                        } else {
                            // Could not get MyLocation so we just zoom out
                            zoomTo(DEFAULT_LAT_LNG)
                        }
                    }
                }
            }
        } else if (this::mMap.isInitialized) {
            createUserLocationMarker(idParticipant, position)
        }
    }

    /**
     * A participant missing from participantIds who already has an entry loses the event marker
     * and cached split result, and the method returns; one without an entry falls through and is
     * drawn like any other.
     */
    private fun updateOrGenerateMarker(splitResultData: SplitResultData) {
        // If participant has no position data remove marker
        if (!viewModel.participantIds.contains(splitResultData.idParticipant)) {
            viewModel.favoriteMarkers[splitResultData.idParticipant]?.let {
                it.first?.remove()
                viewModel.splitResultsDataMap.remove(splitResultData.idParticipant)
                return
            }
        }

        val newLatLng = calculateFavoriteEventLocation(splitResultData) // Should always return a location

        // An existing event marker is moved and relabelled; otherwise one is created, but only
        // once the map exists. The result is then shown or hidden by the premium lock for this
        // participant.
        val marker = if (viewModel.favoriteMarkers[splitResultData.idParticipant]?.first != null) {
            viewModel.favoriteMarkers[splitResultData.idParticipant]?.let {
                updateEventMarker(
                    splitResultData,
                    it.first,
                    newLatLng
                )
            }
        } else if (this::mMap.isInitialized) {
            createEventMarker(splitResultData, newLatLng)
        } else {
            null
        }
        marker?.isVisible = !viewModel.needPremiumLock(splitResultData.idParticipant)

    }

    /**
     * Marker properties are set on the main thread, and mapUpdateTimer calls this from
     * Dispatchers.Default, so the move is posted to Dispatchers.Main. The same marker is returned,
     * or null when none was passed.
     */
    private fun updateEventMarker(
        splitResultData: SplitResultData,
        marker: Marker?,
        position: LatLng
    ): Marker? {
        marker?.let {
            CoroutineScope(Dispatchers.Main).launch {
                it.position = position
            }
            drawSelectedFavoriteMarker(it, splitResultData)
        }
        return marker
    }

    /**
     * A null position is not applied; createUserLocationMarker is called instead, which for a null
     * position adds an unregistered marker at DEFAULT_LAT_LNG. A null marker with a known position
     * leads to a new, registered one.
     */
    private fun updateUserLocationMarker(marker: Marker?, idParticipant: String, position: LatLng?) {
        Log.d("MIKA-PRL-1471", "updateUserLocationMarker with $marker, $idParticipant, $position")
        val updatedMarker = marker?.let {
            if (position != null) {
                it.position = position
                it
            } else  {
                null
            }
        }

        if (updatedMarker == null) {
            if (this::mMap.isInitialized) {
                createUserLocationMarker(idParticipant, position)
            }
        }
    }

    /**
     * True when either side is null or the positions differ, so only an identical non-null
     * position skips the update; LatLng equality compares the coordinates exactly.
     */
    private fun needMarkerUpdate(marker: Marker?, position: LatLng?): Boolean {
        Log.d("MIKA-PRL-1471", "needMarkerUpdate with $marker, $position")
        return marker == null || position == null || marker.position != position
    }

    /**
     * Redraws only the selected participant's marker with the label image, initials and a
     * distance. The distance is the cached estimatedKm, or calculateCurrentEstimatedKm for status
     * A and a, and for F only when the module exists with setFinishMarkerToTrackLength false.
     * Other markers are left alone; updateFavoriteSelection resets them to circle icons.
     */
    private fun drawSelectedFavoriteMarker(eventMarker: Marker, splitResultData: SplitResultData) {

        if (viewModel.selectedParticipantId.value == splitResultData.idParticipant) {
            var distanceValue = splitResultData.estimatedKm
            when (splitResultData.status) {
                "A" -> { // Calculate current position
                    distanceValue = splitResultData.calculateCurrentEstimatedKm()
                }

                "F" -> { // Calculate current position only if the finish marker is not set to track length
                    if (module != null && !module!!.setFinishMarkerToTrackLength)
                        distanceValue = splitResultData.calculateCurrentEstimatedKm()
                }

                "a" -> { // Calculate current position
                    distanceValue = splitResultData.calculateCurrentEstimatedKm()
                }
            }

            // A missing imgLabelMap asset gives null data, and with no error target the marker
            // keeps its current icon.
            val request = ImageRequest.Builder(requireContext())
                .data(
                    eventAssetsMap[splitResultData.eventKey]?.get("imgLabelMap")?.let { url ->
                        AppUtils.getImageUrl(url)
                    }
                )
                .target(
                    onSuccess = { drawable ->
                        eventMarker.setIcon(
                            BitmapDescriptorFactory.fromBitmap(
                                createBitmapWithInitialsAndLabel(
                                    drawable,
                                    distanceValue,
                                    splitResultData.displayNameShort,
                                    splitResultData.eventKey
                                )
                            )
                        )
                        eventMarker.setAnchor(MARKER_ANCHOR_CLASSIFIED_X, MARKER_ANCHOR_CLASSIFIED_Y)
                    }
                )
                .build()

            requireContext().imageLoader.enqueue(request)
            lifecycleScope.launch(Dispatchers.Main) {
                eventMarker.tag?.let { }
            }
        }
    }

    // Creates the marker
    private fun createEventMarker(splitResultData: SplitResultData, markerLocation: LatLng): Marker {
        // The title is the participant id, which handleMarkerClick uses to find the participant
        // again.
        val markerOptions = MarkerOptions()
        markerOptions.position(markerLocation)
        markerOptions.title(splitResultData.idParticipant)

        val marker = mMap.addMarker(markerOptions)
        marker?.let {
            createMarkerIcon(splitResultData, marker)
            // If an entry exists, its user-location marker (second) is kept and only the event
            // marker is replaced; otherwise a pair with no user marker is stored. Either way the
            // new marker is returned. If addMarker returns null, a plain marker at DEFAULT_LAT_LNG
            // is returned and not stored.
            viewModel.favoriteMarkers[splitResultData.idParticipant]?.let { markerPair ->
                if (viewModel.favoriteMarkers.put(
                        splitResultData.idParticipant,
                        Pair(marker, markerPair.second)
                    ) != null) {
                    return marker
                }
            }
            viewModel.favoriteMarkers.put(
                splitResultData.idParticipant,
                Pair(marker, null)
            )
            return marker
        }

        // Fallback marker at the default location
        return mMap.addMarker(
            MarkerOptions()
                .position(DEFAULT_LAT_LNG)
                .visible(!viewModel.needPremiumLock(splitResultData.idParticipant))
        )!!
    }

    /**
     * The selected participant gets the label image with initials, the cached estimatedKm and the
     * RUNNING anchors; everyone else gets the circle image with initials and centred anchors.
     * Failed loads are ignored and leave the default icon.
     */
    private fun createMarkerIcon(splitResultData: SplitResultData, marker: Marker) {
        // Check if a Marker has a selected label
        val request = if (viewModel.selectedParticipantId.value == splitResultData.idParticipant) {
            ImageRequest.Builder(requireContext())
            .data(
                eventAssetsMap[splitResultData.eventKey]?.get("imgLabelMap")?.let { url ->
                    AppUtils.getImageUrl(url)
                }
            )
            .target(
                onSuccess = { drawable ->
                    marker.setIcon(
                        BitmapDescriptorFactory.fromBitmap(
                            createBitmapWithInitialsAndLabel(
                                drawable,
                                splitResultData.estimatedKm,
                                splitResultData.displayNameShort,
                                splitResultData.eventKey
                            )
                        )
                    )
                    marker.setAnchor(MARKER_ANCHOR_RUNNING_X, MARKER_ANCHOR_RUNNING_Y)
                },
                onError = { _ -> }
            )
            .build()

        } else {
            ImageRequest.Builder(requireContext())
            .data(
                eventAssetsMap[splitResultData.eventKey]?.get("imgCircleMap")?.let { url ->
                    AppUtils.getImageUrl(url)
                }
            )
            .target(
                onSuccess = { drawable ->
                    marker.setIcon(
                        BitmapDescriptorFactory.fromBitmap(
                            createBitmapWithInitials(
                                drawable,
                                splitResultData.displayNameShort,
                                splitResultData.eventKey
                            )
                        )
                    )
                    marker.setAnchor(MARKER_ANCHOR_DEFAULT_X, MARKER_ANCHOR_DEFAULT_Y)
                },
                onError = { _ -> }
            )
            .build()
        }

        requireContext().imageLoader.enqueue(request)
    }

    /**
     * With a position, adds a marker there, gives it the participant icon when split results are
     * cached, and stores it as the pair's second. With a null position, or when addMarker returns
     * null, returns a marker at DEFAULT_LAT_LNG that is not stored in favoriteMarkers.
     */
    private fun createUserLocationMarker(idParticipant: String, position: LatLng?): Marker {
        Log.d("MIKA-PRL-1471", "createUserLocationMarker with: $idParticipant, $position")
        position?.let {
            // create user location marker
            val markerOptions = MarkerOptions()
            markerOptions.position(it)

            val marker = mMap.addMarker(markerOptions)
            marker?.let {
                // set icon to participant circle
                if (viewModel.splitResultsDataMap.containsKey(idParticipant)) {
                    viewModel.splitResultsDataMap[idParticipant]?.let {
                        createMarkerIcon(it, marker)
                    }
                }

                // The user-location marker is recorded, keeping any event marker that
                // createEventMarker already stored for the participant.
                val markerPair = viewModel.favoriteMarkers[idParticipant]
                viewModel.favoriteMarkers.put(
                    idParticipant,
                    Pair(markerPair?.first, marker)
                )

                return marker
            }
        }

        return mMap.addMarker(
            MarkerOptions()
                .position(DEFAULT_LAT_LNG)
        )!!
    }

    private fun showPolyline(optPosParticipantId: String) {
        // Collection runs on Dispatchers.IO in the view lifecycle scope, so it stops when the view
        // is destroyed; each emitted list redraws every participant tuple in it.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // meetingId is non-null here because subscribeUi, the only caller, checks it first.
            viewModel.getGeoPosition(activity.meetingId!!, optPosParticipantId)
                .collect { l -> l.forEach { generateAndCachePolyline(it, Color.YELLOW) } }
        }
    }

    /**
     * Each tick builds the participant set anew: all participantIds when loggedInOnly is
     * explicitly false, plus the logged-in participant, with the set dropping duplicates. A worker
     * is enqueued only when the set is non-empty and a meeting id exists, with the ids under
     * ID_PARTICIPANTS and the meeting under ID_MEETING.
     */
    private fun startRealPolylineWorker(interval: Long): Job {
        Log.d( "MIKA-PRL-1471", "Starting User Location Worker with interval $interval")

        return CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                val workManager = WorkManager.getInstance(requireContext())
                val participantsId = emptySet<String>().toMutableSet()

                // Get location for all other user
                if (module?.userLocation?.loggedInOnly == false) {
                    participantsId.addAll(viewModel.participantIds)
                }

                // Get location for the logged in user
                if (!viewModel.loggedInParticipantId.isNullOrBlank()) {
                    participantsId.add(viewModel.loggedInParticipantId!!)
                }

                if (participantsId.isNotEmpty() && activity.mikaApplication.meetingId != null) {
                    // Enqueue the worker that loads the participant positions
                    val myWorkRequest =
                        OneTimeWorkRequest.Builder(GeoPositionCallWorker::class.java)
                    val taskData = Data.Builder()
                    taskData.putString("ID_MEETING", activity.mikaApplication.meetingId)
                    taskData.putStringArray("ID_PARTICIPANTS", participantsId.toTypedArray())
                    myWorkRequest.setInputData(taskData.build())
                    workManager.enqueue(myWorkRequest.build())
                }

                delay(interval)
            }
        }
    }

    /**
     * Does nothing before the map exists. Otherwise the lock fits all tracks, hides every
     * participant marker except the logged-in user's and those whose event is in
     * listOfIapDisabledEvents, and hides POIs of non-fixed categories.
     */
    private fun enforcePremiumLock() {
        if (this::mMap.isInitialized) {
            // Lock user location button
            mMap.uiSettings.isMyLocationButtonEnabled = false
            zoomToBounds(getTrackBounds())

            // hide all marker except personal
            hideAllFavoriteMarkerExceptPersonal()
            // hide active pois
            disableActivePoiMarkerExceptFixed()
        }
    }

    /**
     * Shows the markers of every category in poiDefaultActive; unlisted categories keep their
     * current visibility.
     */
    private fun enableDefaultActivePoiMarker() {
        viewModel.poiDefaultActive.forEach {
            viewModel.poiMarkerMap[it]?.forEach {
                    marker -> marker.isVisible = true
            }
        }
    }

    /**
     * Hides markers of every category not in poiFixedActive; fixed categories keep their current
     * visibility.
     */
    private fun disableActivePoiMarkerExceptFixed() {
        viewModel.poiMarkerMap.forEach {
            if (!viewModel.poiFixedActive.contains(it.key)) {
                it.value.forEach {
                    marker -> marker.isVisible = false
                }
            }
        }
    }

    /**
     * Two filters spare a pair: the logged-in participant, and participants whose event key from
     * idParticipantToEventKey is in listOfIapDisabledEvents. Both markers of everyone else are
     * hidden.
     */
    private fun hideAllFavoriteMarkerExceptPersonal() {
        viewModel.favoriteMarkers.filter {
            it.key != viewModel.loggedInParticipantId
        }.filter {
            viewModel.listOfIapDisabledEvents.contains(viewModel.idParticipantToEventKey[it.key]).not()
        }.forEach {
            it.value.first?.isVisible = false
            it.value.second?.isVisible = false
        }
    }

    /**
     * The switch flips between USER and EVENT. MapLocation.valueOf expects the enum name, such as
     * USER, which is what toString produces; any other stored string throws
     * IllegalArgumentException, and a null mode ignores the click.
     */
    private fun initTheme() {
        binding.switchVirtualEventLocation.setOnClickListener { view ->
            viewModel.currentMapMode.value?.let { mode ->
                if (MapLocation.valueOf(mode) == MapLocation.USER) {
                    viewModel.currentMapMode.value = MapLocation.EVENT.toString()
                } else {
                    viewModel.currentMapMode.value = MapLocation.USER.toString()
                }
            }
        }
    }

    /**
     * Stores the category's icon URLs as a Triple of settings_active, settings and marker, each
     * cut at its last dot and passed through AppUtils.getImageUrl. Missing keys or null URLs leave
     * an empty string; a repeated key keeps the last one.
     */
    private fun initOrUpdatePoiIconUrlMap(overlay: OverlayCategoryData) {
        var urlSettingsActive = ""
        var urlSettings = ""
        var urlMarker = ""
        overlay.icons?.let {
            for (icon in it) {
                val url = icon.url ?: continue
                when (icon.key) {
                    "marker" -> {
                        urlMarker = AppUtils.getImageUrl(url.substringBeforeLast('.'))
                    }

                    "settings" -> {
                        urlSettings = AppUtils.getImageUrl(url.substringBeforeLast('.'))
                    }

                    "settings_active" -> {
                        urlSettingsActive = AppUtils.getImageUrl(url.substringBeforeLast('.'))
                    }
                }
            }
        }

        viewModel.poiIconUrlMap[overlay.id] = Triple(urlSettingsActive, urlSettings, urlMarker)
    }

    /**
     * Reads that Triple by key; an unknown key or a category not yet initialised is logged and
     * gives an empty string.
     */
    private fun getPoiIconUrl(id:String, key: String): String {
        var value = ""
        viewModel.poiIconUrlMap[id]?.let {
            when (key) {
                "settings_active" -> {
                    value = it.first
                }
                "settings" -> {
                    value = it.second
                }
                "marker" -> {
                    value = it.third
                }
                else -> {
                    Log.d("MIKA-PRL-1471", "POI icon key $key not defined")
                }
            }
        } ?: run {
            Log.d("MIKA-PRL-1471", "POI category $id not initialized")
        }

        return value
    }


    /**
     * A marker whose title is a key of favoriteMarkers selects that participant, which runs
     * handleFavoriteSelection through the LiveData. Other markers with a non-blank title, such as
     * POIs, show their info window. Returning true consumes the click, so the map skips its
     * default centring and info-window handling.
     */
    private fun handleMarkerClick(marker: Marker): Boolean {
        if (viewModel.favoriteMarkers.containsKey(marker.title)) {
            viewModel.selectedParticipantId.value = marker.title
            marker.hideInfoWindow()
        }  else {
            marker.title?.let {
                if (it.isNotBlank()) {
                    marker.showInfoWindow()
                }
            }
        }

        return true
    }

    /**
     * Only event markers, the pairs' first values, count toward the bounds; user-location markers
     * are ignored.
     */
    private fun calculateZoomForAllFavorites(): LatLngBounds {
        val latLngBounds = LatLngBounds.Builder()
        // With no favorite event markers, the overview falls back to the track bounds.
        if (viewModel.favoriteMarkers.values.any { it.first != null }) {
            for (marker in viewModel.favoriteMarkers) {
                marker.value.first?.let {
                    latLngBounds.include(it.position)
                }
            }
        } else
            return getTrackBounds()

        return latLngBounds.build()
    }

    /**
     * Posted to the main thread because mapUpdateTimer calls it from Dispatchers.Default. With an
     * entry, USER mode centres on the user-location marker and EVENT mode on the event marker,
     * each fitting all tracks when that marker is missing. Without an entry, or with a null id,
     * the camera fits all tracks.
     */
    private fun tryZoomToFavorite(idParticipant: String?, locationMode: String) {
        CoroutineScope(Dispatchers.Main).launch {
            var didZoom = false

            viewModel.favoriteMarkers[idParticipant]?.let { markerPair ->
                if (locationMode == MapLocation.USER.toString()) {
                    markerPair.second?.let {
                        didZoom = true
                        zoomTo(it.position)
                    }
                    // Update Viewport if Marker is not set yet
                    if (!didZoom) {
                        zoomToBounds(getTrackBounds())
                    }
                } else if (locationMode == MapLocation.EVENT.toString()) {
                    markerPair.first?.let {
                        didZoom = true
                        zoomTo(it.position)
                    }
                    // Update Viewport if Marker is not set yet
                    if (!didZoom) {
                        zoomToBounds(getTrackBounds())
                    }
                }
                // Set after the mode branches, so an entry with an unrecognised mode skips the
                // fallback below and leaves the camera alone.
                didZoom = true
            }
            if (!didZoom) {
                // Something isn't initialized
                zoomToBounds(getTrackBounds())
            }
        }
    }
    /**
     * Every other participant's event marker gets the circle icon and alpha 0.1; the chosen one
     * gets its label drawn and alpha 1.0. With a null eventKey only the dimming happens.
     */
    private fun updateFavoriteSelection(participantId: String, eventKey: String?) {
        // scale Alpha for every other marker
        for (markerPair in viewModel.favoriteMarkers) {
            // Recolor LabelSymbol for old selected marker
            if (markerPair.key != participantId) {
                markerPair.value.first?.let { oldMarker ->
                    val splitResult = if (viewModel.splitResultsDataMap.containsKey(markerPair.key)) {
                        viewModel.splitResultsDataMap[markerPair.key]
                    } else {
                        null
                    }

                    splitResult?.let {
                        val request = ImageRequest.Builder(requireContext())
                            .data(
                                eventAssetsMap[splitResult.eventKey]?.get("imgCircleMap")?.let { url ->
                                    AppUtils.getImageUrl(url)
                                }
                            )
                            .target(
                                onSuccess = { drawable ->
                                    oldMarker.setIcon(
                                        BitmapDescriptorFactory.fromBitmap(
                                            createBitmapWithInitials(
                                                drawable,
                                                splitResult.displayNameShort,
                                                splitResult.eventKey
                                            )
                                        )
                                    )
                                    oldMarker.setAnchor(MARKER_ANCHOR_DEFAULT_X, MARKER_ANCHOR_DEFAULT_Y)
                                }
                            )
                            .build()

                        ImageLoader.Builder(requireContext()).build().enqueue(request)
                    }

                    oldMarker.alpha = 0.1f
                }
            }
        }
        if (eventKey != null) {
            if (viewModel.favoriteMarkers.containsKey(participantId)) {
                val markerPair = viewModel.favoriteMarkers[participantId]
                // The !! rests on the containsKey check above; the pair can still hold a null
                // event marker, handled below.
                val eventMarker: Marker? = markerPair!!.first

                Log.d("MIKA-PRL-1471", "MarkerPair for participant $participantId is $markerPair")
                if (eventMarker != null) {
                    viewModel.splitResultsDataMap[participantId]?.let {
                        drawSelectedFavoriteMarker(eventMarker, it)
                    }

                    eventMarker.alpha = 1.0f
                } else {
                    Log.d("MIKA-PRL-1471", "No event Marker for participant: $participantId")
                }
            } else {
                Log.d(
                    "MIKA-PRL-1471",
                    "No marker found in markerMap for participant: $participantId"
                )
                Log.d(
                    "MIKA-PRL-1471",
                    "Current markerMap keys: ${viewModel.favoriteMarkers.keys}"
                )
            }
        }
    }

    /**
     * Fits the bounds inside a box of the screen width and the screen height minus
     * MAP_ZOOM_PADDING_TOP_BOTTOM_PX, with MAP_ZOOM_PADDING_PX of padding. It also clears
     * followFavorite, so an overview stops following until a participant is selected again.
     */
    private fun zoomToBounds(bounds: LatLngBounds) {
        if (!this::mMap.isInitialized) {
            return
        }

        inCameraAnimation = true
        viewModel.followFavorite = false

        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels - MAP_ZOOM_PADDING_TOP_BOTTOM_PX
        val padding = MAP_ZOOM_PADDING_PX

        mMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding), object : GoogleMap.CancelableCallback {
                override fun onCancel() {
                    inCameraAnimation = false
                }

                override fun onFinish() {
                    inCameraAnimation = false
                }
            }
        )
    }

    /**
     * Skips the move when the camera already targets exactly that location or another animation is
     * running, so positions sent during an animation are dropped, not queued; the next timer tick
     * tries again. The zoom level is left unchanged.
     */
    private fun zoomTo(location: LatLng) {
        if (this::mMap.isInitialized) {
            val camPos: CameraPosition = mMap.cameraPosition

            if (camPos.target != location && !inCameraAnimation) {
                inCameraAnimation = true
                mMap.animateCamera(
                    CameraUpdateFactory.newLatLng(location),
                    object : GoogleMap.CancelableCallback {
                        override fun onCancel() {
                            inCameraAnimation = false
                        }

                        override fun onFinish() {
                            inCameraAnimation = false
                        }
                    })
            }
        }
    }

    /**
     * Null for a null key or an event missing from the meeting config; callers then draw white
     * text.
     */
    private fun findEvent(eventKey: String?): Event? {
        if (eventKey != null) {
            return activity.meetingConfig?.global?.events?.get(eventKey)
        }
        return null
    }

    // Create Initial Bitmap for Async call
    private fun createBitmapWithInitials(baseDrawable: Drawable, displayNameShort: String?, eventKey: String?): Bitmap {
        // Text colour is the event's getColor(25, Color.WHITE), or white when the event is
        // unknown.
        val event = findEvent(eventKey)
        val color = event?.getColor(25, Color.WHITE) ?: Color.WHITE

        // toBitmap can return the drawable's own bitmap, so it is copied to a mutable ARGB_8888
        // bitmap before text is drawn on it.
        val baseBitmap: Bitmap = baseDrawable.toBitmap().copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(baseBitmap)

        // Draw the base bitmap onto the canvas to modify it
        canvas.drawBitmap(baseBitmap, 0f, 0f, null)

        val textPaint = Paint().apply {
            this.color = color
            this.textSize = MARKER_TEXT_SIZE_INITIALS_PX.toFloat()
            this.typeface = boldTypeface(this)
            isAntiAlias = true
        }

        // Calculate position to center the text
        val cleanText = (displayNameShort?.uppercase() ?: "")
        val textWidth = textPaint.measureText(cleanText)
        val textHeight = textPaint.descent() - textPaint.ascent()
        val totalHeight = textHeight + (4 * AppUtils.DENSITY)
        val paddingX = (baseBitmap.width - textWidth) / 2
        val paddingY = (baseBitmap.height - totalHeight) / 2

        // Draw the input text onto the canvas
        canvas.drawText(displayNameShort?.uppercase().orEmpty(), paddingX, paddingY - textPaint.ascent() + AppUtils.convertDpToPixel(2), textPaint)

        return baseBitmap
    }

    // Create Initial Bitmap for Async call
    private fun createBitmapWithInitialsAndLabel(baseDrawable: Drawable, estimatedKm: Double, displayNameShort: String?, eventKey: String?): Bitmap {
        // Same layout as createBitmapWithInitials, except the initials move 23 dp left and a
        // smaller distance text is drawn 25 dp right of centre, both vertically centred.
        val event = findEvent(eventKey)
        val color = event?.getColor(25, Color.WHITE) ?: Color.WHITE

        val baseBitmap: Bitmap = baseDrawable.toBitmap().copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(baseBitmap)

        // Draw the base bitmap onto the canvas to modify it
        canvas.drawBitmap(baseBitmap, 0f, 0f, null)

        val textPaint = Paint().apply {
            this.color = color
            this.textSize = MARKER_TEXT_SIZE_INITIALS_PX.toFloat()
            this.typeface = boldTypeface(this)
            isAntiAlias = true
        }

        // Calculate position to center the text
        val cleanText = (displayNameShort?.uppercase() ?: "")
        val textWidth = textPaint.measureText(cleanText)
        val textHeight = textPaint.descent() - textPaint.ascent()
        val totalHeight = textHeight + (4 * AppUtils.DENSITY)
        val paddingX = (baseBitmap.width - textWidth) / 2
        val paddingY = (baseBitmap.height - totalHeight) / 2

        // Draw the input text onto the canvas
        canvas.drawText(displayNameShort?.uppercase().orEmpty(), paddingX - AppUtils.convertDpToPixel(23), paddingY - textPaint.ascent() + AppUtils.convertDpToPixel(2), textPaint)

        // Add distance
        val distString = if (viewModel.hasMetricUnitEnabled)
            // Kilometres are cut, not rounded, to two decimals through BigDecimal, so 12.349 gives
            // 12.34 km; miles divide by 1.609344 and %.2f rounds, so 10 km gives 6.21 mi.
            // Locale.US keeps a dot as the decimal separator.
            String.format(Locale.US, "%.2f km", BigDecimal(estimatedKm.toString()).setScale(2, RoundingMode.DOWN))
        else
            String.format(Locale.US, "%.2f mi", estimatedKm / 1.609344)

        val distancePaint = Paint().apply {
            this.color = color
            this.textSize = MARKER_TEXT_SIZE_DISTANCE_PX.toFloat()
            this.typeface = boldTypeface(textPaint)
            isAntiAlias = true
        }
        val distanceWidth = distancePaint.measureText(distString, 0, distString.length)
        val distanceHeight = distancePaint.descent() - distancePaint.ascent() + (4 * AppUtils.DENSITY)
        val distancePaddingX = (baseBitmap.width - distanceWidth) / 2
        val distancePaddingY = (baseBitmap.height - distanceHeight) / 2

        // Draw the input text onto the canvas
        canvas.drawText(distString, distancePaddingX + AppUtils.convertDpToPixel(25), distancePaddingY - distancePaint.ascent() + AppUtils.convertDpToPixel(2), distancePaint)

        return baseBitmap
    }

    /** Helper Functions to reduce code verbosity **/
    private fun generateTrackDistance(trackData: TrackData, polylineOptions: PolylineOptions) {
        // Builds cumulative metres per track point: index 0 is 0.0 and each later entry adds the
        // spherical distance to the previous point, so gaps of 100 m and 150 m give [0, 100, 250].
        // The list never decreases, as binarySearch in calculateCurrentPositionIndex needs, and
        // its indices match the polyline's points.
        val distanceMap = mutableListOf<Double>()
        var total = 0.0
        polylineOptions.points.forEachIndexed { idx, it ->
            if (idx == 0) {
                distanceMap.add(idx, 0.0)
            } else {
                total += SphericalUtil.computeDistanceBetween(it, polylineOptions.points[idx - 1])
                distanceMap.add(idx, total)
            }
        }

        Log.d("MIKA-PRL-1471", "total calculated distance for track ${trackData.trackId} is ${total}")
        // Replaces the previous list for the track, so positions use the distances of the latest
        // emission.
        viewModel.trackPointToDistanceMap[trackData.trackId] = distanceMap
    }

    // Wrapper to ensure one observe call per live data object
    // Required due to observation on individual Live Data objects without
    // having a fixed UI Observer
    private fun <T> observeOnce(data: LiveData<T>, lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
        // The wrapper removes itself before forwarding, so only the first value reaches observer;
        // if the LiveData never emits, it stays registered until the owner is destroyed.
        data.observe(lifecycleOwner, object : Observer<T> {
            override fun onChanged(value: T) {
                data.removeObserver(this)
                observer.onChanged(value)
            }
        })
    }

    /**
     * Returns the paint's current typeface in its bold style.
     */
    private fun boldTypeface(paint: Paint): Typeface =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Typeface.create(paint.typeface, Typeface.BOLD)
        } else {
            Typeface.create(paint.typeface, Typeface.BOLD)
        }

    companion object {
        /**
         * Fallback position for the camera and markers when no track or location is known.
         */
        val DEFAULT_LAT_LNG = LatLng(50.0, 7.0)
        /**
         * Pixel sizes are converted once, when the companion object is initialised, through
         * AppUtils.convertDpToPixel.
         */
        val MARKER_TEXT_SIZE_INITIALS_PX = AppUtils.convertDpToPixel(16)
        val MARKER_TEXT_SIZE_DISTANCE_PX = AppUtils.convertDpToPixel(10)
        val MAP_ZOOM_PADDING_PX = AppUtils.convertDpToPixel(32)
        val MAP_ZOOM_PADDING_TOP_BOTTOM_PX = AppUtils.convertDpToPixel(220)

        /**
         * Icon anchors as fractions of the icon's width and height: CLASSIFIED for the label set
         * by drawSelectedFavoriteMarker, RUNNING for the label set at creation, DEFAULT for
         * centred circle icons.
         */
        private const val MARKER_ANCHOR_CLASSIFIED_X = 0.238f
        private const val MARKER_ANCHOR_CLASSIFIED_Y = 0.238f
        private const val MARKER_ANCHOR_DEFAULT_X = 0.5f
        private const val MARKER_ANCHOR_DEFAULT_Y = 0.5f
        private const val MARKER_ANCHOR_RUNNING_X = 0.25f
        private const val MARKER_ANCHOR_RUNNING_Y = 0.25f

        /**
         * The constructor argument is not stored, so toString gives the name, USER or EVENT, and
         * that string is what currentMapMode holds and is compared against.
         */
        enum class MapLocation(state:String) {
            USER("user"),
            EVENT("event"),
        }
    }
}
