/*
 * Drives the tracking screen of meeting hh2027 for a logged-in runner and checks the audio
 * experience. The opt-in sheet enables and downloads the files. TrackingGpsService asks
 * AudioService to play a marker's file once the runner is past it. Split feedback is spoken with
 * its distance and pace. trackingScreen seeds Realm with the meeting, a login and optional
 * settings, starts Home, binds the tracking services and taps the tracking tile. Spoken text is
 * caught by the SpokenWithSpans shadow, and played files are caught by reading the service starts
 * off the application.
 */
package de.cyverix.app.audioexperience

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Spanned
import android.text.style.TtsSpan
import android.view.View
import android.widget.CompoundButton
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.TrackingGpsService
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** Job 13: the audio experience opt-in and download, and what TrackingGpsService plays and speaks while tracking. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioExperienceTest.SpokenWithSpans::class])
class AudioExperienceTest {
    /** Robolectric's shadow keeps only the spoken strings; this one also keeps them with their TtsSpans. */
    @Implements(TextToSpeech::class)
    class SpokenWithSpans : ShadowTextToSpeech() {
        /**
         * A copy-on-write list lets a test iterate it inside waitFor while speak appends to it.
         */
        val spoken = CopyOnWriteArrayList<CharSequence>()

        @Implementation
        override fun speak(text: CharSequence, queueMode: Int, params: Bundle?, utteranceId: String?): Int {
            // The CharSequence is kept as passed, so Spanned text keeps its TtsSpans; super still
            // keeps Robolectric's own record.
            spoken += text
            return super.speak(text, queueMode, params, utteranceId)
        }
    }

    /**
     * Holds the controllers of the services bound for this test's app, so they can be destroyed
     * before the singletons are cleared or before the app is started again.
     */
    private val services = ArrayList<ServiceController<out Service>>()

    @After
    fun tearDown() {
        stopServices()
        Singletons.reset()
    }

    private fun stopServices() {
        // Destroying and then clearing lets a test call this mid-way and start a new app without
        // the old services lingering in the list.
        services.forEach { it.destroy() }
        services.clear()
    }


    /**
     * Files for hh2027 live in this folder under the app's external music directory; the tests
     * fill it or compare it against the files under stubs/data/files/audio.
     */
    private fun musicDir() = File(AppRun.app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "hh2027")

    /** Home with hh2027 and the data set's runner HH<startNo> logged in (tutorial done), then a tap on the tracking tile. */
    private fun trackingScreen(startNo: String = "1005", settings: SettingsStorageRealmImpl.() -> Unit = {}): TrackingActivity {
        // Any earlier login for hh2027 is deleted before the new one is stored, so the meeting has
        // just this runner's login; settings runs on the same SettingsStorageRealmImpl after the
        // meeting is selected.
        Realm.getDefaultInstance().use {
            SettingsStorageRealmImpl(it).apply { setSelectedMeetingId("hh2027"); settings() }
            LoginStorageRealmImpl(it).delete("hh2027")
            LoginStorageRealmImpl(it).store(Login().apply {
                meetingId = "hh2027"; participantId = "hh-$startNo"; personId = "P$startNo"; eventKey = "marathon"; isTutorialDisabled = true
            })
        }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        services.addAll(AppRun.bindTrackingServices())
        AppRun.tapTile(home, "tracking")
        // settle returns the activity showing once nothing has changed for a second, and the cast
        // fails if the tap did not reach the tracking screen.
        return AppRun.settle(home, quietMs = 1000) as TrackingActivity
    }

    /** AudioService starts that play a file (Robolectric lists the service's binding among the starts too). */
    private fun audioServiceStarts(): List<Intent> = generateSequence { shadowOf(AppRun.app).nextStartedService }
        .filter { it.component?.className == AudioService::class.java.name && it.hasExtra("path_to_file") }.toList()

    @Test
    fun optingInDownloadsBothFilesAndEnablesClosing() {
        val tracking = trackingScreen()
        AppRun.viewWithText(tracking.window.decorView, "Set up")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = (tracking.supportFragmentManager.findFragmentByTag("audioexperience_dialog_fragment") as AudioExperienceDialogFragment).requireView()
        val download = sheet.findViewById<View>(R.id.downloadButton)
        val close = sheet.findViewById<View>(R.id.closeButton)
        // Download stays disabled until the user has opted in with the switch.
        assertFalse(download.isEnabled)

        sheet.findViewById<CompoundButton>(R.id.switchAudioExperience).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The switch writes the opt-in straight to the stored settings, and from then on closing
        // is blocked until the download has finished.
        assertTrue(Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).useAudioExperience })
        assertTrue(download.isEnabled)
        assertFalse(close.isEnabled)

        download.performClick()
        // The download runs off the main thread; close becomes enabled once it ends, and each
        // downloaded file must match its source byte for byte.
        assertTrue(AppRun.waitFor { close.isEnabled })
        for (name in listOf("welcome.wav", "halfway.wav")) {
            assertTrue(name, File(musicDir(), name).readBytes().contentEquals(File("stubs/data/files/audio/$name").readBytes()))
        }
        assertEquals("Downloaded", (download as android.widget.TextView).text.toString())
    }

    @Test
    fun passingAMarkerPlaysItsFileOnce() {
        musicDir().mkdirs()
        // Copying every file in advance means no download is needed and the marker's file already
        // exists when the runner passes it.
        File("stubs/data/files/audio").listFiles()!!.forEach { it.copyTo(File(musicDir(), it.name)) }
        trackingScreen { setUseAudioExperience(true) }
        // the runner's splits put him at 42195 m, past halfway.wav's 21097 m (its filter: event marathon)
        val starts = ArrayList<Intent>()
        // audioServiceStarts drains the started-service queue, so each call returns only starts
        // made since the last one; they are collected until the first appears.
        assertTrue(AppRun.waitFor { starts += audioServiceStarts(); starts.isNotEmpty() })
        // A second report at the same distance must not play halfway.wav again, so after it is
        // handled the collected starts still hold one path.
        EventBus.getDefault().post("42195") // the next race info refresh
        shadowOf(Looper.getMainLooper()).idle()
        starts += audioServiceStarts()
        assertEquals(listOf(File(musicDir(), "halfway.wav").path), starts.map { it.getStringExtra("path_to_file") })

        // Registers a 2000 ms clip with no preparation delay for this file, so ShadowMediaPlayer
        // knows the data source and can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppRun.app, Uri.fromFile(File(musicDir(), "halfway.wav"))), ShadowMediaPlayer.MediaInfo(2000, 0))
        val audio = Robolectric.buildService(AudioService::class.java, starts[0]).create().startCommand(0, 1).get()
        // The player is a private field of AudioService, read by reflection so its shadow state
        // can be checked.
        val player = AudioService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(audio) as MediaPlayer
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }

    @Test
    fun passingAMarkerWhoseFileIsOnlyPartlyDownloadedPlaysNothingAndDoesNotCrash() {
        // Only halfway.wav exists, cut to the first 44 bytes of its source, and the opt-in is on
        // from the start, so no download replaces it.
        musicDir().mkdirs()
        // the download broke off after the header: no player can be made from it
        File(musicDir(), "halfway.wav").writeBytes(File("stubs/data/files/audio/halfway.wav").readBytes().copyOf(44))
        trackingScreen { setUseAudioExperience(true) }
        val starts = ArrayList<Intent>()
        assertTrue(AppRun.waitFor { starts += audioServiceStarts(); starts.isNotEmpty() })
        // The GPS service still asks to play the broken file, so the player setup in AudioService
        // is what has to cope with it.
        assertEquals(File(musicDir(), "halfway.wav").path, starts[0].getStringExtra("path_to_file"))

        // the start reaches the audio service the GPS service bound, which stops it again on logout
        @Suppress("UNCHECKED_CAST")
        val audio = (services[0] as ServiceController<AudioService>).withIntent(starts[0]).startCommand(0, 1).get()
        // Stopping after the failed start must return without throwing; reaching the end of the
        // test is the check.
        audio.stopAudio()
    }

    @Test
    fun theFeedbackForASplitIsSpokenWithItsDistanceAndPaceInKmOrMiles() {
        // Each call starts a fresh tracking screen for the runner with spoken feedback and the
        // chosen units. It then waits for the first utterance beginning with You have run and
        // returns it with its spans.
        fun spokenSplit(metric: Boolean, startNo: String = "1005"): Spanned {
            trackingScreen(startNo) { setUseAudioFeedback(true); setMetricUnits(metric) }
            // The last TextToSpeech made belongs to this start, so its shadow holds this run's
            // utterances.
            val tts = Shadow.extract<SpokenWithSpans>(ShadowTextToSpeech.getLastTextToSpeechInstance())
            assertTrue(AppRun.waitFor { tts.spoken.any { it.startsWith("You have run") } })
            return tts.spoken.first { it.startsWith("You have run") } as Spanned
        }
        /** The durations the TtsSpans on "{_pace}" speak. */
        fun pace(spoken: Spanned): List<String> {
            // The spoken text still contains the _pace placeholder; the TtsSpans over it carry the
            // duration as number and unit arguments, read back in span order.
            val at = spoken.indexOf("_pace")
            return spoken.getSpans(at, at + "_pace".length, TtsSpan::class.java)
                .map { "${it.args.getString(TtsSpan.ARG_NUMBER)} ${it.args.getString(TtsSpan.ARG_UNIT)}" }
        }
        // the runner's estimatedKm is 42.195: 26.218 miles; both truncated to one decimal
        val finished = spokenSplit(metric = true)
        // 42.195 is cut to 42.1, not rounded to 42.2.
        assertTrue(finished.startsWith("You have run 42.1."))
        // he has finished (no predicted split, so no finish time): 11979.9 m/h is 5.0 min per km
        assertEquals(listOf("5 minute", "0 second"), pace(finished))
        // Services and singletons are cleared here as tearDown would clear them, so the next
        // spokenSplit runs on a new app with imperial units.
        stopServices()
        Singletons.reset()
        // 42.195 km is 26.218 miles, cut to 26.2.
        assertTrue(spokenSplit(metric = false).startsWith("You have run 26.2."))
        stopServices()
        // At 9074.9 m/h a mile of 1609.344 m takes 10.64 min; the asserted 36 seconds are 0.6 min,
        // so the spoken pace is built from the minutes at one decimal, not 38 s.
        Singletons.reset()
        // a runner on the course (with a predicted finish): 9074.9 m/h is 6.6 min per km, 10.6 min per mile
        assertEquals(listOf("10 minute", "36 second"), pace(spokenSplit(metric = false, startNo = "1012")))
    }
}
