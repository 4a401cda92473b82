/*
 * Declares how favorites are stored, each keyed by a meeting id and a participant id. Writes and
 * deletes are suspend functions, while counts and single lookups return directly. List queries
 * return Flows that emit the stored lists.
 */
package de.cyverix.app.common.storage.api

import de.cyverix.app.common.data.Favorite

import kotlinx.coroutines.flow.Flow

interface FavoritesStorage {

    suspend fun store(favorite: Favorite?)

    fun count(): Int

    fun countForMeetingId(meetingId: String): Int

    fun load(meetingId: String, participantId: String): Favorite?

    fun isStored(meetingId: String, participantId: String): Boolean

    fun getAll(): Flow<List<Favorite>>

    fun getAll(meetingId: String): Flow<List<Favorite>>

    fun getAllIds(meetingId: String): Flow<List<String>>

    /**
     * Topic names are keyed by participant id alone, without a meeting id.
     */
    fun getPushNotificationTopicName(participantId: String): String

    fun setPushNotificationTopicName(participantId: String, topicName: String)

    suspend fun delete(meetingId: String, participantId: String)

    suspend fun deleteAll(meetingId: String)

    suspend fun deleteAll()

}
