/*
 * Exposes a FavoritesDao through the FavoritesStorage interface as one shared instance made by
 * getInstance. Each method passes its call straight to the DAO. count and countForMeetingId run on
 * Dispatchers.IO and block the caller until they finish. The delete and store methods suspend, and
 * the getAll and getAllIds variants return the DAO's Flows unchanged.
 */
package de.cyverix.app.common.data

import de.cyverix.app.common.storage.api.FavoritesStorage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking

class FavoritesRepository private constructor(
    private val favoritesDao: FavoritesDao
) : FavoritesStorage {
    fun getAllIdsStatic(meetingId:String) :List<String> {
        return favoritesDao.getAllIdsStatic(meetingId)
    }

    override fun getPushNotificationTopicName(participantId: String): String {
        // A null from the DAO becomes an empty string, so callers cannot tell a missing topic name
        // from an empty one.
        return favoritesDao.getPushNotificationTopicName(participantId) ?: ""
    }

    /**
     * Blocks the caller (also the main thread) until the count has been read on an IO thread.
     */
    override fun count(): Int {
        return runBlocking(Dispatchers.IO) { favoritesDao.count() }
    }

    override fun countForMeetingId(meetingId: String): Int {
        return runBlocking(Dispatchers.IO) { favoritesDao.count(meetingId) }
    }

    override suspend fun delete(meetingId: String, participantId: String) {
        favoritesDao.deleteById(meetingId = meetingId, participantId = participantId)
    }

    override suspend fun deleteAll() {
        favoritesDao.deleteAll()
    }

    override suspend fun deleteAll(meetingId: String) {
        favoritesDao.deleteAllByMeeting(meetingId = meetingId)
    }

    override fun getAll(): Flow<List<Favorite>> {
        return favoritesDao.getAll()
    }

    override fun getAll(meetingId: String): Flow<List<Favorite>> {
        return favoritesDao.getAll(meetingId)
    }

    override fun getAllIds(meetingId : String): Flow<List<String>> {
        return favoritesDao.getAllIds(meetingId)
    }

    override fun isStored(meetingId: String, participantId: String): Boolean {
        // Any nonzero count counts as stored. Unlike count, this call does not move to an IO
        // thread.
        return favoritesDao.count(meetingId, participantId) != 0
    }

    override fun load(meetingId: String, participantId: String): Favorite? {
        return favoritesDao.getById(meetingId = meetingId, participantId = participantId)
    }

    override fun setPushNotificationTopicName(participantId: String, topicName: String) {
        favoritesDao.setPushNotificationTopicName(participantId, topicName)
    }

    override suspend fun store(favorite: Favorite?) {
        // A null favorite stores nothing.
        favorite?.let { favoritesDao.insert(it) }
    }

    suspend fun store(favorites: List<Favorite>) {
        // Inserts the favorites one at a time in list order. An empty list inserts nothing.
        favorites.forEach { favorite -> favoritesDao.insert(favorite) }
    }

    companion object {
        @Volatile private var instance: FavoritesRepository? = null

        fun getInstance(favoritesDao: FavoritesDao) =
            instance ?: synchronized(this) {
                instance ?: FavoritesRepository(favoritesDao).also { instance = it }
            }
    }
}
