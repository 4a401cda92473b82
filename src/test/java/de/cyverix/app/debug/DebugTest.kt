/*
 * Opens the debug screen from Home's menu, with meeting hh2027 selected and debug enabled in the
 * settings, and checks what its buttons change in storage and at the next start. Environment and
 * key changes end in a process kill, which the ProcessEnds shadow turns into a ProcessEnded
 * exception. processEnds expects that exception and the Splash launch intent. nextStart then drops
 * the meeting held in memory and starts the app again on what was stored.
 */
package de.cyverix.app.debug

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.Process
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.common.AppConstants.AppEnvironmentEnum
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.home.SplashActivity
import de.cyverix.app.meetings.MeetingsActivity
import de.cyverix.app.realm.dom.Login
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import de.cyverix.app.settings.DebugActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess

/** Job 18: the debug screen, opened from the menu once debug is enabled in the settings. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DebugTest.ProcessEnds::class])
class DebugTest {
    /**
     * Thrown in place of the kill so control returns to the test.
     */
    class ProcessEnded : RuntimeException()

    /** The app's restart kills its process (and then exits the JVM); here the run stops at the kill. */
    @Implements(Process::class)
    class ProcessEnds : ShadowProcess() {
        companion object {
            /**
             * JvmStatic makes this a static method, as a shadow of the static killProcess must be,
             * and methodName maps it to killProcess despite its own name.
             */
            @JvmStatic
            @Implementation(methodName = "killProcess")
            fun endProcess(@Suppress("UNUSED_PARAMETER") pid: Int): Unit = throw ProcessEnded()
        }
    }

    @After
    fun tearDown() = Singletons.reset()

    private fun debugScreen(): DebugActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).apply { setSelectedMeetingId("hh2027"); setDebugEnabled(true) } }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        // performIdentifierAction returns true only if the menu item was found and handled, which
        // needs the debug setting written above.
        assertTrue(home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_debug, 0))
        return AppRun.settle(home, quietMs = 1000) as DebugActivity
    }

    /** [ending] ends the process with the app's launch intent handed over. */
    private fun processEnds(ending: () -> Unit) {
        // The kill may come from work posted to the main looper, so the looper is idled inside the
        // block that must throw.
        assertThrows(ProcessEnded::class.java) { ending(); shadowOf(Looper.getMainLooper()).idle() }
        // Before the kill the restart has already started SplashActivity, which is the next
        // activity Robolectric recorded.
        assertEquals(SplashActivity::class.java.name, shadowOf(AppRun.app).nextStartedActivity.component!!.className)
    }

    /** The next start runs on the stored settings. */
    private fun nextStart(): android.app.Activity {
        AppRun.app.resetMeetingId() // a new process has no meeting in memory; AppRun.restart keeps the Application object
        AppRun.restart()
        return AppRun.start()
    }

    /**
     * Opens a Realm, reads one value through a new SettingsStorageRealmImpl and closes the Realm
     * before returning the value.
     */
    private fun <T> settings(read: (SettingsStorageRealmImpl) -> T): T = Realm.getDefaultInstance().use { read(SettingsStorageRealmImpl(it)) }

    @Test
    fun switchingTheEnvironmentStoresItAndTheNextStartUsesItsBaseUrlAndKey() {
        val stageUrl = AppRun.server.baseUrl.replace("127.0.0.1", "localhost")
        val debug = debugScreen()
        Realm.getDefaultInstance().use { realm ->
            val stage = SettingsStorageRealmImpl(realm).getAppEnvironmentByEnum(AppEnvironmentEnum.STAGE)
            // A managed Realm object may only be changed inside a transaction, so all four STAGE
            // fields are written in one.
            realm.executeTransaction { stage.baseURL = stageUrl; stage.apiKey = "stage-7b3e1d05aa"; stage.baseUrlMovement = AppRun.server.movementBaseUrl; stage.apiKeyMovement = "mv-stage-51c07a" }
        }
        debug.findViewById<android.view.View>(R.id.debug_btn_toggle_env).performClick()
        // Choosing STAGE in the dialog stores it and ends the process.
        processEnds { (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.view.View>(R.id.radio_btn_stage).performClick() }
        assertEquals(AppEnvironmentEnum.STAGE, settings { it.getCurrentEnvironment() })
        // Switching also clears the selected meeting, so the next start has none.
        assertNull(settings { it.getSelectedMeetingId() })
        val start = nextStart()
        assertEquals(stageUrl, AppRun.app.baseURL)
        assertEquals("stage-7b3e1d05aa", AppRun.app.apiKey)
        // With STAGE's URL and key and no meeting chosen, the start ends on the meeting list.
        assertTrue(start.javaClass.simpleName, start is MeetingsActivity)
    }

    @Test
    fun anEditedApiKeyIsWhatTheNextApiCallSends() {
        val debug = debugScreen()
        debug.findViewById<android.view.View>(R.id.debug_btn_edit_env).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the PROD field is edited; the positive button stores it and ends the process.
        dialog.findViewById<EditText>(R.id.edit_txt_prod).setText("prod-single-hh2027")
        // this key sees one meeting only, so the start (no meeting chosen any more) goes straight to its Home
        processEnds { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals("prod-single-hh2027", settings { it.getAppEnvironmentByEnum(AppEnvironmentEnum.PROD).apiKey })
        assertNull(settings { it.getSelectedMeetingId() })
        val start = nextStart()
        assertTrue(start.javaClass.simpleName, start is HomeActivity)
    }

    @Test
    fun clearingLocalDataEmptiesTheStoredMeetingsAndLogins() {
        val debug = debugScreen()
        Realm.getDefaultInstance().use { realm ->
            LoginStorageRealmImpl(realm).store(Login().apply { meetingId = "hh2027"; participantId = "hh-1005"; eventKey = "marathon" })
            assertTrue(LoginStorageRealmImpl(realm).find("hh2027") != null)
            // The meetings are already stored by the start that led to Home; nothing in this test
            // writes them.
            assertTrue(MeetingStorageRealmImpl(realm, "hh2027").findAllMeetings().isNotEmpty())
        }
        // Clearing takes effect without a process end; afterwards both the meetings and the login
        // for hh2027 are gone.
        debug.findViewById<android.view.View>(R.id.debug_btn_clr_realm).performClick()
        Realm.getDefaultInstance().use { realm ->
            assertEquals(emptyList<Any>(), MeetingStorageRealmImpl(realm, "hh2027").findAllMeetings())
            assertNull(LoginStorageRealmImpl(realm).find("hh2027"))
        }
    }
}
