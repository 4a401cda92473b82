/*
 * Robolectric tests that open the leaderboard from Home's tile on meeting hh2027 and compare its
 * rows with leaders computed directly from the stub data set participants.json. expected() builds
 * the reference order: marathon runners with a measured, non-predicted time at a split, fastest
 * first. choose() opens the filter panel, taps the given labels and applies them. The list loads
 * asynchronously, so shows() is used as a predicate polled by AppRun.waitFor instead of being
 * checked once.
 */
package de.cyverix.app.leaderboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.common.AppConstants
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Job 9: from Home's leaderboard tile, the leaders of the chosen filters, page by page, and a tap to details. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {
    @After
    fun tearDown() = Singletons.reset()

    /**
     * Like the other screen tests, this stores the meeting before start and then reaches the
     * leaderboard only by tapping Home's tile.
     */
    private fun leaderboard(): LeaderboardActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        val home = AppRun.start() as HomeActivity
        AppRun.tapTile(home, "leaderboard")
        return AppRun.settle(home, quietMs = 1000) as LeaderboardActivity
    }

    /** The data set's marathon runners with a measured time at [split], fastest first (names). */
    private fun expected(split: String, sex: String? = null, ageGroup: String? = null): List<String> {
        // The path is relative to the test's working directory.
        val all = JsonParser.parseString(File("stubs/data/meetings/hh2027/participants.json").readText()).asJsonObject["participants"].asJsonArray
        // Returns the time of the split whose key matches, skipping null times and entries flagged
        // as predicted. It returns null if there is no such split, or if splits is missing or is
        // not an array.
        fun time(p: JsonObject) = p["splits"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it["key"].asString == split && it["time"]?.isJsonNull == false && it["predicted"]?.asBoolean != true }?.get("time")?.asDouble
        // Ties on time are broken by startNo, compared as text. For example, two runners at the
        // same time with start numbers "1004" and "1015" keep that order.
        return all.map { it.asJsonObject }
            .filter { it["eventKey"].asString == "marathon" && time(it) != null && (sex == null || it["sex"].asString == sex) && (ageGroup == null || it["ageGroup"].asString == ageGroup) }
            .sortedWith(compareBy({ time(it) }, { it["startNo"].asString })).map { it["displayName"].asString }
    }

    /** The list holds [names]' count of rows and each row on screen shows the name at its place. */
    private fun shows(list: RecyclerView, names: List<String>) = list.adapter!!.itemCount == names.size && list.childCount > 0 &&
        (0 until list.childCount).map { list.getChildAt(it) }.all { it.findViewById<TextView>(R.id.list_item_leaderboard_name).text == names[list.getChildAdapterPosition(it)] }

    /**
     * Labels are tapped in order, and each one is waited for because the filter options may appear
     * only after the previous tap.
     */
    private fun choose(board: LeaderboardActivity, vararg labels: String) {
        board.findViewById<View>(R.id.leaderboard_selected_filter_overview).performClick()
        for (label in labels) {
            assertTrue(label, AppRun.waitFor { AppRun.viewWithText(board.findViewById(R.id.filter_container), label) != null })
            AppRun.viewWithText(board.findViewById(R.id.filter_container), label)!!.performClick()
        }
        board.findViewById<View>(R.id.leaderboard_filter_show_result_button).performClick()
    }

    @Test
    fun choosingASexOrAnAgeGroupShowsTheServersLeadersForIt() {
        val board = leaderboard()
        val list = board.findViewById<RecyclerView>(R.id.leaderboard_list_results)
        assertTrue(AppRun.waitFor { shows(list, expected("FINISH")) })
        choose(board, "M")
        assertTrue(AppRun.waitFor { shows(list, expected("FINISH", sex = "M")) })
        // The earlier choice of M stays selected, so the expected leaders combine sex M with age
        // group M40.
        choose(board, "Men 40+")
        assertTrue(AppRun.waitFor { shows(list, expected("FINISH", sex = "M", ageGroup = "M40")) })
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val board = leaderboard()
        val list = board.findViewById<RecyclerView>(R.id.leaderboard_list_results)
        choose(board, "5 km")
        val all = expected("K05")
        // More than 20 runners are needed, because the first page is expected to hold 20.
        assertTrue(all.size > 20)
        assertTrue(AppRun.waitFor { shows(list, all.take(20)) })
        // Position 19 is the last row of the first page. Scrolling there must load the rest, until
        // all leaders are shown.
        list.scrollToPosition(19)
        assertTrue(AppRun.waitFor { shows(list, all) })
    }

    @Test
    fun tappingARowOpensThatParticipantsDetails() {
        val board = leaderboard()
        val list = board.findViewById<RecyclerView>(R.id.leaderboard_list_results)
        assertTrue(AppRun.waitFor { list.childCount > 1 })
        // Row 1 is used, so the test does not depend on the first row in particular.
        val row = list.getChildAt(1)
        val name = row.findViewById<TextView>(R.id.list_item_leaderboard_name).text.toString()
        row.findViewById<View>(R.id.list_item_leaderboard_center).performClick()
        val details = AppRun.settle(board, quietMs = 1000)
        assertTrue(details.javaClass.simpleName, details is MapHolderActivity)
        val participant = details.intent.getStringExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID)
        // The name shown in the tapped row must equal the displayName, in the data set, of the
        // participant id passed to the details screen.
        assertEquals(name, JsonParser.parseString(File("stubs/data/meetings/hh2027/participants.json").readText()).asJsonObject["participants"].asJsonArray
            .map { it.asJsonObject }.first { it["idParticipant"].asString == participant }["displayName"].asString)
    }
}
