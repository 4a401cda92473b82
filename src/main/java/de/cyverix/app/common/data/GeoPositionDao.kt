/*
 * Declares the Room queries on the geopositions table, whose rows are identified by participant,
 * meeting and file start time. findBy returns a Flow of lighter GeoPositionDataTuple rows that
 * leave out the date columns. findByBlocked and countBy read synchronously on the caller's thread.
 */
package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.cyverix.app.common.data.GeoPositionData.Companion.TABLE_NAME

import kotlinx.coroutines.flow.Flow

/** Data access object for [GeoPositionData]. */
@Dao
interface GeoPositionDao {

    @Query("SELECT id_participant, id_meeting , file_start_time, encoded_polyline FROM $TABLE_NAME WHERE id_participant = :idParticipant and id_meeting = :idMeeting ")
    fun findBy(idParticipant: String, idMeeting: String) : Flow<List<GeoPositionDataTuple>>

    @Query("SELECT id_participant, id_meeting , file_start_time, next_date_time, last_date_time, next_date_time_url_encoded, encoded_polyline FROM $TABLE_NAME WHERE id_participant = :idParticipant and id_meeting = :idMeeting and file_start_time = :fileStartTime")
    fun findByBlocked(idParticipant: String, idMeeting: String, fileStartTime:String) : GeoPositionData

    /**
     * Returns 0 or 1, because these three columns together form the primary key. This lets a
     * caller check that a row exists before calling findByBlocked.
     */
    @Query("SELECT COUNT(*) FROM $TABLE_NAME WHERE id_participant = :idParticipant and id_meeting = :idMeeting and file_start_time = :fileStartTime")
    fun countBy(idParticipant: String, idMeeting: String, fileStartTime:String) : Int

    /**
     * A row with the same key replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(geoPositionData : GeoPositionData)

    @Update
    suspend fun update(geoPositionData : GeoPositionData)

    @Query("DELETE FROM $TABLE_NAME")
    fun clearData()
}
