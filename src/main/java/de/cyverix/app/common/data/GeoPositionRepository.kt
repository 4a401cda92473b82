/*
 * Provides one shared access point to GeoPositionDao. Each method forwards its arguments by name
 * to a single DAO call and returns the result as is. getBy returns a Flow and insert and update
 * suspend, while countBy and getByBlocked block the calling thread.
 */
package de.cyverix.app.common.data

import kotlinx.coroutines.flow.Flow

/** Repository for accessing stored geo position data. */
class GeoPositionRepository private constructor(
    private val geoPositionDao : GeoPositionDao
) {
    fun countBy(idParticipant: String, idMeeting: String, fileStartTime:String):Int =
        geoPositionDao.countBy(idParticipant = idParticipant, idMeeting = idMeeting, fileStartTime = fileStartTime)

    fun getBy(idParticipant: String, idMeeting: String) : Flow<List<GeoPositionDataTuple>> =
        geoPositionDao.findBy(idParticipant = idParticipant, idMeeting = idMeeting)


    fun getByBlocked(idParticipant: String, idMeeting: String, fileStartTime:String) : GeoPositionData =
        geoPositionDao.findByBlocked(idParticipant = idParticipant, idMeeting = idMeeting, fileStartTime =fileStartTime)

    suspend fun insert(geoPositionData : GeoPositionData) = geoPositionDao.insert(geoPositionData)

    suspend fun update(geoPositionData : GeoPositionData) = geoPositionDao.update(geoPositionData)

    companion object {
        @Volatile private var instance: GeoPositionRepository? = null

        // Repeated calls return the first instance and ignore the DAO they are given.
        fun getInstance(geoPositionDao : GeoPositionDao) =
            instance ?: synchronized(this) {
                instance ?: GeoPositionRepository(geoPositionDao).also { instance = it }
            }
    }
}
