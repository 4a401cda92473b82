/*
 * Tests push end to end against SnsLocalStore and Robolectric's notification manager.
 * homeWithPushOn waits until the device endpoint is registered and Home has created the news topic
 * rows. It then stores a favorite with its topic name, switches two rows on in Home's push dialog,
 * and returns only once both topics read Enabled in Realm. Messages go straight into the messaging
 * service's onMessageReceived. Posted notifications are opened by following their content intent
 * to the activity it starts. The setup's order matters: meeting selected, then start, then
 * favorite, endpoint and topic rows, and the dialog last.
 */
package de.cyverix.app.push

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.amazonaws.services.sns.SnsLocalStore
import com.google.firebase.messaging.RemoteMessage
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17: token registration, topic subscriptions and push messages that open the right screen. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @After
    fun tearDown() = Singletons.reset()

    /**
     * These are getters, so each read asks AWSUtils for the topic name of hh2027's "news" module
     * or of favorite hh-1005.
     */
    private val newsTopic get() = AWSUtils.getTopicNameForNews("hh2027", "news")
    private val favoriteTopic get() = AWSUtils.getTopicNameForFavorite("hh2027", "hh-1005")

    /**
     * From the start: Home of hh2027 with hh-1005 as a favorite; Home's push dialog switches the favorites row and
     * the "News" row on. Returns once both topics are subscribed.
     */
    private fun homeWithPushOn(): HomeActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        runBlocking(Dispatchers.IO) {
            // Stored with favoriteTopic as its topic name, the same topic later checked as Enabled
            // and subscribed.
            FavoritesRepository.getInstance(AppDatabase.getInstance(AppRun.app).favoritesDao())
                .store(Favorite("hh-1005", "hh2027", "Neumann", pushNotificationTopicName = favoriteTopic))
        }
        // the endpoint registered, and Home's meeting setup done (it creates the news topics' rows once the meeting loads)
        assertTrue(AppRun.waitFor { AppRun.pushSetupIdle() && endpointArn() != null && status(newsTopic) != null })
        // Opens the push settings dialog through the toolbar's menu action, as a tap on it would.
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_push_notification, 0)
        val dialog = { home.supportFragmentManager.findFragmentByTag("pushsettings_dialog_fragment") as DialogFragment? }
        assertTrue(AppRun.waitFor { dialog()?.dialog?.isShowing == true })
        val rows = dialog()!!.requireView().findViewById<ViewGroup>(R.id.midLayout)
        // Each label sits two levels below its clickable row, hence the parent of its parent.
        for (row in listOf("Split times of my favorites", "News")) AppRun.viewWithText(rows, row)!!.let { (it.parent as View).parent as View }.performClick()
        dialog()!!.requireView().findViewById<View>(R.id.confirmButton).performClick()
        // Subscribing runs asynchronously. Both topics must read Enabled, with push setup idle,
        // before the method returns.
        val subscribed = AppRun.waitFor { AppRun.pushSetupIdle() && listOf(newsTopic, favoriteTopic).all { enabled(it) } }
        assertTrue("${status(newsTopic)}, ${status(favoriteTopic)}", subscribed)
        return home
    }

    /**
     * Each helper opens its own Realm instance and closes it through use.
     */
    private fun endpointArn() = Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).endpointArn }

    /**
     * Returns null while no row exists for the topic. homeWithPushOn relies on this to tell
     * whether Home's meeting setup has run.
     */
    private fun status(topic: String) = Realm.getDefaultInstance().use { PushNotificationConfigStorageRealmImpl(it).findByTopicName(topic)?.statusEnum }

    private fun enabled(topic: String) = status(topic) == PushNotificationConfigStatusEnum.Enabled

    /**
     * Builds a new service per call through Robolectric's controller, so its create step runs
     * before use.
     */
    private fun service() = Robolectric.buildService(MikaFirebaseMessagingService::class.java).create().get()

    /**
     * Wraps the pairs as the message's data map and calls the service directly, without any real
     * delivery.
     */
    private fun deliver(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage.Builder("/topics/test").setData(mapOf(*data)).build())

    private fun notifications(): List<Notification> =
        shadowOf(AppRun.app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Takes the intent saved in the notification's PendingIntent and follows it to the activity it
     * opens.
     */
    private fun openNotification(notification: Notification) = AppRun.follow(shadowOf(notification.contentIntent).savedIntent)

    @Test
    fun aNewsMessageForAnEnabledTopicPostsANotificationThatOpensItsNewsList() {
        homeWithPushOn()
        deliver("messageType" to "news", "meetingId" to "hh2027", "moduleName" to "news",
            "messageTitle" to "Startzeit verschoben", "messageTitle_en" to "Start moved", "messageText" to "Neue Startzeit 9:15")
        // single fails unless exactly one notification was posted.
        val notification = notifications().single()
        assertEquals("de.cyverix.mtapp.push", notification.channelId)
        // The title is taken from messageTitle_en rather than messageTitle. The text has only the
        // one variant and is shown as sent.
        assertEquals("Start moved", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Neue Startzeit 9:15", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val screen = openNotification(notification)
        assertTrue(screen.javaClass.simpleName, screen is NewsActivity)
        assertEquals("news", (screen as NewsActivity).moduleName)
    }

    @Test
    fun messagesForTopicsNotSwitchedOnPostNothing() {
        homeWithPushOn()
        // "press" is a news module whose row was left off; hh-1005's paid topic was never bought (notes/A.md §6.14)
        deliver("messageType" to "news", "meetingId" to "hh2027", "moduleName" to "press", "messageTitle" to "T", "messageText" to "X")
        // Neither this message nor the "press" one above may post a notification.
        deliver("messageType" to "paidfavorite", "meetingId" to "hh2027", "participantId" to "hh-1005", "messageTitle" to "T", "messageText" to "X")
        assertEquals(0, notifications().size)
    }

    @Test
    fun aFavoritesMessageOpensTheAthletesDetails() {
        homeWithPushOn()
        deliver("messageType" to "favorite", "meetingId" to "hh2027", "participantId" to "hh-1005", "eventKey" to "marathon",
            "messageTitle" to "Neumann", "messageText" to "K10 in 0:48:12")
        val screen = openNotification(notifications().single())
        assertTrue(screen.javaClass.simpleName, screen is MapHolderActivity)
        // The participant id reaches the map screen as an intent extra.
        assertEquals("hh-1005", screen.intent.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID))
    }

    @Test
    fun aNewTokenSubscribesTheStoredTopicsAgainOnItsEndpoint() {
        homeWithPushOn()
        // The endpoint in use before the token change, kept for comparison.
        val oldEndpoint = endpointArn()!!
        service().onNewToken("short-token-2") // shorter than the 50 characters the log shows (notes/A.md §6.13)
        // Waits until a different endpoint ARN has been stored.
        assertTrue(AppRun.waitFor { AppRun.pushSetupIdle() && endpointArn() != oldEndpoint })
        val sns = SnsLocalStore.forContext(AppRun.app)
        val newEndpoint = endpointArn()!!
        assertEquals("short-token-2", sns.getEndpointAttributes(newEndpoint)!!["Token"])
        // Only the new endpoint remains in the store.
        assertEquals(listOf(newEndpoint), sns.listEndpointArns())
        for (topic in listOf(newsTopic, favoriteTopic)) {
            assertTrue(topic, enabled(topic))
            // Each stored topic is enabled again, and its only subscription points at the new
            // endpoint.
            assertEquals(topic, listOf(newEndpoint), sns.listSubscriptions(topic).values.toList())
        }
        assertNotEquals(oldEndpoint, newEndpoint)
    }
}
