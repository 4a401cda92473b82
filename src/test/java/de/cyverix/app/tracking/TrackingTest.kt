/*
 * Drives GPS tracking from Home's tracking tile. The clock is pinned through Joda's DateTimeUtils,
 * and locations are injected through Robolectric's LocationManager shadow. trackingScreen selects
 * hh2027, starts Home, stores a login, binds the tracking services and grants the location
 * permission before tapping the tile. The tests then tap the status line, answer dialogs and feed
 * fixes, idling the main looper to move time forward. Results are read from Realm positions, the
 * Room polyline table, the server's received movements and the log. tearDown restores the system
 * clock before resetting singletons.
 */
package de.cyverix.app.tracking

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import com.google.maps.android.PolyUtil
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.realm.dom.Position
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.robolectric.shadows.ShadowLog
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.realm.storage.PositionStorageRealmImpl
import de.cyverix.app.tracking.widget.CountdownDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 12: the tracking screen's status line starts and stops GPS tracking; positions are stored, uploaded and drawn. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * Pins Joda time to a fixed moment so the race status and countdown logic see the same time in
     * every run. tearDown undoes it.
     */
    @Before
    fun raceDay() = DateTimeUtils.setCurrentMillisFixed(DateTime.parse("2027-04-25T10:30:00+02:00").millis)

    @After
    fun tearDown() {
        DateTimeUtils.setCurrentMillisSystem()
        Singletons.reset()
    }

    /**
     * A getter, so each use wraps the current LocationManager in its shadow.
     */
    private val locations get() = shadowOf(AppRun.app.getSystemService(LocationManager::class.java))

    /** Logged in (tutorial done) as [participantId], Home's tracking tile opens the tracking screen. */
    private fun trackingScreen(participantId: String = "hh-1005"): TrackingActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        Realm.getDefaultInstance().use {
            LoginStorageRealmImpl(it).store(Login().apply {
                // personId is built from the number in the id, so hh-1005 gives P1005. The
                // disabled tutorial keeps the tutorial from showing over the screen.
                meetingId = "hh2027"; this.participantId = participantId; personId = "P" + participantId.removePrefix("hh-")
                eventKey = "marathon"; isTutorialDisabled = true
            })
        }
        // The services are bound and the permission granted before the tile is tapped, so the
        // tracking screen finds both on opening.
        AppRun.bindTrackingServices()
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppRun.tapTile(home, "tracking")
        val tracking = AppRun.settle(home) as TrackingActivity
        // The screen is ready once its service is connected and the race info text is shown.
        assertTrue(AppRun.waitFor { tracking.mService != null && "Race" in AppRun.texts(tracking.window.decorView) })
        return tracking
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun tapStartStop(tracking: TrackingActivity) = tracking.findViewById<android.view.View>(R.id.trackingStatusLineTrackingTriggerText)!!.performClick()

    /**
     * Confirms the latest platform AlertDialog, not the AppCompat one, then runs the main-thread
     * work that the click posts.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Six seconds of looper time pass before each fix, so consecutive fixes are spaced in time.
     */
    private fun feed(lat: Double, lng: Double) {
        idle(6)
        fix(lat, lng)
    }

    /**
     * Accuracy is 5 m, and the time stamps come from the current wall clock and elapsed clock.
     * Idling the looper delivers the fix to listeners.
     */
    private fun fix(lat: Double, lng: Double) {
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Stored positions in Realm's result order, as (lat, lng) pairs.
     */
    private fun positions() = Realm.getDefaultInstance().use { it.where(Position::class.java).findAll().map { p -> p.lat to p.lng } }

    /**
     * Three fixes that must come out unchanged as stored positions, the drawn polyline and the
     * uploaded points.
     */
    private val track = listOf(53.5511 to 9.9937, 53.5520 to 9.9950, 53.5531 to 9.9968)

    @Test
    fun startRecordsFedLocationsAsTheOwnTrackAndUploadsThemAndStopEndsTheUploads() {
        val tracking = trackingScreen()
        // Movements uploaded before this start are counted so that only new ones are compared.
        val earlierUploads = AppRun.server.getReceivedMovements().size
        tapStartStop(tracking)
        confirm() // start confirmation (a finished race starts a new race session)
        fix(track[0].first, track[0].second) // the GPS fix while the countdown runs
        idle(6) // the countdown; at its end that fix is the track's first point
        assertTrue(TrackingGpsService.isTrackingActive)
        // The remaining two points, each fed after six seconds.
        track.drop(1).forEach { (lat, lng) -> feed(lat, lng) }
        assertEquals(track, positions())
        // the own track's polyline is stored off the main thread, after the position
        fun ownTrack() = runBlocking(Dispatchers.IO) { AppDatabase.getInstance(AppRun.app).polylineDao().getAllSynchron() }
            .map { line -> PolyUtil.decode(line.polyline).map { Math.round(it.latitude * 1e5) / 1e5 to Math.round(it.longitude * 1e5) / 1e5 } }
        // Decoded coordinates are rounded to five decimals, the polyline encoding's precision, so
        // they equal the fed values. The code waits first and then asserts, so a mismatch reports
        // both lists.
        AppRun.waitFor { ownTrack() == listOf(track) }
        assertEquals(listOf(track), ownTrack())
        idle(21)
        // Flattens every new upload: each body is a JSON array whose entries carry geoPoints
        // arrays of lat and lng.
        fun sent() = AppRun.server.getReceivedMovements().drop(earlierUploads).flatMap { it.asJsonArray }
            .flatMap { it.asJsonObject.getAsJsonArray("geoPoints") }.map { it.asJsonObject["lat"].asDouble to it.asJsonObject["lng"].asDouble }
        assertTrue(sent().toString(), AppRun.waitFor { sent().size >= track.size })
        assertEquals(track, sent())
        // Positions leave the sorted store once uploaded.
        assertTrue(AppRun.waitFor { Realm.getDefaultInstance().use { PositionStorageRealmImpl(it).findAllSorted().isEmpty() } })
        // the uploadpos request too (its answer is only logged)
        assertTrue(AppRun.waitFor { ShadowLog.getLogs().any { it.msg.startsWith("Number of records marked after GPS data upload") } })
        assertTrue(ShadowLog.getLogs().none { it.msg.startsWith("Could not upload GPS data") })

        // The second tap stops tracking with no dialog to answer.
        tapStartStop(tracking)
        assertFalse(TrackingGpsService.isTrackingActive)
        val uploads = AppRun.server.getReceivedMovements().size
        // A fix after stopping, plus a minute of idle time, must add no position and no upload.
        feed(53.56, 10.0)
        idle(60)
        assertEquals(track, positions())
        assertEquals(uploads, AppRun.server.getReceivedMovements().size)
    }

    @Test
    fun cancellingTheCountdownLeavesNoLocationUpdatesRunning() {
        val tracking = trackingScreen()
        tapStartStop(tracking)
        confirm()
        // Looked up by its tag. Tracking already counts as active while the countdown runs.
        val countdown = tracking.supportFragmentManager.findFragmentByTag("countdown_dialog_fragment") as CountdownDialogFragment
        assertTrue(TrackingGpsService.isTrackingActive)
        countdown.binding.cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(TrackingGpsService.isTrackingActive)
        feed(53.5511, 9.9937)
        // Cancelling must leave no listener on the GPS provider.
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
        assertTrue(positions().isEmpty())
    }

    @Test
    fun theStatusLineRefusesAStartWhenTheRaceStatusDoesNotAllowIt() {
        // running (A), placed by GPS whose last change is older than allowRestartTrackingAfterLastPosChange (10 min)
        val tracking = trackingScreen("hh-1035")
        // Race status A for this runner has to arrive from the server before the start is tried.
        assertTrue(AppRun.waitFor { Realm.getDefaultInstance().use { LoginStorageRealmImpl(it).find("hh2027")?.raceStatus } == "A" })
        tapStartStop(tracking)
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The refusal text is compared with the translated string, so the check follows the app's
        // language.
        assertEquals(AppRun.app.getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_STARTDNF_DENY), shadowOf(dialog).message)
        confirm()
        // Ten idle seconds show that no countdown starts tracking anyway.
        idle(10)
        assertFalse(TrackingGpsService.isTrackingActive)
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
    }

    @Test
    fun withImperialUnitsTheRaceInfoShowsTheRunnersPaceInMinutesPerMile() {
        // Imperial units are set before start, so the race info is built with them from the
        // beginning.
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setMetricUnits(false) }
        // a runner on the course: 9074.9 m/h is 5.64 mph, 10.6 min per mile
        val tracking = trackingScreen("hh-1012")
        val minPerMile = " " + AppRun.app.getI18Nstring(I18N.Key.TRACKING_CAPTION_MINMILE)
        fun pace() = AppRun.texts(tracking.window.decorView).firstOrNull { it.endsWith(minPerMile) }
        assertTrue(AppRun.waitFor { pace() != null })
        // The fraction of a minute becomes seconds: 10.6 minutes shows as 10:36.
        assertEquals("10:36$minPerMile", pace())
    }
}
