/*
 * Robolectric tests that go from Home's favorites tile to MapHolderActivity for a stored favorite
 * of hh2027. They check the bottom sheet's split rows, the map's polylines, runner markers and POI
 * markers, the favorite button with its push topic, POI category switches and the premium lock.
 * details() stores the favorite in Room and, when paid is set, marks the premium SKU as purchased
 * in BillingStore before start. It keeps favoritesScreen so openFirstFavorite can open the details
 * again. Expected values are computed from participants.json and tracks.json, and the overlay
 * worker's start delay is released through WorkManager's test driver.
 */
package de.cyverix.app.map

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import billingstore.BillingStore
import com.amazonaws.services.sns.SnsLocalStore
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.JsonParser
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import de.cyverix.app.AppRun
import de.cyverix.app.R
import de.cyverix.app.Singletons
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.common.task.api.OverlayCategoryCallWorker
import de.cyverix.app.favorites.FavoritesActivity
import de.cyverix.app.favorites.FavoritesBaseAdapter
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.map.fragments.GoogleMapsFragment
import de.cyverix.app.map.fragments.PoiMenuFragment
import de.cyverix.app.map.widget.MapDetailsRow
import de.cyverix.app.push.AWSUtils
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl
import io.realm.Realm
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 8: athlete details and race map, opened from a favorite. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    @After
    fun tearDown() = Singletons.reset()

    /**
     * The SKU that setPurchasedForTest marks as bought. Without it, the map shows the premium
     * lock.
     */
    private val premiumSku = "de.cyverix.mtapp.premium.hh2027"

    /**
     * A getter, so the repository is looked up on each access rather than held by the test.
     */
    private val favorites get() = FavoritesRepository.getInstance(AppDatabase.getInstance(AppRun.app).favoritesDao())

    /**
     * Blocks on the IO dispatcher and returns the stored favorite ids of hh2027.
     */
    private fun stored() = runBlocking(Dispatchers.IO) { favorites.getAllIdsStatic("hh2027") }

    private lateinit var favoritesScreen: FavoritesActivity

    /** From the start: Home of hh2027 → favorites tile → the row of [id], a stored favorite. */
    private fun details(id: String, paid: Boolean = false): MapHolderActivity {
        Realm.getDefaultInstance().use { SettingsStorageRealmImpl(it).setSelectedMeetingId("hh2027") }
        AppRun.pointAtServer()
        // The purchase is set before start, so it is already in place when the app launches.
        if (paid) BillingStore.getInstance(AppRun.app).setPurchasedForTest(premiumSku)
        val home = AppRun.start() as HomeActivity
        // The favorite is stored before the tile is tapped, so the favorites list has a row to
        // open.
        runBlocking(Dispatchers.IO) { favorites.store(Favorite(id, "hh2027", id)) }
        AppRun.tapTile(home, "favorites")
        favoritesScreen = AppRun.settle(home, quietMs = 1000) as FavoritesActivity
        return openFirstFavorite()
    }

    private fun openFirstFavorite(): MapHolderActivity {
        val list = favoritesScreen.binding.favListRecyclerView
        // The loop waits until row 0 has a view holder, and then clicks its card.
        assertTrue(AppRun.waitFor { list.findViewHolderForAdapterPosition(0) != null })
        (list.findViewHolderForAdapterPosition(0) as FavoritesBaseAdapter.ItemViewHolder).cardView.performClick()
        return AppRun.settle(favoritesScreen, quietMs = 1000) as MapHolderActivity
    }

    /**
     * getMapAsync delivers the map through a callback. The result of waitFor is not checked, so
     * map!! throws if the callback never ran.
     */
    private fun map(activity: MapHolderActivity): GoogleMap {
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.googleMapsFragmentContainerView) as GoogleMapsFragment
        var map: GoogleMap? = null
        (fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        AppRun.waitFor { map != null }
        return map!!
    }

    /**
     * Each row becomes "left|middle|right", the same form as the expected strings.
     */
    private fun splitRows(activity: MapHolderActivity) = activity.binding.bottomSheet.bottomSheetDetailsSplitView.let { v ->
        (0 until v.childCount).map { (v.getChildAt(it) as MapDetailsRow).let { r -> listOf(r.leftText.text, r.middleText.text, r.rightText.text).joinToString("|") } }
    }

    /** The data set's record of [id] (what the server's splits answer is made from). */
    private fun participant(id: String) = JsonParser.parseReader(File("stubs/data/meetings/hh2027/participants.json").reader())
        .asJsonObject["participants"].asJsonArray.map { it.asJsonObject }.first { it["idParticipant"].asString == id }

    /** The POI markers of the data set's overlay category [title] on [map], once its overlays arrived. */
    private fun poiMarkers(map: GoogleMap, title: String) = map.markers.filter { it.title!!.startsWith(title) && !it.isRemoved }

    /** Lets the overlay category worker's start delay pass, as its 5 s would. */
    private fun overlayCategoryDelayPassed() {
        // All workers tagged with the overlay category worker's class name are released, not only
        // the first one.
        val infos = WorkManager.getInstance(AppRun.app).getWorkInfosByTag(OverlayCategoryCallWorker::class.java.name).get()
        infos.forEach { WorkManagerTestInitHelper.getTestDriver(AppRun.app)!!.setInitialDelayMet(it.id) }
    }

    @Test
    fun fromAFavoriteTheSheetShowsTheServersSplitsAndTheMapHoldsTrackMarkerAndPois() {
        val activity = details("hh-1003", paid = true)
        // Built from the participant's splits in file order, with a null or blank diff replaced by
        // an en dash.
        val expected = participant("hh-1003")["splits"].asJsonArray.map { it.asJsonObject }
            .map { "${it["name"].asString}|${it["diff"].takeUnless { d -> d.isJsonNull }?.asString.orEmpty().ifBlank { "\u2013" }}|${it["timeStr"].asString}" }
        assertTrue(AppRun.waitFor { splitRows(activity) == expected }) // a blank diff shows as a dash

        val map = map(activity)
        overlayCategoryDelayPassed()
        // The counts of 2 polylines and 8 Water station markers come from the data set. They can
        // appear only once the worker's delay has been released.
        assertTrue(AppRun.waitFor { map.polylines.size == 2 && map.markers.any { it.title == "hh-1003" } && poiMarkers(map, "Water station").size == 8 })
        assertTrue(map.markers.first { it.title == "hh-1003" }.isVisible)
    }

    @Test
    fun theFavoriteButtonRemovesThenAddsTheFavoriteAndItsTopic() {
        val activity = details("hh-1003")
        val button = activity.binding.bottomSheet.bottomSheetSetFavoriteButton
        val topic = AWSUtils.getTopicNameForFavorite("hh2027", "hh-1003")
        fun subscribed() = SnsLocalStore.forContext(AppRun.app).listSubscriptions(topic).isNotEmpty()
        // The test waits until the button is both visible and has a listener before it clicks.
        assertTrue(AppRun.waitFor { button.visibility == View.VISIBLE && button.hasOnClickListeners() })

        // the button's listener follows the screen's favorite ids, which Room hands on after the store changed
        fun shown(favorite: Boolean) = activity.viewModel.favoriteIds.value?.contains("hh-1003") == favorite
        // The first click removes the stored favorite.
        button.performClick()
        assertTrue(AppRun.waitFor { stored().isEmpty() && shown(false) })
        // The second click adds the favorite back.
        button.performClick()
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }) // the first favorite asks about push
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppRun.waitFor { stored() == listOf("hh-1003") && subscribed() && shown(true) })
        // The third click removes the favorite again and must also drop its topic subscription.
        button.performClick()
        assertTrue(AppRun.waitFor { stored().isEmpty() && !subscribed() })
    }

    @Test
    fun theRunnersMarkerSitsAtTheDistanceOfTheSplitsEstimateAlongTheTrack() {
        runBlocking(Dispatchers.IO) { favorites.store(Favorite("hh-1012", "hh2027", "hh-1012")) } // a second favorite shows on the same map
        val activity = details("hh-1003", paid = true)
        val map = map(activity)
        // Both run (status A) on track hh-mar: hh-1003 with estimatedKm 40.813 (3 m from a track point), hh-1012 with
        // 31.801 (mid-segment); walk the track's points to that distance.
        val track = JsonParser.parseReader(File("stubs/data/meetings/hh2027/tracks.json").reader()).asJsonObject["tracks"].asJsonArray
            .map { it.asJsonObject }.first { it["idTrack"].asString == "hh-mar" }["encodedPath"].asString.let { PolyUtil.decode(it) }
        // Both runners are checked the same way, each against its own estimatedKm.
        for (id in listOf("hh-1003", "hh-1012")) {
            assertTrue(id, AppRun.waitFor { map.markers.any { it.title == id && it.isVisible } })
            val meters = participant(id)["estimatedKm"].asDouble * 1000
            var walked = 0.0
            var i = 0
            // Moves forward one segment at a time while the end of the next segment is still short
            // of meters. For example, with segments of 100 m and 200 m and meters = 250, the walk
            // stops at i = 1 with walked = 100, giving the fraction (250 - 100) / 200 = 0.75.
            // meters must lie within the track's length.
            while (walked + SphericalUtil.computeDistanceBetween(track[i], track[i + 1]) < meters) walked += SphericalUtil.computeDistanceBetween(track[i], track[++i])
            val expected = SphericalUtil.interpolate(track[i], track[i + 1], (meters - walked) / SphericalUtil.computeDistanceBetween(track[i], track[i + 1]))
            val marker = map.markers.first { it.title == id }
            // A tolerance of 5 m.
            assertTrue("$id: ${marker.position} vs $expected", SphericalUtil.computeDistanceBetween(marker.position, expected) < 5.0)
        }
    }

    @Test
    fun aPoiCategorySwitchedOffHidesItsMarkersAndStaysOffOnReopen() {
        val activity = details("hh-1003", paid = true)
        val map = map(activity)
        overlayCategoryDelayPassed()
        // The assertion message lists every marker's title and visibility if loading fails.
        val loaded = AppRun.waitFor { poiMarkers(map, "Water station").size == 8 && poiMarkers(map, "Water station").all { it.isVisible } }
        assertTrue(map.markers.map { "${it.title} ${it.isVisible}" }.toString(), loaded)

        activity.binding.mapOverviewButtonPOI.performClick()
        // run makes AppRun the receiver, so waitFor is AppRun's. The block then returns the menu
        // fragment.
        val menu = AppRun.run { waitFor { activity.supportFragmentManager.findFragmentByTag("PoiMenuFragment") != null }; activity.supportFragmentManager.findFragmentByTag("PoiMenuFragment") as PoiMenuFragment }
        assertTrue(AppRun.waitFor { menu.view?.let { AppRun.viewWithText(it, "Water station") } != null })
        var button = AppRun.viewWithText(menu.requireView(), "Water station")!!
        // Climbs to the clickable ancestor, as in the drawer test.
        while (!button.hasOnClickListeners()) button = button.parent as View
        button.performClick()
        // Checked without waiting, so the test expects the markers to hide during the click
        // itself.
        assertTrue(poiMarkers(map, "Water station").none { it.isVisible })
        assertTrue(poiMarkers(map, "First aid").all { it.isVisible })
        menu.requireView().findViewById<View>(R.id.mapOptionsMenuClose).performClick()
        // Closing the menu removes its fragment.
        assertTrue(AppRun.waitFor { activity.supportFragmentManager.findFragmentByTag("PoiMenuFragment") == null })

        // The details screen is finished and opened again from the kept favorites screen, so the
        // off state must survive a new screen.
        activity.finish()
        val reopened = openFirstFavorite()
        val reopenedMap = map(reopened)
        // Both categories must finish loading first, because none{} and all{} would be true on an
        // empty list.
        assertTrue(AppRun.waitFor { poiMarkers(reopenedMap, "First aid").size == 4 && poiMarkers(reopenedMap, "Water station").size == 8 })
        assertTrue(poiMarkers(reopenedMap, "Water station").none { it.isVisible })
        assertTrue(poiMarkers(reopenedMap, "First aid").all { it.isVisible })
    }

    @Test
    fun unpaidTheMapIsLockedWithPriceAndTitleAndAPaidSkuUnlocksIt() {
        val activity = details("hh-1003")
        val map = map(activity)
        // Unpaid, the runner's marker exists but the premium view covers the map.
        assertTrue(AppRun.waitFor { map.markers.any { it.title == "hh-1003" } && activity.binding.mapPremiumView.visibility == View.VISIBLE })
        val unlock = AppRun.texts(activity.binding.mapUnlock.root)
        assertTrue(unlock.toString(), "Unlock live tracking" in unlock && "1.99 €" in unlock)
        assertEquals(View.GONE, activity.binding.mapOverviewButtonPOI.visibility)
        assertTrue(map.markers.none { it.title == "hh-1003" && it.isVisible })

        // The purchase is set while the screen is open. The lock must lift and the marker must
        // show without reopening the screen.
        BillingStore.getInstance(AppRun.app).setPurchasedForTest(premiumSku)
        assertTrue(AppRun.waitFor { activity.binding.mapPremiumView.visibility == View.GONE })
        assertEquals(View.VISIBLE, activity.binding.mapOverviewButtonPOI.visibility)
        assertTrue(AppRun.waitFor { map.markers.any { it.title == "hh-1003" && it.isVisible } })
    }
}
