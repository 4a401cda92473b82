/*
 * Robolectric tests of logging in to one's own race on meeting hh2027: from Home's tracking tile
 * to LoginActivity, then through the relay choice and the tutorial to TrackingActivity, plus a
 * login deep link. Each case enters a registration id and a last name and checks which screen
 * follows and what LoginStorageRealmImpl stores for hh2027. loginScreen sets the home field, which
 * tapTrackingTile needs, so it must run first. Calling tapTrackingTile before that throws
 * UninitializedPropertyAccessException.
 */
package de.cyverix.app.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.common.AppConstants
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.home.SplashActivity
import de.cyverix.app.realm.storage.LoginStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import de.cyverix.app.tracking.LoginActivity
import de.cyverix.app.tracking.LoginRelayActivity
import de.cyverix.app.tracking.TrackingActivity
import de.cyverix.app.tracking.tutorial.TutorialActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 10 and 11: from Home's tracking tile, log in to one's own race, then the tutorial. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @After
    fun tearDown() = Singletons.reset()

    private lateinit var home: HomeActivity

    private fun tapTrackingTile(): Activity {
        AppRun.tapTile(home, "tracking")
        return AppRun.settle(home)
    }

    private fun loginScreen(): LoginActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        home = AppRun.start() as HomeActivity
        return tapTrackingTile() as LoginActivity
    }

    /**
     * Both fields are filled before the click. settle returns the activity that follows, or the
     * login screen itself if nothing else opens.
     */
    private fun logIn(screen: LoginActivity, regId: String, lastName: String): Activity {
        screen.binding!!.loginRegistrationId.setText(regId)
        screen.binding!!.loginLastName.setText(lastName)
        screen.binding!!.loginButton.performClick()
        return AppRun.settle(screen)
    }

    /**
     * Returns null while no login is stored for hh2027.
     */
    private fun storedLogin() = Realm.getDefaultInstance().use { realm -> LoginStorageRealmImpl(realm).find("hh2027") }

    @Test
    fun theRightIdAndNameLogInAndOpenTheTutorial() {
        // HH1005 with Neumann matches participant hh-1005, so both the stored login and the
        // tutorial's intent carry that id.
        val tutorial = logIn(loginScreen(), "HH1005", "Neumann")
        assertTrue(tutorial.javaClass.simpleName, tutorial is TutorialActivity)
        assertEquals("hh-1005", storedLogin()!!.participantId)
        assertEquals("hh-1005", tutorial.intent.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID))
        assertTrue(AppRun.waitFor { "Welcome, Tobias!" in AppRun.texts(tutorial.window.decorView) })
    }

    @Test
    fun aWrongPairShowsTheFailureAndStoresNoLogin() {
        val screen = loginScreen()
        // Identity shows that a wrong pair opens no new screen.
        assertTrue(logIn(screen, "HH1005", "Koch") === screen)
        assertTrue(AppRun.waitFor { "Registration id and last name do not match." in AppRun.texts(screen.window.decorView) })
        // A failed attempt leaves no login row for hh2027.
        assertNull(storedLogin())
    }

    @Test
    fun aRelayLoginStoresTheChosenPerson() {
        val relay = logIn(loginScreen(), "HH5002", "Braun")
        assertTrue(relay.javaClass.simpleName, relay is LoginRelayActivity)
        val list = relay.findViewById<LinearLayout>(R.id.login_relay_user_list)!!
        // The list is polled until it holds four people.
        assertTrue(AppRun.waitFor { list.childCount == 4 })
        assertTrue("Who of team Hafenflitzer are you?" in AppRun.texts(relay.window.decorView))
        AppRun.viewWithText(list, "Ben Braun")!!.performClick()
        AppRun.viewWithText(relay.window.decorView, "Continue")!!.performClick()
        assertTrue(AppRun.settle(relay) is TutorialActivity)
        val login = storedLogin()!!
        assertEquals("hh-5002", login.participantId)
        // The chosen person is stored as personId, next to the team's participant id hh-5002.
        assertEquals("P5002-2", login.personId)
    }

    @Test
    fun theLastTutorialPageOpensTrackingAndTheTutorialIsNotShownAgain() {
        val tutorial = logIn(loginScreen(), "HH1005", "Neumann") as TutorialActivity
        val pager = tutorial.findViewById<ViewPager>(R.id.tutorialPager)!!
        assertEquals(3, pager.adapter!!.count) // of five pages, two are for other devices
        // Two Next taps move from page 0 to page 2, the last of the three pages, where the Start
        // button is tapped.
        for (page in 1..2) {
            AppRun.viewWithText(pager, "Next")!!.performClick()
            assertTrue(AppRun.waitFor { pager.currentItem == page })
        }
        // This is done before Start, so the services are bound when TrackingActivity comes up.
        AppRun.bindTrackingServices()
        AppRun.viewWithText(pager, "Start")!!.performClick()
        val tracking = AppRun.settle(tutorial)
        assertTrue(tracking.javaClass.simpleName, tracking is TrackingActivity)
        assertEquals("hh-1005", tracking.intent.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID))
        assertTrue(storedLogin()!!.isTutorialDisabled)
        // Because the tutorial is now disabled, tapping the tile again goes straight to
        // TrackingActivity.
        assertTrue(tapTrackingTile() is TrackingActivity)
    }

    @Test
    fun aLoginLinkWhileAMeetingWithoutTrackingIsSelectedOpensTheLoginScreen() {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("muc2027") } // no tracking module
        AppRun.pointAtServer()
        // The link carries the last name and registration id as query parameters. It is aimed at
        // SplashActivity with NEW_TASK, as a link opened from outside the app would be.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.cyverix.de/x/myrace/login?lastname=Neumann&registrationId=HH1005"))
            .setClassName(AppRun.app, SplashActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val screen = AppRun.follow(link)
        assertTrue(screen.javaClass.simpleName, screen is LoginActivity)
        // the link's login runs at once; HH1005 belongs to hh2027, so the screen stays with the failure
        assertTrue(AppRun.waitFor { "Registration id and last name do not match." in AppRun.texts(screen.window.decorView) })
    }
}
