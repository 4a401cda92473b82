/*
 * Checks that stored data reads back. Settings written through SettingsStorageRealmImpl survive
 * into a new Realm instance, favorites in AppDatabase are counted and deleted per meeting, and
 * split results keep their nested splits. The app runs as a plain Application, so the test
 * initialises Realm itself. tearDown resets the database and repository singletons so the next
 * test does not reuse this one's instances.
 */
package de.cyverix.app.common

import de.cyverix.app.Singletons
import de.cyverix.app.common.AppConstants.AppEnvironmentEnum
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.common.dom.Split
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What the app stores comes back: settings through the Realm stand-in, rows through the hand-written Room impls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StorageTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = Singletons.reset()

    @Test
    fun settingsKeepTheEnvironmentAndAnEditedKeyAcrossInstances() {
        // Without the app's own Application nothing has set Realm up, so it is initialised here
        // with its own default file name.
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().name("settings-test.realm").build())
        Realm.getDefaultInstance().use {
            val settings = SettingsStorageRealmImpl(it)
            // An empty store reports PROD, and STAGE's base URL and TEST's key are present without
            // being written, so the environments come with defaults.
            assertEquals(AppEnvironmentEnum.PROD, settings.getCurrentEnvironment())
            settings.setCurrentEnvironment(AppEnvironmentEnum.STAGE)
            settings.setAppEnvironmentApiKey(AppEnvironmentEnum.STAGE, "edited-key")
        }
        // The second instance has to read the values from the file, since the first one is closed
        // by now.
        Realm.getDefaultInstance().use {
            val settings = SettingsStorageRealmImpl(it)
            assertEquals(AppEnvironmentEnum.STAGE, settings.getCurrentEnvironment())
            val stage = settings.getAppEnvironmentByEnum(AppEnvironmentEnum.STAGE)
            assertEquals("edited-key", stage.apiKey)
            assertNotNull(stage.baseURL)
            assertNotNull(settings.getAppEnvironmentByEnum(AppEnvironmentEnum.TEST).apiKey)
        }
    }

    @Test
    fun favoritesAreCountedAndDeletedPerMeeting() = runBlocking {
        val favorites = FavoritesRepository.getInstance(AppDatabase.getInstance(app).favoritesDao())
        // Participant p1 is stored for both m1 and m2 as separate rows, so m1 counts 2 and
        // deleting m1's rows still leaves p1 under m2.
        favorites.store(Favorite("p1", "m1", "Ann"))
        favorites.store(Favorite("p2", "m1", "Ben"))
        favorites.store(Favorite("p1", "m2", "Ann"))
        assertEquals(2, favorites.countForMeetingId("m1"))
        favorites.deleteAll("m1")
        assertEquals(0, favorites.countForMeetingId("m1"))
        // getAllIdsStatic is a plain call, run here on the IO dispatcher rather than on the thread
        // blocked in runBlocking.
        assertEquals(listOf("p1"), withContext(Dispatchers.IO) { favorites.getAllIdsStatic("m2") })
    }

    @Test
    fun splitResultsComeBackWithTheirSplits() = runBlocking {
        val dao = AppDatabase.getInstance(app).splitResultDao()
        val splits = listOf(Split(key = "K05", name = "5 km", timeStr = "00:25:00"), Split(key = "FINISH", name = "Finish"))
        // The splits list is stored with the row and must come back equal element by element; the
        // flow's first emission holds the single inserted row.
        dao.insertAll(listOf(SplitResultData(idParticipant = "hh-1001", status = "A", splits = splits)))
        val stored = dao.getSplitResultsFlow().first().single()
        assertEquals("A", stored.status)
        assertEquals(splits, stored.splits)
    }
}
