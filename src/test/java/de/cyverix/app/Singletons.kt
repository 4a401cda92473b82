package de.cyverix.app

import androidx.work.testing.WorkManagerTestInitHelper
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.common.data.GeoPositionRepository
import de.cyverix.app.common.data.GlobalConfigRepository
import de.cyverix.app.common.data.MeetingConfigRepository
import de.cyverix.app.common.data.OverlayCategoryRepository
import de.cyverix.app.common.data.OverlayRepository
import de.cyverix.app.common.data.PolylineRepository
import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.data.TrackRepository
import de.cyverix.app.common.data.WorkDataPayloadRepository
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric keeps one class loader for a test class's tests, so the process-wide singletons of one test's app
 * outlive it; a new process starts without them.
 */
object Singletons {
    fun reset() {
        AppRun.endActivities()
        for (owner in listOf(AppDatabase::class.java, FavoritesRepository::class.java, GeoPositionRepository::class.java,
            GlobalConfigRepository::class.java, MeetingConfigRepository::class.java, PolylineRepository::class.java,
            RaceInfoRepository::class.java, SplitResultRepository::class.java, TrackRepository::class.java,
            WorkDataPayloadRepository::class.java, OverlayRepository::class.java, OverlayCategoryRepository::class.java))
            clear(owner, "instance")
        clear(com.squareup.picasso.Picasso::class.java, "singleton")
        // FileProvider keeps each authority's roots; the next test's app has other directories
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** WorkManager as the app configures it, bound to this test's app instead of an earlier one's. */
    fun workManagerForThisApp() {
        val app = RuntimeEnvironment.getApplication()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, (app as MikaApplication).workManagerConfiguration)
    }

    private fun clear(owner: Class<*>, field: String) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
