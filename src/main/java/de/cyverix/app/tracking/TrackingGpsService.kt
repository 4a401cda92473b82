package de.cyverix.app.tracking

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.audioexperience.AudioService
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.RaceInfoData
import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.WorkDataPayloadData
import de.cyverix.app.common.dom.AudioExperience
import de.cyverix.app.common.dom.AudioFeedback
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.common.storage.api.PositionStorage
import de.cyverix.app.common.task.api.SplitsAsyncTask
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.util.toFileName
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.realm.dom.Position
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.PositionStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import de.cyverix.app.tracking.dom.GPSUploadData
import de.cyverix.app.tracking.task.api.GpsDataUploadAsyncTask
import de.cyverix.app.tracking.task.api.MovementApiUploadWorker
import de.cyverix.app.tracking.task.worker.LocalPolylineWorker
import de.cyverix.app.tracking.util.AudioFeedbackReplacer
import de.cyverix.results.movement.client.kotlin.models.Movement

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

import java.io.File

/**
 * Records the own track while tracking runs: each location is stored as a Position (uploaded every
 * intervals.uploadGPSData seconds to the movement API and the meeting's uploadpos endpoint) and
 * added to the local polyline. Bound by TrackingActivity; once location updates are requested it
 * also runs started in the foreground, so it keeps recording without the screen.
 *
 * It is the consumer of the tracking markers posted on the EventBus ("_onCountdownStart",
 * "_onFinishNet", "_onCancelCountdown", "_stopAudioExperience" and the estimated meters as text):
 * each one may start an audio experience file or a spoken audio feedback.
 */
class TrackingGpsService : LifecycleService() {

    inner class LocalBinder : Binder() {
        val service: TrackingGpsService
            get() = this@TrackingGpsService
    }

    private val binder = LocalBinder()

    private lateinit var realm: Realm
    lateinit var positionStorage: PositionStorage
        private set

    /** Set by setFileMarkerStart, sent with the next upload and cleared once an upload succeeded. */
    var fileMarker: String? = null
    var fileMarkerTimestamp: String? = null

    /** Start time of the current track; the key of its local polyline. Kept until stopTracking. */
    private var fileStartTime: String? = null

    var trackingModule: TrackingModule? = null
        private set

    private var login: Login? = null
    private var storedGpsRecordCounter = 0
    private var doSplitCall = false
    private var lastSplitResultData: SplitResultData? = null
    private var lastLocation: Location? = null
    private var totalDistance = 0f
    private var uploadJob: Job? = null
    private var splitResultLiveData: LiveData<SplitResultData?>? = null

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.locations.forEach { onNewLocation(it) }
        }
    }

    private var textToSpeech: TextToSpeech? = null
    private var audioService: AudioService? = null
    private var audioStarted = false
    private val playedAudioExperiences = HashSet<AudioExperience>()
    private val spokenAudioFeedbacks = HashSet<AudioFeedback>()
    private val audioServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            audioService = (service as AudioService.LocalBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName) {
            audioService = null
        }
    }

    /** The workers' Gson, so the JSON they read back has the same shape. */
    private val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    private val mikaApplication: MikaApplication
        get() = application as MikaApplication

    override fun onCreate() {
        super.onCreate()
        instance = this
        realm = Realm.getDefaultInstance()
        positionStorage = PositionStorageRealmImpl(realm)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        textToSpeech = TextToSpeech(this) { status ->
            Log.d("MIKA-PRL-1471", "TextToSpeech initialised with status $status")
        }
        bindService(Intent(this, AudioService::class.java), audioServiceConnection, Context.BIND_AUTO_CREATE)
        EventBus.getDefault().register(this)
        loadConfig()
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (isTrackingActive) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
            isTrackingActive = false
            currentTrackingMode = null
        }
        unbindService(audioServiceConnection)
        textToSpeech?.shutdown()
        realm.close()
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    /**
     * Reads the tracking module and the stored login of the current meeting.
     */
    private fun loadConfig() {
        val meetingConfig = mikaApplication.getMeetingConfig()
        trackingModule = meetingConfig?.getModuleByName(meetingConfig.getFirstModuleNameByType("tracking")) as? TrackingModule
        login = LoginStorageRealmImpl(realm).find(mikaApplication.meetingId)
    }

    /**
     * Starts recording: location updates every intervals.updateGPSData seconds, the periodic upload
     * and the split results of the logged-in participant. The service then runs in the foreground.
     */
    fun requestLocationUpdates() {
        loadConfig()
        val intervals = trackingModule?.intervals
        val updateIntervalMillis = (intervals?.updateGPSData ?: DEFAULT_UPDATE_GPS_SECONDS) * 1000L
        val uploadIntervalSeconds = intervals?.uploadGPSData ?: DEFAULT_UPLOAD_GPS_SECONDS
        val storeLocal = trackingModule?.storeUserLocationMode != "never"

        currentTrackingMode = when {
            uploadIntervalSeconds > 0 && storeLocal -> TrackingMode.GPS_AND_LOCAL_GPS
            uploadIntervalSeconds > 0 -> TrackingMode.GPS
            else -> TrackingMode.LOCAL_GPS
        }

        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, updateIntervalMillis).build()
        try {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            Log.e("MIKA-PRL-1471", "No permission for location updates", e)
            return
        }
        isTrackingActive = true

        observeSplitResults()

        uploadJob?.cancel()
        if (uploadIntervalSeconds > 0) {
            uploadJob = lifecycleScope.launch {
                while (isActive) {
                    delay(uploadIntervalSeconds * 1000L)
                    uploadGpsData()
                }
            }
        }

        startForegroundTracking()
        Log.d("MIKA-PRL-1471", "Location updates requested every $updateIntervalMillis ms, mode $currentTrackingMode")
    }

    /**
     * Stops the location updates and the upload; the service leaves the foreground and stops once
     * no screen is bound any more.
     */
    fun removeLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
        uploadJob?.cancel()
        uploadJob = null
        isTrackingActive = false
        currentTrackingMode = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        Log.d("MIKA-PRL-1471", "Location updates removed")
    }

    /**
     * A single fix, handled like any other location.
     */
    fun getOneTimeLocation() {
        try {
            fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        onNewLocation(location)
                    }
                }
        } catch (e: SecurityException) {
            Log.e("MIKA-PRL-1471", "No permission for a location", e)
        }
    }

    /**
     * Starts a new track: positions from now on belong to it, and the next upload carries the
     * start marker.
     */
    fun setFileMarkerStart() {
        val now = DateTime().toString()
        fileMarker = FILE_MARKER_START
        fileMarkerTimestamp = now
        fileStartTime = now
        totalDistance = 0f
        lastLocation = null
        Log.d("MIKA-PRL-1471", "New track file started at $now")
    }

    /**
     * Ends the current track: what is not uploaded yet is uploaded now, later positions are no
     * longer recorded and audio experiences may play again in the next track.
     */
    fun stopTracking() {
        uploadGpsData()
        fileStartTime = null
        lastLocation = null
        totalDistance = 0f
        playedAudioExperiences.clear()
        spokenAudioFeedbacks.clear()
    }

    fun setDoSplitCall(doSplitCall: Boolean) {
        this.doSplitCall = doSplitCall
    }

    fun setLastSplitResultData(splitResultData: SplitResultData) {
        this.lastSplitResultData = splitResultData
    }

    fun resetStoredGpsRecordCounter() {
        storedGpsRecordCounter = 0
    }

    private fun onNewLocation(location: Location) {
        Log.d("MIKA-PRL-1471", "New location: ${location.latitude}, ${location.longitude}")
        // Before a track is started (e.g. during the countdown) fixes are not recorded.
        val startTime = fileStartTime ?: return

        lastLocation?.let { totalDistance += it.distanceTo(location) }
        lastLocation = location

        val position = Position()
        position.timestamp = DateTime(location.time).toString()
        position.lat = location.latitude
        position.lng = location.longitude
        position.altitude = location.altitude
        position.hAccuracy = location.accuracy.toInt()
        position.vAccuracy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy())
            location.verticalAccuracyMeters.toInt() else 0
        position.distance = totalDistance
        position.idMeeting = mikaApplication.meetingId
        position.fileStartTime = startTime
        // serialised while unmanaged, before the storage keeps it
        val positionJson = gson.toJson(position)
        positionStorage.store(position)
        storedGpsRecordCounter++
        Log.d("MIKA-PRL-1471", "Stored GPS records since last upload: $storedGpsRecordCounter")

        if (trackingModule?.storeUserLocationMode != "never") {
            // one after the other, so the points are appended in order
            val request = OneTimeWorkRequestBuilder<LocalPolylineWorker>()
                .setInputData(workDataOf("fileStartTime" to startTime, "position" to positionJson))
                .build()
            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(LOCAL_POLYLINE_WORK, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }

        updateRaceInfo(location, startTime)

        if (doSplitCall) {
            SplitsAsyncTask.createForSingleLoader(mikaApplication, TrackingGpsServiceOnNewLocation3())
                .execute(login?.participantId)
        }
    }

    /**
     * Local race info of the current track: distance in metres, speed in m/s and pace in seconds
     * per km (0 while standing).
     */
    private fun updateRaceInfo(location: Location, startTime: String) {
        val participantId = login?.participantId ?: return
        val speed = if (location.hasSpeed()) location.speed else 0f
        val pace = if (speed > 0f) 1000f / speed else 0f
        val raceInfoData = RaceInfoData(participantId, startTime, totalDistance, speed, pace)
        lifecycleScope.launch(Dispatchers.IO) {
            RaceInfoRepository.getInstance(AppDatabase.getInstance(applicationContext).raceInfoDao()).insert(raceInfoData)
        }
    }

    private fun observeSplitResults() {
        val participantId = login?.participantId ?: return
        splitResultLiveData?.removeObservers(this)
        splitResultLiveData = InjectorUtils.getSplitResultRepository(this).getSplitResult(participantId)
        splitResultLiveData!!.observe(this) { handleSplitResults(this, it) }
    }

    /**
     * Uploads the positions not uploaded yet, to the movement API (through Room and
     * MovementApiUploadWorker) and to the meeting's uploadpos endpoint. Positions are marked once
     * an upload succeeded.
     */
    private fun uploadGpsData() {
        val meetingId = mikaApplication.meetingId ?: return
        val login = login ?: return

        val distances = positionStorage.getDistancesNotUploaded()
        val geoPoints = positionStorage.getGeoPointsNotUploaded()
        if (distances.isEmpty() && geoPoints.isEmpty()) {
            return
        }

        val movement = Movement(
            idMeeting = meetingId,
            idParticipant = login.participantId,
            idPerson = login.personId,
            eventKey = login.eventKey,
            fileMarker = fileMarker,
            fileMarkerTimestamp = fileMarkerTimestamp,
            distances = distances,
            geoPoints = geoPoints
        )
        val payload = gson.toJson(arrayOf(movement))
        lifecycleScope.launch(NonCancellable) {
            val rowId = withContext(Dispatchers.IO) {
                AppDatabase.getInstance(applicationContext).workDataPayloadDao().insert(WorkDataPayloadData(payload = payload))
            }
            val apiRequest = OneTimeWorkRequestBuilder<MovementApiUploadWorker>()
                .setInputData(workDataOf("rowid" to rowId))
                .build()
            val workManager = WorkManager.getInstance(applicationContext)
            workManager.enqueue(apiRequest)
            uploadDistances(workManager, apiRequest, this@TrackingGpsService, distances)
            uploadGeoPoints(workManager, apiRequest, this@TrackingGpsService, geoPoints)
        }

        val gpsUploadData = GPSUploadData(login.personId, login.participantId, meetingId)
        gpsUploadData.geoData = positionStorage.getAsGPSRecords(gpsUploadData, meetingId)
        if (gpsUploadData.geoData.isNotEmpty()) {
            GpsDataUploadAsyncTask(mikaApplication, positionStorage).execute(gpsUploadData)
        }
    }

    private fun startForegroundTracking() {
        startService(Intent(this, TrackingGpsService::class.java))
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "Tracking", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val title = mikaApplication.getI18Nstring(trackingModule?.captionTile, "Tracking")
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    @Subscribe
    fun onMessageEvent(text: String) {
        Log.d("MIKA-PRL-1471", "TrackingGpsService message: $text")
        when (text) {
            "_onCancelCountdown" -> {
                // undo what was requested before the countdown
                removeLocationUpdates()
                stopAudio()
                playedAudioExperiences.clear()
                spokenAudioFeedbacks.clear()
            }
            "_stopAudioExperience" -> stopAudio()
        }
        val content = trackingModule?.content ?: return
        content.audioExperience?.forEach(AudioExperienceConsumer(this, text))
        content.audioFeedback?.forEach(AudioFeedbackConsumer(this, text))
    }

    private fun stopAudio() {
        if (audioStarted) {
            audioService?.stopAudio()
            audioStarted = false
        }
    }

    /**
     * True when text is the marker of the entry or, for a meters text, when its start distance is
     * reached.
     */
    private fun isTriggeredBy(text: String, startMarker: String?, startMeters: String?): Boolean {
        if (startMarker != null && startMarker == text) {
            return true
        }
        val meters = text.toIntOrNull() ?: return false
        val threshold = startMeters?.toIntOrNull() ?: return false
        return meters >= threshold
    }

    /**
     * Every filter entry names a field of the last split result and the value it must have.
     */
    private fun matchesFilter(filter: Map<String, String>?): Boolean {
        if (filter.isNullOrEmpty()) {
            return true
        }
        val data = lastSplitResultData ?: return false
        return filter.all { (key, value) -> AppUtils.extractValueByReflection(key, data, "") == value }
    }

    private fun playAudioFile(path: String) {
        val intent = Intent(this, AudioService::class.java)
        intent.putExtra("path_to_file", path)
        startService(intent)
        audioStarted = true
    }

    companion object {
        enum class TrackingMode {
            GPS, LOCAL_GPS, GPS_AND_LOCAL_GPS
        }

        const val FILE_MARKER_START = "start"
        private const val DEFAULT_UPDATE_GPS_SECONDS = 5
        private const val DEFAULT_UPLOAD_GPS_SECONDS = 60
        private const val NOTIFICATION_CHANNEL_ID = "tracking"
        private const val NOTIFICATION_ID = 1471
        private const val LOCAL_POLYLINE_WORK = "localPolyline"

        /** True while location updates are requested. */
        var isTrackingActive: Boolean = false
            private set

        var currentTrackingMode: TrackingMode? = null
            private set

        private var instance: TrackingGpsService? = null

        /**
         * Ends a running tracking (e.g. on logout or when the meeting is left).
         */
        fun stopGpsServiceIfRunning(ctx: Context) {
            val service = instance
            if (service != null && isTrackingActive) {
                service.stopTracking()
                service.removeLocationUpdates()
            }
            AppUtils.setTrackingRunning(false)
            ctx.stopService(Intent(ctx, TrackingGpsService::class.java))
        }

        /**
         * New split results of the logged-in participant (observed by the service; ContextObserver
         * kind 4 routes here too). While no screen passes them on (doSplitCall), the service posts
         * the estimated meters and the finish itself, as TrackingActivity does.
         */
        @JvmStatic
        fun handleSplitResults(service: TrackingGpsService, splitResultData: SplitResultData?) {
            if (splitResultData == null) {
                return
            }
            val justFinished = "F" != service.lastSplitResultData?.status && splitResultData.status == "F"
            service.setLastSplitResultData(splitResultData)
            if (service.doSplitCall) {
                EventBus.getDefault().post(AppUtils.convertKmToMeters(splitResultData.estimatedKm).toString())
                if (justFinished) {
                    EventBus.getDefault().post("_onFinishNet")
                }
            }
        }

        /**
         * Plays the entry's file once per track when its marker or distance is reached, if the user
         * opted in to the audio experience and the filter matches.
         */
        @JvmStatic
        fun handleAudioExperienceMessage(text: String, service: TrackingGpsService, audioExperience: AudioExperience) {
            if (service.mikaApplication.useAudioExperience != true) {
                return
            }
            if (!service.isTriggeredBy(text, audioExperience.startMarker, audioExperience.startMeters)
                || !service.matchesFilter(audioExperience.filter)
                || service.playedAudioExperiences.contains(audioExperience)
            ) {
                return
            }
            val meetingId = service.mikaApplication.meetingId ?: return
            val musicDir = service.getExternalFilesDir(Environment.DIRECTORY_MUSIC) ?: return
            val file = File("${musicDir.path}/$meetingId/${audioExperience.link.toFileName()}")
            if (!file.exists()) {
                Log.d("MIKA-PRL-1471", "Audio experience file not downloaded: ${file.path}")
                return
            }
            service.playedAudioExperiences.add(audioExperience)
            service.playAudioFile(file.path)
        }

        /**
         * Speaks the entry's text, filled from the last split result, once per track when its
         * marker or distance is reached, if the user switched audio feedback on.
         */
        @JvmStatic
        fun handleAudioFeedbackMessage(text: String, service: TrackingGpsService, audioFeedback: AudioFeedback) {
            if (service.mikaApplication.useAudioFeedback != true) {
                return
            }
            if (!service.isTriggeredBy(text, audioFeedback.startMarker, audioFeedback.startMeters)
                || !service.matchesFilter(audioFeedback.filter)
                || service.spokenAudioFeedbacks.contains(audioFeedback)
            ) {
                return
            }
            val splitResultData = service.lastSplitResultData ?: return
            val translatedText = service.mikaApplication.getI18Nstring(audioFeedback.text, "") ?: ""
            if (translatedText.isEmpty()) {
                return
            }
            val metricUnits = SettingsStorageRealmImpl(service.realm).metricUnits
            val spokenText = AudioFeedbackReplacer(splitResultData, translatedText, metricUnits).replaceApiValues()
            service.spokenAudioFeedbacks.add(audioFeedback)
            service.textToSpeech?.speak(spokenText, TextToSpeech.QUEUE_ADD, null, "audioFeedback$text")
        }
    }
}
