/*
 * Room queries over track_table, keyed by trackId plus meetingId, that return Flows which emit
 * again whenever the table changes.
 */
package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
interface TrackDao {

    @Query("SELECT * FROM track_table WHERE meetingId = :idMeeting AND trackId = :idTrack")
    fun findByMeetingIdAndTrackId( idMeeting: String, idTrack: String): Flow<TrackData>

    @Query("SELECT * FROM track_table where meetingId = :meetingId")
    fun findAllByMeetingId(meetingId: String): Flow<List<TrackData>>

    /**
     * REPLACE overwrites a track that has the same trackId and meetingId pair.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(tracks: List<TrackData>)
}
