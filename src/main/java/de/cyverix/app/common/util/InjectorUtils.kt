/*
 * Builds ViewModel factories and repositories for the screens. Each getter looks up AppDatabase,
 * takes one DAO from it and hands that DAO to the matching repository's getInstance. The private
 * getters are used only by the factory methods in this object, while the public getters can also
 * be called from elsewhere. Each provider method builds its factory from several repositories plus
 * an identifier from the caller, so the caller must have that identifier ready before asking for a
 * factory.
 */
package de.cyverix.app.common.util

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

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
import de.cyverix.app.map.MapHolderActivity
import de.cyverix.app.map.MapViewModelFactory
import de.cyverix.app.tracking.TrackingViewModelFactory
import de.cyverix.app.tracking.fragment.TrackingFragmentViewModelFactory

/**
 * The object keeps no state of its own: every call resolves the database and repository again
 * through their getInstance methods, so calls can come in any order.
 */
object InjectorUtils {

    /**
     * Passes the application context rather than the caller's context to AppDatabase.getInstance,
     * and every repository getter below does the same.
     */
    private fun getOverlayCategoryRepository(context: Context): OverlayCategoryRepository {
        return OverlayCategoryRepository.getInstance(
            AppDatabase.getInstance(
                context.applicationContext
            ).overlayCategoryDao()
        )
    }

    private fun getOverlayRepository(context: Context): OverlayRepository {
        return OverlayRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).overlayDao()
        )
    }

    private fun getPolylineRepository(context: Context): PolylineRepository {
        return PolylineRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).polylineDao()
        )
    }

    private fun getRaceInfoRepository(context: Context): RaceInfoRepository {
        return RaceInfoRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).raceInfoDao()
        )
    }

    fun getFavoritesRepository(context: Context): FavoritesRepository {
        return FavoritesRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).favoritesDao()
        )
    }

    fun getGeoPositionRepository(context: Context): GeoPositionRepository {
        return GeoPositionRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).geoPositionDao()
        )
    }

    fun getGlobalConfigRepository(context: Context): GlobalConfigRepository {
        return GlobalConfigRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).globalConfigDao()
        )
    }

    fun getMeetingConfigRepository(context: Context): MeetingConfigRepository {
        return MeetingConfigRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).meetingConfigDao()
        )
    }

    fun getSplitResultRepository(context: Context): SplitResultRepository {
        return SplitResultRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).splitResultDao()
        )
    }

    fun getTrackRepository(context: Context): TrackRepository {
        return TrackRepository.getInstance(
            AppDatabase.getInstance(context.applicationContext).trackDao()
        )
    }

    /**
     * The activity's meetingId must be set before this call, because the non-null assertion throws
     * NullPointerException when it is null. The activity itself is also passed as the first
     * factory argument.
     */
    fun provideMapViewModelFactory(activity: MapHolderActivity): ViewModelProvider.Factory {
        return MapViewModelFactory(
            activity,
            getPolylineRepository(activity),
            getSplitResultRepository(activity),
            getTrackRepository(activity),
            getGeoPositionRepository(activity),
            getOverlayCategoryRepository(activity),
            getOverlayRepository(activity),
            activity.meetingId!!
        )
    }

    /**
     * requireContext throws IllegalStateException if the fragment is not attached, so call this
     * only once the fragment is attached.
     */
    fun provideTrackingFragmentViewModelFactory(fragment: Fragment, loggedInIdParticipant: String): ViewModelProvider.Factory {
        return TrackingFragmentViewModelFactory(
            getSplitResultRepository(fragment.requireContext()),
            getRaceInfoRepository(fragment.requireContext()),
            loggedInIdParticipant
        )
    }

    /**
     * Needs only the split-result repository and the participant id, and the Activity serves as
     * the context for the database lookup.
     */
    fun provideTrackingViewModelFactory(activity: Activity, participantId: String): ViewModelProvider.Factory {
        return TrackingViewModelFactory(getSplitResultRepository(activity), participantId)
    }
}
