/*
 * Starts on Home of hh2027 and opens the favorites tile. It then checks searching participants,
 * adding and removing favorites, the live split rows and the details screen. favoritesScreen can
 * seed favorites in Room before the tap. ids reads an adapter's participants in display order, and
 * stored reads the ids kept for hh2027, so each test compares what the screen shows with what Room
 * holds. The waits poll because storage and server calls finish on other threads.
 */
package de.cyverix.app.favorites

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import de.cyverix.app.AppRun
import de.cyverix.app.Singletons
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 7: favorites of the selected meeting: search, add/remove, live splits, details. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    @After
    fun tearDown() = Singletons.reset()

    /**
     * A getter rather than a stored value, so each access binds to the current test's app and
     * database after Singletons.reset has dropped the previous instances.
     */
    private val repository get() = FavoritesRepository.getInstance(AppDatabase.getInstance(AppRun.app).favoritesDao())

    /** From the start: Home of hh2027, then its favorites tile; [stored] favorites are in Room before the tap. */
    private fun favoritesScreen(vararg stored: String): FavoritesActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        val home = AppRun.start()
        assertTrue(home is HomeActivity)
        // Seeding runs after the start and before the tap, on the IO dispatcher, with each id used
        // as both participant id and name.
        runBlocking(Dispatchers.IO) { stored.forEach { repository.store(Favorite(it, "hh2027", it)) } }
        AppRun.tapTile(home as HomeActivity, "favorites")
        return AppRun.settle(home, quietMs = 1000) as FavoritesActivity
    }

    private fun ids(adapter: FavoritesBaseAdapter) = adapter.participants.map { it.participantId }

    private fun stored() = runBlocking(Dispatchers.IO) { repository.getAllIdsStatic("hh2027") }

    @Test
    fun fromHomeASearchAddsTwoFavoritesTheListShowsTheirSplitsAndATapOpensTheDetails() {
        val screen = favoritesScreen()
        val results = AppRun.searchFavorites(screen, "Koch")
        // The four Koch matches come in the server's order.
        assertEquals(listOf("hh-1004", "hh-1015", "hh-1020", "hh-1001"), ids(results))
        AppRun.tapFavoriteButton(screen, "hh-1001")
        AppRun.tapFavoriteButton(screen, "hh-1004")
        // The taps store in the background, so the check polls Room until both ids are there.
        assertTrue(AppRun.waitFor { stored().toSet() == setOf("hh-1001", "hh-1004") })

        // Back closes the search and returns to the favorites list.
        screen.onBackPressed()
        val list = screen.binding.favListRecyclerView
        fun shown(id: String) = AppRun.favoriteRow(list, id).let { listOf(it.name.text, it.split.text, it.time.text).map { t -> t.toString() } }
        // Rows can appear before their splits arrive, so the wait holds until both rows show split
        // text.
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 2 && shown("hh-1001")[1].isNotEmpty() && shown("hh-1004")[1].isNotEmpty() })
        assertEquals(listOf("Koch, Tim", "Finish", "2:23:42"), shown("hh-1001"))
        assertEquals(listOf("Koch, Greta", "40 km", "3:42:21"), shown("hh-1004")) // the predicted finish is not shown

        // Tapping the card opens the details, which carry the participant's id in the intent.
        AppRun.favoriteRow(list, "hh-1004").cardView.performClick()
        val details = AppRun.settle(screen, quietMs = 1000)
        assertTrue(details.javaClass.simpleName, details is MapHolderActivity)
        assertEquals("hh-1004", details.intent.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID))
    }

    @Test
    fun searchByNameAndByStartNumberShowsTheServersMatchesWithPage2AfterPage1() {
        val screen = favoritesScreen()
        // 15 matches for "ma", pages of defaultPageMaxCount 10: the second page loads as the list nears its end.
        val byName = AppRun.searchFavorites(screen, "ma")
        assertEquals(10, byName.itemCount)
        val list = screen.binding.favSearchRecyclerView
        for (position in 0 until 10) { // scrolling down the list row by row
            // Each scroll makes the list bind the next row, so the adapter sees positions close to
            // its end.
            list.scrollToPosition(position)
            AppRun.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        }
        // Page 2 brings the count from 10 to 15.
        assertTrue(AppRun.waitFor { byName.itemCount == 15 })
        val names = byName.participants.map { it.displayName!! }
        // Names sorted case-insensitively equal the shown order, so page 2 was appended after page
        // 1; 15 distinct ids show that no row was loaded twice.
        assertEquals(names.sortedBy { it.lowercase() }, names) // the server's order: page 2 follows page 1
        assertEquals(15, ids(byName).toSet().size)
        assertEquals("15 results for \"ma\"", screen.binding.favoritesAmountResults.text.toString())

        // A query of digits is sent as a start number and finds that one runner.
        assertEquals(listOf("hh-1005"), ids(AppRun.searchFavorites(screen, "1005"))) // a number is searched as start number
    }

    @Test
    fun addingPastMaxFavoritesIsRefusedWithTheMessage() {
        val screen = favoritesScreen(*(1010..1018).map { "hh-$it" }.toTypedArray()) // 9 of maxFavorites 10
        AppRun.searchFavorites(screen, "Koch")
        AppRun.tapFavoriteButton(screen, "hh-1001")
        assertTrue(AppRun.waitFor { stored().size == 10 && screen.viewModel.favoriteIds.value?.size == 10 }) // what the limit check reads
        // The eleventh tap is refused: a toast shows, and neither Room nor the stored ids change.
        AppRun.tapFavoriteButton(screen, "hh-1004")
        assertTrue(AppRun.waitFor { ShadowToast.getTextOfLatestToast() == "You can follow at most 10 favorites." })
        assertEquals(10, stored().size)
        assertTrue("hh-1004" !in stored())
    }

    @Test
    fun removingAFavoriteOffersUndoAndUndoRestoresIt() {
        val screen = favoritesScreen("hh-1001", "hh-1003")
        val list = screen.binding.favListRecyclerView
        // Both rows must be bound before the swipe, so that hh-1001's row can be found to swipe.
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null })
        // A left swipe on the row, as the list's ItemTouchHelper reports it.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(list.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // The callback is taken from the ItemTouchHelper, which the list holds as its first item
        // decoration, and told of a left swipe on hh-1001's row.
        swipe.onSwiped(AppRun.favoriteRow(list, "hh-1001"), ItemTouchHelper.LEFT)
        assertTrue(AppRun.waitFor { stored() == listOf("hh-1003") })
        // Removal is stored at once and an overlay offers to undo it.
        assertEquals(View.VISIBLE, screen.binding.favoritesInfoOverlay.visibility)
        assertEquals("Favorite removed", screen.binding.favoritesInfoTextView.text.toString())

        // The overlay's button undoes the removal, stores hh-1001 again and hides the overlay.
        screen.binding.favoritesInfoButton.performClick()
        assertTrue(AppRun.waitFor { stored().toSet() == setOf("hh-1001", "hh-1003") })
        assertEquals(View.GONE, screen.binding.favoritesInfoOverlay.visibility)
    }

    @Test
    fun clearingTheSearchWithinASecondShowsTheFavoritesAgainAndNoSearchFollows() {
        val screen = favoritesScreen("hh-1001")
        val list = screen.binding.favListRecyclerView
        assertTrue(AppRun.waitFor { list.adapter!!.itemCount == 1 && list.visibility == View.VISIBLE })
        val searchView = screen.toolbarBinding.toolbarSearchView
        searchView.requestFocus()
        searchView.setQuery("Koch", false) // typing starts the one-second pause before the search
        // Half a second is still inside the one-second pause, so clearing the query comes before
        // the search would start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        searchView.setQuery("", false)
        // Two more seconds take the clock well past any pending pause, yet the favorites list
        // stays visible and the search results stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("the favorites list", View.VISIBLE, list.visibility)
        assertEquals("the search results", View.GONE, screen.binding.favSearchRecyclerView.visibility)
    }
}
