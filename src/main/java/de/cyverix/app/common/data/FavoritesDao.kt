/*
 * Reads and changes rows of the favorites table, mostly scoped to one meeting. Flow queries
 * re-emit whenever the table changes, and suspend functions run off the caller's thread. The plain
 * functions block, and Room rejects them on the main thread. Topic names are read and set by
 * participantId alone, so setting one updates that participant's rows in every meeting.
 */
package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavoritesDao {

    /**
     * displayName sorts first and eventKey breaks ties, both ascending.
     */
    @Query("Select * from favorites where meetingId = :meetingId order by displayName, eventKey ASC")
    fun getAll(meetingId: String): kotlinx.coroutines.flow.Flow<List<Favorite>>

    @Query("Select * from favorites order by displayName ASC")
    fun getAll(): kotlinx.coroutines.flow.Flow<List<Favorite>>

    @Query("Select participantId from favorites where meetingId = :meetingId")
    fun getAllIds(meetingId: String): kotlinx.coroutines.flow.Flow<List<String>>

    /**
     * Same IDs as getAllIds, returned once as a plain list instead of a Flow.
     */
    @Query("Select participantId from favorites where meetingId = :meetingId")
    fun getAllIdsStatic(meetingId: String): List<String>

    @Query("Select * from favorites where meetingId = :meetingId and participantId = :participantId")
    fun getById(meetingId: String, participantId: String): Favorite?

    @Query("SELECT Count(*) from favorites where meetingId = :meetingId and participantId = :participantId")
    fun count(meetingId: String, participantId: String):Int

    @Query("SELECT Count(*) from favorites where meetingId = :meetingId")
    fun count(meetingId: String):Int

    @Query("SELECT Count(*) from favorites")
    fun count():Int

    /**
     * Topic names are looked up by participantId alone; the first matching row wins.
     */
    @Query("SELECT pushNotificationTopicName from favorites where participantId = :participantId")
    fun getPushNotificationTopicName(participantId: String): String?

    @Query("UPDATE favorites SET pushNotificationTopicName = :topicName where participantId = :participantId")
    fun setPushNotificationTopicName(participantId: String, topicName: String)

    /**
     * Removes every favorite of the meeting. Open getAll and getAllIds flows then emit an empty
     * list.
     */
    @Query("DELETE from favorites where meetingId = :meetingId")
    suspend fun deleteAllByMeeting(meetingId: String)

    @Query("DELETE from favorites where meetingId = :meetingId and participantId = :participantId")
    suspend fun deleteById(meetingId: String, participantId: String)

    @Query("DELETE from favorites")
    suspend fun deleteAll()

    /**
     * A row with an existing (meetingId, participantId) pair is replaced, not duplicated, and Room
     * returns the new row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(favorite: Favorite): Long
}
