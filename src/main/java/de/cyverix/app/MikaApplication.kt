/*
 * Keeps the app's process-wide state: the selected meeting id and audio settings cached from
 * Realm, per-meeting configs and I18N strings, the global config and the meeting list. onCreate
 * must run first, because it installs the default Realm configuration, reads API keys and URLs for
 * the selected environment and builds the dependency component that the other methods rely on.
 * Selecting a meeting runs through initMeetingId: with a cached config it stores the id and starts
 * MeetingTaskExecutor, whose callback merges the data into Realm and may start TracksAsyncTask;
 * that task's callback then stores the center of the track bounds. Config getters that find a
 * value missing or stale enqueue WorkManager unique work and return the current value right away.
 * The class also provides Coil's image loader and WorkManager's configuration.
 */
package de.cyverix.app

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Process
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.maps.android.PolyUtil
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.util.CoilUtils
import de.cyverix.app.billing.BillingDataSource
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.BaseActivity
import de.cyverix.app.common.dom.GlobalConfig
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.Meeting
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.Meetings
import de.cyverix.app.common.storage.api.MeetingStorage
import de.cyverix.app.common.task.api.GlobalConfigWorker
import de.cyverix.app.common.task.api.MeetingConfigWorker
import de.cyverix.app.common.task.api.MeetingTaskExecutor
import de.cyverix.app.common.task.api.TracksAsyncTask
import de.cyverix.app.map.dom.Tracks
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.PushNotificationSetupHandler
import de.cyverix.app.realm.SchemaMigration
import de.cyverix.app.realm.SchemaModule
import de.cyverix.app.realm.dom.AppMeeting
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import de.cyverix.app.tracking.TrackingGpsService
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.TreeMap
import kotlinx.coroutines.GlobalScope
import okhttp3.OkHttpClient
import org.apache.commons.lang3.StringUtils

/**
 * Implements ImageLoaderFactory and Configuration.Provider, so Coil and WorkManager take their
 * setup from newImageLoader and workManagerConfiguration.
 */
class MikaApplication : Application(), ImageLoaderFactory, Configuration.Provider {

    /**
     * Volatile, so reads from callback or worker threads see the latest write. Inside this class
     * only initMeetingId and resetMeetingId assign it through the private setter.
     */
    @Volatile
    var meetingId: String? = null
        get() {
            // A reload from storage only happens when the cached value is blank. Otherwise the
            // cached id is returned without touching Realm.
            if (StringUtils.isBlank(field)) {
                val realm = Realm.getDefaultInstance()
                realm.use {
                    val settingsStorage = SettingsStorageRealmImpl(realm)
                    field = settingsStorage.getSelectedMeetingId()
                }
            }
            return field
        }
        private set

    /**
     * Null means not read yet: the first get caches the stored value. The setter updates the cache
     * and writes to Realm straight away.
     */
    @Volatile
    var useAudioExperience: Boolean? = null
        get() {
            if (field == null) {
                val realm = Realm.getDefaultInstance()
                realm.use {
                    val storage = SettingsStorageRealmImpl(realm)
                    field = storage.getUseAudioExperience()
                }
            }

            return field
        }
        set(value) {
            field = value
            val realm = Realm.getDefaultInstance()
            realm.use {
                val storage = SettingsStorageRealmImpl(realm)
                storage.setUseAudioExperience(value!!)
            }
        }

    /**
     * A null assignment is cached as null but stored as false, so the next get reloads and returns
     * false.
     */
    @Volatile
    var useAudioFeedback: Boolean? = null
        get() {
            if (field == null) {
                val realm = Realm.getDefaultInstance()
                realm.use {
                    val storage = SettingsStorageRealmImpl(realm)
                    field = storage.getUseAudioFeedback()
                }
            }

            return field
        }
        set(value) {
            field = value
            val realm = Realm.getDefaultInstance()
            realm.use {
                val storage = SettingsStorageRealmImpl(realm)
                storage.setUseAudioFeedback(value == true)
            }
        }
    @Volatile
    var useGA: Boolean? = null
        get() = globalConfig?.global?.useGA == true
        private set
    /**
     * Stays true until initAppEnvironment overwrites it from settings during onCreate.
     */
    var isHasMetricUnitsEnabled: Boolean = true
        private set

    private var meetingConfig: MeetingConfig? = null
    @Volatile
    var meetingConfigList: MutableMap<String, MeetingConfig> = LinkedHashMap()
        private set
    @Volatile
    var meetingInitialized: Boolean = false
        private set
    @Volatile
    var meetingList: Meetings? = null
        set(value) {
            // Null is rejected, so a failed load keeps the previous list, which
            // getHasMultipleMeetings counts.
            if (value !== null) field = value
            else Log.d("MIKA-PRL-1471", "MikaApplication: Empty MeetingList denied")
        }
    @Volatile
    var globalConfig: GlobalConfig? = null
        set(value) {
            if (value !== null) {
                field = value
                Log.d("MIKA-PRL-1471", "MikaApplication: GlobalConfig updated")
            } else Log.d("MIKA-PRL-1471", "MikaApplication: Empty GlobalConfig denied")
        }
        get() {
            // Every read checks staleness. A null config, or one whose needReload is true,
            // enqueues a worker, but the caller still gets the current value at once, so the first
            // read after start returns null.
            if (field !== null) {
                if (field!!.needReload()) {
                    Log.d(
                        "MIKA-PRL-1471",
                        "MikaApplication: Requesting GlobalConfig. Reload needed since: ${Date(field!!.nextReloadTime)}"
                    )
                    // Each read while the config is stale enqueues another request; APPEND chains
                    // them after any pending one instead of dropping them.
                    startGlobalConfigWorker()
                }
            } else startGlobalConfigWorker()

            return field
        }
    @Volatile
    var geoPositionNextDateTime: MutableMap<String, String> = TreeMap()
    @Volatile
    var i18nStringsList: MutableMap<String, I18N> = LinkedHashMap()
        private set

    /**
     * Falls back to I18N.NULL_OBJECT when the selected meeting has no strings, so callers never
     * get a null I18N. Reading meetingId here may hit Realm.
     */
    private val meetingI18Nstrings: I18N
        get() {
            return i18nStringsList[meetingId] ?: I18N.NULL_OBJECT
        }

    /**
     * Resolves the reference meeting through globalConfig, so it can enqueue a reload, and it uses
     * NULL_OBJECT until both the config and the strings exist.
     */
    private val defaultMeetingI18Nstrings: I18N
        get() {
            return i18nStringsList[getDefaultMeetingId()] ?: I18N.NULL_OBJECT
        }

    /**
     * These lateinit keys and URLs are set only in initAppEnvironment; reading one before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var apiKey: String
        private set
    lateinit var baseURL: String
        private set
    lateinit var apiKeyMovement: String
        private set
    lateinit var baseURLMovement: String
        private set
    /**
     * Held so the Application can show dialogs. Activities register it with setCurrentActivity and
     * release it with clearCurrentActivity.
     */
    private var currentActivity: BaseActivity? = null
    lateinit var defaultTracker: Tracker
        private set
    lateinit var applicationModule: ApplicationModule
        private set
    var billingDataSource: BillingDataSource? = null
        private set
    lateinit var component: ApplicationComponent
        private set

    /**
     * Needs the default Realm configuration, so onCreate calls it only after
     * setDefaultConfiguration. Because of the !! on each value, an environment without a key or
     * URL stops startup with a NullPointerException.
     */
    private fun initAppEnvironment() {
        val realm = Realm.getDefaultInstance()
        realm.use {
            val settingsStorage = SettingsStorageRealmImpl(realm)
            val selectedEnvironment = settingsStorage.getCurrentEnvironment()
            settingsStorage.overwriteAppConstants(selectedEnvironment)
            val appEnvironment = settingsStorage.getAppEnvironmentByEnum(selectedEnvironment)

            isHasMetricUnitsEnabled = settingsStorage.getMetricUnits()
            apiKey = appEnvironment.getApiKey()!!
            baseURL = appEnvironment.getBaseURL()!!
            apiKeyMovement = appEnvironment.getApiKeyMovement()!!
            baseURLMovement = appEnvironment.getBaseUrlMovement()!!
            AWSUtils.init(this, selectedEnvironment)

            // Only the first four characters of the key reach the log.
            Log.i("MIKA-PRL-1471", "Using API-Key: '${apiKey.take(4)}*****'")
            Log.i("MIKA-PRL-1471", "Using Base-URL: '$baseURL'")
            Log.i("MIKA-PRL-1471", "Using API on Environment: '${appEnvironment.getEnvironmentName()}'")
        }
    }

    private fun prepareMeetingData(eventId: String, meetingConfig: MeetingConfig) {
        // The callback passes the same id and config on to onMeetingDataPrepared, which stores the
        // result in Realm.
        val meetingTaskExecutor = MeetingTaskExecutor(
            { meeting -> onMeetingDataPrepared(this, eventId, meetingConfig, meeting) },
            this,
            eventId
        )
        meetingTaskExecutor.execute()
    }

    private fun prepareMeetingTrackData(meetingId: String) {
        val tracksAsyncTask = TracksAsyncTask(
            { tracks -> onMeetingTracksLoaded(meetingId, tracks) },
            this
        )
        // onMeetingTracksLoaded receives the result for this meetingId.
        tracksAsyncTask.execute(meetingId, null)
    }

    /**
     * Persisting the id lets the meetingId getter restore it after a restart; null clears the
     * stored selection.
     */
    private fun setSelectedMeetingId(meetingId: String?) {
        val realm = Realm.getDefaultInstance()
        realm.use {
            val settingsStorage = SettingsStorageRealmImpl(realm)
            settingsStorage.setSelectedMeetingId(meetingId)
        }
    }

    /**
     * Returns true only when an activity is registered and GPS tracking is active. The caller then
     * aborts the switch, and the dialog's only button just closes it, so the switch is not
     * retried. With no registered activity it returns false and the switch goes ahead.
     */
    private fun showGpsTrackingStopDialog(meetingId: String?): Boolean {
        if (currentActivity == null) return false

        return if (TrackingGpsService.isTrackingActive) {
            val dialogBuilder = AlertDialog.Builder(currentActivity!!)
            // Texts come from the reference meeting's strings, not the selected meeting's.
            dialogBuilder.setTitle(getDefaultI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_SWITCHEVENT))
            dialogBuilder.setMessage(getDefaultI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_SWITCHEVENT))
            dialogBuilder.setPositiveButton(getDefaultI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_SWITCHEVENT)) { dialog, which ->
                onGpsStopDialogClick(dialog, which)
            }
            val dialog = dialogBuilder.create()
            dialog.show()
            // Button colors are set after show(), because AlertDialog creates its buttons only
            // when shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            true
        } else false
    }

    fun getDefaultI18Nstring(key: I18N.Key): String? {
        return defaultMeetingI18Nstrings.getString(key)
    }

    fun getI18Nstring(key: I18N.Key): String? {
        return meetingI18Nstrings.getString(key)
    }

    /**
     * Null until the global config is loaded, and reading it may enqueue a reload.
     */
    fun getDefaultMeetingId(): String? {
        return globalConfig?.global?.referenceMeeting
    }

    fun getHasMultipleMeetings(): Boolean {
        // A null list counts as 0; a list with one meeting also gives false.
        val numberOfMeetings: Int = meetingList?.meetings?.size ?: 0
        return numberOfMeetings > 1
    }

    fun getMeetingConfig(): MeetingConfig? {
        return getMeetingConfig(meetingId)
    }

    /**
     * Three outcomes: null id gives null; a cached config is returned even when stale, with a
     * reload enqueued; an unknown id enqueues a load and returns null, so callers must handle null
     * until the worker has finished.
     */
    fun getMeetingConfig(meetingId: String?): MeetingConfig? {
        if (meetingId == null) {
            return null
        }
        if (meetingConfigList.containsKey(meetingId)) {
            if (meetingConfigList[meetingId]!!.needReload()) {
                Log.d(
                    "MIKA-PRL-1471",
                    "MikaApplication: MeetingConfig ($meetingId) outdated since ${Date(meetingConfigList[meetingId]!!.nextReloadTime)}"
                )
                startMeetingConfigWorker(meetingId)
            }
            return meetingConfigList[meetingId]
        }

        // config not loaded yet, request it
        startMeetingConfigWorker(meetingId)
        return null
    }

    fun setMeetingConfig(meetingId: String, meetingConfig: MeetingConfig) {
        // Overwrites any earlier config for the id without checking staleness.
        meetingConfigList[meetingId] = meetingConfig
    }

    fun getI18NstringForMeetingId(meetingId: String, key: String?, defaultStr: String): String? {
        // This falls back to the reference meeting's strings. If neither is loaded, defaultStr is returned.
        return i18nStringsList[if (i18nStringsList.containsKey(meetingId)) meetingId else getDefaultMeetingId()]?.getString(key, defaultStr) ?: defaultStr
    }

    fun setI18Nstring(meetingId: String, i18nString: I18N) {
        i18nStringsList[meetingId] = i18nString
    }

    fun getDefaultI18Nstring(key: String?, defaultStr: String): String? {
        return defaultMeetingI18Nstrings.getString(key, defaultStr)
    }

    fun getI18Nstring(key: String?, defaultStr: String): String? {
        return meetingI18Nstrings.getString(key, defaultStr)
    }

    fun getCurrentActivity(): BaseActivity? {
        return currentActivity
    }

    fun setCurrentActivity(activity: BaseActivity) {
        currentActivity = activity
    }

    fun clearCurrentActivity(activity: BaseActivity) {
        // Clears only when the same activity is still registered, so a finishing activity cannot
        // remove a newer one that registered in the meantime.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    fun initBillingClient() {
        // Does nothing unless the global config enables IAP; reading globalConfig here may also
        // enqueue a reload.
        val shouldUseIAPFeature = globalConfig?.global?.iapEnabled == true
        if (shouldUseIAPFeature) {
            val knownSkus: MutableList<String> = ArrayList()
            // The destructured first component of each iapContent entry is collected as a SKU.
            globalConfig!!.global!!.iapContent.forEach { (sku) -> knownSkus.add(sku) }
            Log.d("MIKA-PRL-1471", "Init: Billing Client (known SKUs: $knownSkus)")

            billingDataSource = BillingDataSource.getInstance(this, GlobalScope, knownSkus.toTypedArray(), null, null)
        }
    }

    fun initMeetingId(meetingId: String, meetingConfig: MeetingConfig) {
        // Caches the given config first, so the single-argument overload takes its cached path.
        meetingConfigList[meetingId] = meetingConfig
        initMeetingId(meetingId)
    }

    fun initMeetingId(meetingId: String) {
        // The GPS dialog is only considered when more than one meeting exists; if it is shown, the
        // selection stays unchanged.
        if (getHasMultipleMeetings() && showGpsTrackingStopDialog(meetingId)) {
            return
        }

        if (meetingConfigList.containsKey(meetingId)) {
            // The id is set and persisted before prepareMeetingData, so the callbacks and getters
            // already see the new meeting.
            this.meetingId = meetingId
            setSelectedMeetingId(meetingId)
            val meetingConfig = meetingConfigList[meetingId]!!
            prepareMeetingData(meetingId, meetingConfig)
            meetingInitialized = true
        } else {
            // initMeeting = true travels in the work input, marking this request as coming from a
            // meeting selection rather than a plain config refresh.
            startMeetingConfigWorker(meetingId, initMeeting = true)
            Log.d("MIKA-PRL-1471", "MikaApplication: Could not find MeetingConfig for $meetingId")
        }
    }

    fun resetMeetingId() {
        if (getHasMultipleMeetings() && showGpsTrackingStopDialog(null)) {
            return
        }

        meetingInitialized = false
        meetingId = null
        // Storage must be cleared as well: the meetingId getter reloads blank values from Realm
        // and would otherwise bring the old id back.
        setSelectedMeetingId(null)
        meetingConfig = null
    }

    /**
     * Keeps the result of AppUtils.getYoungestDateTime over the current best and each
     * participant's value, skipping missing or blank entries. For participants a (t1) and b
     * (absent) it returns getYoungestDateTime([null, t1]); with no usable entry it returns null.
     */
    fun getGeoPositionNextDateTime(idParticipants: Array<String?>): String? {
        var youngestDateTime: String? = null
        for (participant in idParticipants) {
            val pDatetime = geoPositionNextDateTime[participant]

            if (!pDatetime.isNullOrBlank()) {
                val toParseDateTime = listOf(youngestDateTime, geoPositionNextDateTime[participant])
                youngestDateTime = AppUtils.getYoungestDateTime(toParseDateTime)
            }
        }
        return youngestDateTime
    }

    /**
     * The token arrives asynchronously; onTokenResult handles it on completion.
     */
    fun initPushNotificationToken() {
        val firebaseMessaging = FirebaseMessaging.getInstance()

        firebaseMessaging.subscribeToTopic("default")

        firebaseMessaging.token.addOnCompleteListener(
            OnCompleteListener { task -> onTokenResult(this, task) }
        )
    }

    fun startGlobalConfigWorker() {
        val workManager = WorkManager.getInstance(this)
        // A single unique chain named globalConfigRequest; APPEND makes every call add one more
        // run after the pending ones.
        workManager.enqueueUniqueWork(
            "globalConfigRequest",
            ExistingWorkPolicy.APPEND,
            OneTimeWorkRequest.from(GlobalConfigWorker::class.java)
        )
    }

    fun startMeetingConfigWorker(meetingId: String, initMeeting: Boolean = false) {
        val workManager = WorkManager.getInstance(this)
        // The worker reads these two input keys.
        val data = workDataOf("meetingId" to meetingId, "initMeeting" to initMeeting)
        val meetingConfigWorkerRequest = OneTimeWorkRequest.Builder(MeetingConfigWorker::class.java)
            .setInputData(data)
            .build()
        // The unique name includes the meeting id, so requests for different meetings run
        // independently while those for the same meeting are chained.
        workManager.enqueueUniqueWork("meetingConfigRequest${meetingId}", ExistingWorkPolicy.APPEND, meetingConfigWorkerRequest)
    }

    /**
     * Coil requests this loader from the Application; images crossfade in and share an OkHttp disk
     * cache that CoilUtils creates.
     */
    override fun newImageLoader(): ImageLoader {
        val imageLoader: ImageLoader.Builder = ImageLoader.Builder(applicationContext)
        imageLoader.crossfade(true)
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.cache(CoilUtils.createDefaultCache(applicationContext))
        val okHttpDownloader = okHttpClient.build()
        imageLoader.okHttpClient(okHttpDownloader)
        return imageLoader.build()
    }

    // The manifest has no WorkManager initializer: WorkManager.getInstance(context) initialises
    // itself on first use with this configuration.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        Log.d("MIKA-PRL-1471", "Starting MikaApplication '${applicationInfo.processName}' on Main PID '${Process.myPid()}'")

        // Realm.init must come before any Realm access, including the DynamicRealm below.
        Realm.init(this)
        val defaultConfig = RealmConfiguration.Builder()
        defaultConfig.name("version-55.realm")
        val migrationRealmConfiguration: RealmConfiguration = defaultConfig.build()
        // read the schema version of the existing database before migrating
        val dynamicRealm = DynamicRealm.getInstance(migrationRealmConfiguration)
        // DynamicRealm opens the file without checking the schema, so the on-disk version can be
        // read before the migrating configuration is installed; it is closed at once.
        val realmSchemaVersion = dynamicRealm.version
        dynamicRealm.close()

        val schemaConfig = RealmConfiguration.Builder()
        schemaConfig.name("version-55.realm")
        schemaConfig.schemaVersion(16)
        schemaConfig.migration(SchemaMigration())
        schemaConfig.modules(SchemaModule())
        // From here on, every Realm.getDefaultInstance in this class uses this configuration,
        // migration included, so initAppEnvironment must follow it.
        Realm.setDefaultConfiguration(schemaConfig.build())

        initAppEnvironment()
        val googleAnalytics = GoogleAnalytics.getInstance(this)
        googleAnalytics.setLocalDispatchPeriod(600)
        defaultTracker = googleAnalytics.newTracker(R.xml.global_tracker)
        applicationModule = ApplicationModule(this)
        // applicationModule is kept because the companion callbacks fetch the push setup handler
        // from it.
        component = DaggerApplicationComponent.builder().applicationModule(applicationModule).build()

        // evict the http cache
        val httpCache = applicationModule.provideHttpCache()
        try {
            // The HTTP cache is emptied on every start; an IOException is only logged, so startup
            // goes on.
            httpCache.evictAll()
        } catch (e: IOException) {
            Log.w("MIKA-PRL-1471", "Could not evict httpCache: $e")
        }

        val sharedPreferences: SharedPreferences = applicationModule.provideSharedPreferences()
        AppUtils.setDefaultFonts(this, "DEFAULT", "SERIF", "SANS_SERIF", "DEFAULT_BOLD")

        // Receives the version read before migration, together with the preferences and the
        // freshly emptied cache.
        SchemaMigration.migrateDate(realmSchemaVersion, this, sharedPreferences, httpCache)
    }

    companion object {

        @JvmStatic
        private fun onMeetingDataPrepared(application: MikaApplication, meetingId: String, meetingConfig: MeetingConfig, meetingResponse: Meeting?) {
            if (meetingResponse != null) {
                val realm = Realm.getDefaultInstance()
                realm.use {
                    val meetingStorage: MeetingStorage = MeetingStorageRealmImpl(realm, meetingId)
                    meetingStorage.mergeMeetingData(meetingResponse)
                    // applyMeetingCenter sets this flag, so once a center is stored, later merges
                    // skip the track request.
                    if (!meetingStorage.isTrackInitialized()) {
                        application.prepareMeetingTrackData(meetingId)
                    }
                }
                // The config is cached only after a successful merge, and push setup for the
                // meeting follows.
                application.meetingConfigList[meetingId] = meetingConfig

                val bundle = Intent()
                bundle.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId)
                bundle.putExtra(PushNotificationSetupHandler.P_MEETING_CONFIG, meetingConfig)
                val pushNotificationSetupHandler: PushNotificationSetupHandler = application.applicationModule.providePushNotificationSetupHandler()
                pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.MEETING, bundle)
            } else
                Log.w(
                    "MIKA-PRL-1471",
                    String.format("Could not mergeMeetingData because meeting '%s' response is null", meetingId)
                )
        }

        @JvmStatic
        private fun onMeetingTracksLoaded(meetingId: String, tracksResponse: Tracks?) {
            // A null or empty response leaves the stored meeting unchanged.
            if (tracksResponse?.tracks != null && tracksResponse.tracks.isNotEmpty()) {
                val latLngBoundsBuilder = LatLngBounds.Builder()

                tracksResponse.tracks.forEach { track ->
                    (PolyUtil.decode(track.encodedPath) as ArrayList<LatLng?>).forEach { latLng ->
                        latLngBoundsBuilder.include(latLng!!)
                    }
                }

                val bounds = latLngBoundsBuilder.build()
                // For points (50, 8) and (52, 10) the bounds center is (51, 9).
                val rcMeetingCenter = bounds.center
                Log.d("MIKA-PRL-1471", "Use Meeting '$meetingId' Center GPS Coordinates: $rcMeetingCenter")

                val realm = Realm.getDefaultInstance()
                realm.use {
                    val meeting = MeetingStorageRealmImpl(realm, meetingId).load()

                    // A loaded meeting with a blank id is skipped, so no transaction runs for it.
                    if (StringUtils.isNotBlank(meeting.getMeetingId())) {
                        realm.executeTransaction { transactionRealm -> applyMeetingCenter(meeting, rcMeetingCenter, transactionRealm) }
                    }
                }
            }
        }

        @JvmStatic
        private fun applyMeetingCenter(appMeeting: AppMeeting, center: LatLng, realm: Realm) {
            appMeeting.setLatitude(center.latitude)
            appMeeting.setLongitude(center.longitude)
            appMeeting.setDisplayMap(true)
            appMeeting.setTrackInitialized(true)
        }

        @JvmStatic
        private fun onTokenResult(application: MikaApplication, tokenTask: Task<String>) {
            // A failed task or an empty token is ignored without logging; the check below also
            // rejects tokens made only of whitespace.
            if (tokenTask.isSuccessful && !tokenTask.result.isNullOrEmpty()) {
                val token = tokenTask.result!!
                // Only the first 50 characters of the token are logged.
                Log.d("MIKA-PRL-1471", "fcm token onCreate: '${StringUtils.substring(token, 0, 50)} *****'")
                if (StringUtils.isNotBlank(token)) {
                    val bundle = Intent()
                    bundle.putExtra(PushNotificationSetupHandler.P_FCM_TOKEN, token)
                    val pushNotificationSetupHandler: PushNotificationSetupHandler = application.applicationModule.providePushNotificationSetupHandler()
                    pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.TOKEN, bundle)
                } else
                    Log.w("MIKA-PRL-1471", "fcm token is blank")
            }
        }

        @JvmStatic
        private fun onGpsStopDialogClick(dialog: DialogInterface, which: Int) {
            // nothing to do, the button only closes the dialog
        }
    }
}
