/*
 * Robolectric tests that start the app on meeting hh2027 against the stub server and drive Home's
 * tiles, its navigation drawer, the Settings screen and the push settings dialog. Every test
 * begins through home(), which stores the selected meeting in Realm before AppRun.start. The
 * effect of each tap is read back from Robolectric's queue of started intents, from Realm settings
 * and push configs, or from SnsLocalStore topics and subscriptions. clickDrawerEntry and
 * openPushDialog turn a label or a menu action into the click a user would make, and they wait
 * until the view they need is showing.
 */
package de.cyverix.app.home

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.amazonaws.services.sns.SnsLocalStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.favorites.FavoritesActivity
import de.cyverix.app.leaderboard.LeaderboardActivity
import de.cyverix.app.meetings.MeetingsActivity
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.push.PushNotificationConfigStatusEnum
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.settings.SettingsActivity
import de.cyverix.app.tracking.LoginActivity
import de.cyverix.app.webview.WebviewActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2, 3, 15 and 16: Home, the navigation drawer, Settings and the push settings dialog, from the start. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit runs this after every test, whether it passed or failed, so whatever Singletons holds
     * is reset before the next test starts.
     */
    @After
    fun tearDown() = Singletons.reset()

    /**
     * The meeting id is written before pointAtServer and start, so it is already stored when the
     * app launches. The cast fails with a ClassCastException if the first screen is not Home.
     */
    private fun home(): HomeActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        return AppRun.start() as HomeActivity
    }

    /**
     * Robolectric returns and removes the oldest intent the app started, or null if there is none.
     * Each call therefore consumes one intent, so tests call it once per click, in click order.
     */
    private fun nextStarted(): Intent = shadowOf(AppRun.app).nextStartedActivity

    /**
     * The drawer is opened first, as a user would open it, before the entry is looked up by its
     * visible text.
     */
    private fun clickDrawerEntry(activity: HomeActivity, text: String) {
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
        var entry: View = AppRun.viewWithText(activity.findViewById(R.id.navigation_layout), text)!!
        // The text view carries no listener itself, so the loop climbs parents until one has a
        // listener. If no ancestor has one, the cast fails at the top of the hierarchy and the
        // test errors.
        while (!entry.hasOnClickListeners()) entry = entry.parent as View
        entry.performClick()
    }

    /** Taps Home's push icon, drags the sheet fully open once the dialog shows and returns the dialog's root view. */
    private fun openPushDialog(home: HomeActivity): View {
        // The push icon must be visible on Home's toolbar before it is triggered.
        val item = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_push_notification)
        assertTrue(item.isVisible)
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_push_notification, 0)
        // This is a lambda, so each call looks the fragment up again, because the dialog fragment
        // is added only after the menu action has run.
        val dialog = { home.supportFragmentManager.findFragmentByTag("pushsettings_dialog_fragment") as DialogFragment? }
        assertTrue(AppRun.waitFor { dialog()?.dialog?.isShowing == true })
        // Forcing the material bottom sheet to expanded lays out all its rows on screen, which the
        // position checks in the tests rely on.
        val sheet = BottomSheetBehavior.from(dialog()!!.dialog!!.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet))
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        assertTrue(AppRun.waitFor { sheet.state == BottomSheetBehavior.STATE_EXPANDED })
        return dialog()!!.requireView()
    }

    /**
     * Converts a view's screen position and size into a Rect. For example, a 100×40 view at (10,
     * 200) gives Rect(10, 200, 110, 240).
     */
    private fun onScreen(view: View): Rect =
        IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /**
     * Builds hh2027's topic name for a news module the same way the app does, so it can be
     * compared with SnsLocalStore's topic names.
     */
    private fun newsTopic(module: String) = AWSUtils.getTopicNameForNews("hh2027", module)

    @Test
    fun eachTileOpensItsModulesScreen() {
        val home = home()
        // Pair i belongs to child i of homeContainer. "social" maps to null because its tile
        // starts a plain ACTION_VIEW intent rather than one of the app's activities.
        val expected = listOf("tracking" to LoginActivity::class.java, "favorites" to FavoritesActivity::class.java,
            "leaderboard" to LeaderboardActivity::class.java, "news" to NewsActivity::class.java, "press" to NewsActivity::class.java,
            "webview" to WebviewActivity::class.java, "social" to null, "photosharing" to SelfieActivity::class.java)
        val tiles = home.binding.homeContainer
        assertEquals(11, tiles.childCount) // modulesAvailable without the map (not on Home), then the spacer
        // performClick returns true only if a listener ran. Each tile's click is then matched
        // against exactly one newly started intent.
        expected.forEachIndexed { i, (module, screen) ->
            assertTrue(module, tiles.getChildAt(i).performClick())
            val started = nextStarted()
            if (screen == null) assertEquals(Intent.ACTION_VIEW, started.action)
            else {
                assertEquals(module, screen.name, started.component!!.className)
                assertEquals(module, started.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME))
            }
        }
        assertFalse(tiles.getChildAt(8).hasOnClickListeners()) // text and image tiles only show
        // Child 3 is the news tile. Tapping it again and settling checks that the app really lands
        // on NewsActivity, not only that an intent was recorded.
        tiles.getChildAt(3).performClick()
        val news = AppRun.settle(home)
        assertTrue(news.javaClass.simpleName, news is NewsActivity)
    }

    @Test
    fun drawerEntriesOpenTheirScreens() {
        val home = home()
        val app = AppRun.app
        clickDrawerEntry(home, "Leaderboard")
        assertEquals(LeaderboardActivity::class.java.name, nextStarted().component!!.className)
        // Only the Leaderboard label is literal. The other drawer labels are looked up through
        // getDefaultI18Nstring, so the test follows the app's configured strings.
        clickDrawerEntry(home, app.getDefaultI18Nstring(I18N.Key.GLOBAL_ABOUT_TITLE)!!)
        nextStarted().let {
            assertEquals(NewsActivity::class.java.name, it.component!!.className)
            assertEquals("screenAbout", it.getStringExtra(AppConstants.INTENT_KEY_MODULE_NAME))
        }
        clickDrawerEntry(home, app.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_TITLE)!!)
        assertEquals(SettingsActivity::class.java.name, nextStarted().component!!.className)
        clickDrawerEntry(home, app.getDefaultI18Nstring(I18N.Key.GLOBAL_HEADLINE_MYEVENTS)!!)
        assertEquals(MeetingsActivity::class.java.name, nextStarted().component!!.className)
        // Of the entries tried here, only My events leaves Home finishing.
        assertTrue(home.isFinishing)
    }

    @Test
    fun theUnitsSwitchStoresMilesForTheDistanceScreens() {
        val home = home()
        clickDrawerEntry(home, AppRun.app.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_TITLE)!!)
        val settings = AppRun.settle(home) as SettingsActivity
        // Settings start out metric. The miles tap must switch metricUnits to false, and the test
        // reads it through a fresh Realm instance to prove the change reached storage.
        assertTrue(settings.settingsStorage.metricUnits)
        settings.findViewById<View>(R.id.settings_units_miles).performClick()
        assertFalse(Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).metricUnits })
    }

    @Test
    fun confirmingThePushDialogSubscribesTheChangedTopicOnly() {
        val home = home()
        // The test waits until push setup is idle and an endpointArn is stored, so the later
        // confirm runs after registration has finished.
        assertTrue(AppRun.waitFor { AppRun.pushSetupIdle() && Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).endpointArn } != null })
        val dialog = openPushDialog(home)
        val rows = dialog.findViewById<ViewGroup>(R.id.midLayout)
        // The rows are read by the first text of each row, and their order is part of the check.
        assertEquals(listOf("Split times of my favorites", "News", "Press"),
            (0 until rows.childCount).map { (AppRun.texts(rows.getChildAt(it)).first()) })
        // each row spans the dialog, and its title, scrolled to, has a width and lies in the dialog clear of the Apply button
        val apply = dialog.findViewById<View>(R.id.confirmButton)
        for (row in (0 until rows.childCount).map { rows.getChildAt(it) }) {
            val title = row.findViewById<View>(R.id.pushNotificationItemTitle)
            // With immediate set to true, any scrolling parent moves the title into view before
            // its position is measured.
            title.requestRectangleOnScreen(Rect(0, 0, title.width, title.height), true)
            val at = onScreen(title)
            assertTrue("$at", row.width == dialog.width && title.width > 0 && onScreen(dialog).contains(at) && !Rect.intersects(at, onScreen(apply)))
        }
        // The Apply button must lie fully inside the window's root view.
        assertTrue(Rect(0, 0, dialog.rootView.width, dialog.rootView.height).contains(onScreen(apply)))
        // Climbs two parents from the "News" text to the clickable row, which turns News on.
        AppRun.viewWithText(rows, "News")!!.let { (it.parent as View).parent as View }.performClick()
        dialog.findViewById<View>(R.id.confirmButton).performClick()

        assertTrue(AppRun.waitFor { AppRun.pushSetupIdle() })
        val sns = SnsLocalStore.forContext(AppRun.app)
        // Only the changed News topic was created and subscribed. Press, which was left untouched,
        // gets no topic.
        assertEquals(listOf(newsTopic("news")), sns.listTopicNames())
        assertEquals(1, sns.listSubscriptions(newsTopic("news")).size)
        Realm.getDefaultInstance().use {
            val configs = PushNotificationConfigStorageRealmImpl(it)
            assertEquals(PushNotificationConfigStatusEnum.Enabled, configs.findByTopicName(newsTopic("news"))!!.statusEnum)
            // Press still has a stored config, but it is not in an enabled state.
            assertFalse(configs.findByTopicName(newsTopic("press"))!!.hasEnabledState())
        }
    }

    @Test
    fun untickingFavoritesInThePushDialogUnsubscribesEachFavoritesTopic() {
        val home = home()
        // Adding the two favorites gives each favorite's topic one subscription, which the next
        // line checks before the dialog is opened.
        AppRun.addFavorites(home, "Koch", "hh-1004", "hh-1015")
        assertEquals(listOf(1, 1), AppRun.favoriteSubscriptions("hh2027", "hh-1004", "hh-1015"))
        val dialog = openPushDialog(home)
        // Tapping the favorites row unticks it. On confirm, the subscription to each favorite's
        // topic must drop to 0.
        AppRun.viewWithText(dialog, "Split times of my favorites")!!.let { (it.parent as View).parent as View }.performClick()
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        assertTrue(AppRun.waitFor { AppRun.pushSetupIdle() && AppRun.favoriteSubscriptions("hh2027", "hh-1004", "hh-1015") == listOf(0, 0) })
    }

    @Test
    fun withAppNotificationsOffTheDialogOnlySaysSo() {
        val home = home()
        // Notifications are turned off through the shadow before the dialog opens. midLayout
        // should then hold only the disabled label and no topic rows.
        shadowOf(home.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val dialog = openPushDialog(home)
        val rows = dialog.findViewById<ViewGroup>(R.id.midLayout)
        assertEquals(listOf(AppRun.app.getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_LABEL_APP_PUSH_NOTIFICATIONS_DISABLED)), AppRun.texts(rows))
        assertNull(AppRun.viewWithText(rows, "News"))
    }
}
