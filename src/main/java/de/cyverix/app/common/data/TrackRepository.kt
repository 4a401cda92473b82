/*
 * Shared repository that forwards track queries and bulk inserts to TrackDao, and its Flow reads
 * emit again after insertAll writes the table.
 */
package de.cyverix.app.common.data

import kotlinx.coroutines.flow.Flow

class TrackRepository private constructor(private val trackDao: TrackDao)  {

    fun getTrackData(idMeeting: String):  Flow<List<TrackData>> = trackDao.findAllByMeetingId(idMeeting)
    /**
     * Looks up one track by meeting id and track id, the two parts of its composite key.
     */
    fun getSpecificTrack(idMeeting: String, idTrack: String):  Flow<TrackData> = trackDao.findByMeetingIdAndTrackId(idMeeting, idTrack)
    suspend fun insertAll(tracks: List<TrackData> ) {
        trackDao.insertAll(tracks)
    }
    companion object{
        @Volatile private var instance: TrackRepository? = null

        /**
         * Double-checked locking keeps only the first DAO supplied.
         */
        fun getInstance(trackDao: TrackDao) = instance ?: synchronized(this){
            instance ?: TrackRepository(trackDao).also { instance = it }
        }
    }
}
