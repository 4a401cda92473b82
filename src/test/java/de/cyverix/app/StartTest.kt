/*
 * Starts the app through AppRun against the local API server and checks which screen the start
 * ends on. With several meetings and none chosen it is the meeting list. With a meeting stored in
 * Realm, or a key that sees a single meeting, it is Home. With nothing answering it is Splash with
 * a retry dialog. Each test prepares storage or the key, then calls startApp, which points AppRun
 * at a key and base URL before starting. tearDown clears the process-wide singletons so the next
 * test's app does not see this one's.
 */
package de.cyverix.app

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.home.SplashActivity
import de.cyverix.app.meetings.MeetingsActivity
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Job 1: launcher → MikaApplication → SplashActivity → the first screen, against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = Singletons.reset()

    /**
     * Both defaults are evaluated on each call, so a test can override only the key or only the
     * URL.
     */
    private fun startApp(apiKey: String = AppRun.PROD_KEY, baseUrl: String = AppRun.server.baseUrl) =
        AppRun.pointAtServer(apiKey, baseUrl).let { AppRun.start() }

    @Test
    fun withSeveralMeetingsAndNoneChosenTheLauncherShowsTheMeetingList() {
        val screen = startApp()
        assertTrue(screen is MeetingsActivity)
        val texts = AppRun.texts(screen.window.decorView)
        assertTrue(texts.toString(), texts.any { it.startsWith("Hamburg City Marathon 2027") })
        assertTrue(texts.toString(), texts.any { it.startsWith("Cologne Autumn Half Marathon 2026") })
    }

    @Test
    fun aStoredMeetingOpensItsHomeScreen() {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        val screen = startApp()
        assertTrue(screen.javaClass.simpleName, screen is HomeActivity)
        // The stored meeting id is what the running app holds, and its meeting config has been
        // loaded by the time Home shows.
        assertEquals("hh2027", AppRun.app.meetingId)
        assertTrue(AppRun.app.getMeetingConfig("hh2027") != null)
    }

    @Test
    fun aSingleMeetingOpensHomeDirectly() {
        assertTrue(startApp(apiKey = "prod-single-hh2027") is HomeActivity)
    }

    @Test
    fun withTheServerDownSplashOffersRetryAndCancel() {
        // Binding port 0 takes a free port and use closes the socket at once, so nothing listens
        // there and every request to that URL fails to connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        val screen = startApp(baseUrl = "http://127.0.0.1:$closedPort/")
        assertTrue(screen is SplashActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(screen.getString(R.string.message_alert_retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals(screen.getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // a retry that fails again asks once more, with one dialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The retry fails again on the same closed port, so success here means a new dialog has
        // replaced the first one.
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog() !== dialog })
        // The condition is never true, so this only lets two seconds pass, long enough for a
        // second retry dialog to show if one were opened.
        AppRun.waitFor(2000) { false }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }
}
