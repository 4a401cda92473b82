/*
 * Drives the meeting picker and Home's side drawer from a cold start under Robolectric. Each test
 * points the app at the local server through AppRun, starts it, reaches its screen by taps, and
 * then waits with AppRun.settle or AppRun.waitFor for the next activity or state. The shared state
 * is the selected meeting in Realm, the Room favorites table and the topic subscriptions. tearDown
 * calls Singletons.reset after every test, so each test starts the app anew. The search test
 * drives the input debounce by idling the main looper for fixed times.
 */
package de.cyverix.app.meetings

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.AppRun
import de.cyverix.app.Singletons
import de.cyverix.app.home.HomeActivity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.common.dom.I18N
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 4: choose an event in MeetingsActivity, from the start. */
@RunWith(RobolectricTestRunner::class)
class MeetingsTest {
    /**
     * Runs after each test, because every test starts the app again from its launcher.
     */
    @After
    fun tearDown() = Singletons.reset()

    /**
     * The server is pointed at before start. No meeting is selected, so start returns the meeting
     * list, and the cast throws if another screen comes up.
     */
    private fun meetingList(): MeetingsActivity {
        AppRun.pointAtServer()
        return AppRun.start() as MeetingsActivity
    }

    /**
     * Keeps only row texts ending in a year suffix. This drops headlines such as "Upcoming", so
     * comparisons see meeting titles only.
     */
    private fun titles(activity: MeetingsActivity) =
        AppRun.texts(activity.findViewById<RecyclerView>(de.cyverix.app.R.id.meeting_list)).filter { it.endsWith(" 2026") || it.endsWith(" 2027") }

    @Test
    fun tappingAMeetingLoadsItsConfigAndOpensItsHome() {
        val meetings = meetingList()
        // Finds the view showing the title, then climbs parents up to the RecyclerView's direct
        // child, so the click lands on the whole row and not on its inner text view.
        var row: View = AppRun.viewWithText(meetings.window.decorView, "Munich Night Run 2027")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val home = AppRun.settle(meetings)
        assertTrue(home.javaClass.simpleName, home is HomeActivity)
        // The tap must both store the meeting id and have loaded that meeting's config by the time
        // Home is up.
        assertEquals("muc2027", AppRun.app.meetingId)
        assertTrue(AppRun.app.getMeetingConfig("muc2027") != null)
    }

    @Test
    fun searchWaitsForThreeCharactersAndAPauseThenShowsTheServersMatches() {
        val meetings = meetingList()
        val list = meetings.findViewById<RecyclerView>(de.cyverix.app.R.id.meeting_list)
        val rows = list.adapter!!.itemCount
        assertEquals(4, rows) // the "Upcoming" headline and the data set's three meetings
        val search = meetings.findViewById<androidx.appcompat.widget.SearchView>(de.cyverix.app.R.id.meeting_searchbox)
        // Two characters is below the three-character minimum, so even two seconds of idle time
        // leaves all four rows.
        search.setQuery("Mu", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(rows, list.adapter!!.itemCount)
        // Six characters, but only 500 ms pass at first. The pause has not run out, so the count
        // is still unchanged.
        search.setQuery("Munich", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(rows, list.adapter!!.itemCount)
        // Another 600 ms brings the quiet time to 1.1 s, past the pause. The server's answer then
        // arrives asynchronously, hence waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(titles(meetings).toString(), AppRun.waitFor { titles(meetings) == listOf("Munich Night Run 2027") })
    }

    @Test
    fun removingAMeetingFromMyEventsDeletesOnlyItsFavoritesAndUnsubscribesTheirTopics() = runBlocking {
        // Selecting hh2027 in Realm before start makes the app open Home for that meeting instead
        // of the list.
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        val favorites = FavoritesRepository.getInstance(AppDatabase.getInstance(AppRun.app).favoritesDao())
        // This favorite belongs to the other meeting and is stored straight into the repository.
        // It must survive the removal of hh2027.
        favorites.store(Favorite("muc-2001", "muc2027", "Berger"))
        AppRun.addFavorites(home, "Koch", "hh-1004", "hh-1015")
        // Before removal, each of the two hh2027 favorites has one topic subscription.
        assertEquals(listOf(1, 1), AppRun.favoriteSubscriptions("hh2027", "hh-1004", "hh-1015"))

        home.findViewById<androidx.drawerlayout.widget.DrawerLayout>(de.cyverix.app.R.id.drawer_layout).openDrawer(android.view.Gravity.START)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The entry is looked up by its translated label, so the test follows the app's language.
        // The loop then climbs to the first ancestor that has a click listener.
        var entry: View = AppRun.viewWithText(home.findViewById(de.cyverix.app.R.id.navigation_layout), AppRun.app.getI18Nstring(I18N.Key.GENERAL_REMOVE_MYEVENTS)!!)!!
        while (!entry.hasOnClickListeners()) entry = entry.parent as View
        entry.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // DAO calls run off the main thread through withContextIo. They are polled because the
        // deletion completes asynchronously.
        assertTrue(AppRun.waitFor { withContextIo { favorites.countForMeetingId("hh2027") } == 0 })
        // Subscriptions are read only once push setup is idle. Both counts must drop from one to
        // zero.
        assertTrue(AppRun.waitFor { AppRun.pushSetupIdle() && AppRun.favoriteSubscriptions("hh2027", "hh-1004", "hh-1015") == listOf(0, 0) })
        assertEquals(1, withContextIo { favorites.countForMeetingId("muc2027") })
        // After the meeting is removed from my events, the app lands on the meeting list.
        assertTrue(AppRun.settle(home) is MeetingsActivity)
    }

    /**
     * Runs a blocking block on the IO dispatcher and waits for its result. The test thread uses it
     * for Room reads.
     */
    private fun <T> withContextIo(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }
}
