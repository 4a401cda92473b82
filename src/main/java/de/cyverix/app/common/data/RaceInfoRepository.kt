/*
 * Shared repository that forwards race info reads and writes to RaceInfoDao, and its suspend
 * writes must be called from a coroutine.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData

class RaceInfoRepository private constructor(private val raceInfoDao: RaceInfoDao) {


    fun getRaceInfoData(idParticipant: String): LiveData<RaceInfoData?> = raceInfoDao.getRaceInfoData(idParticipant)

    /**
     * A row with the same idParticipant is replaced, so this call also works as an upsert.
     */
    suspend fun insert(raceInfoData: RaceInfoData) {
        raceInfoDao.insert(raceInfoData)
    }

    suspend fun update(raceInfoData: RaceInfoData) {
        raceInfoDao.update(raceInfoData)
    }

    companion object{
        @Volatile private var instance: RaceInfoRepository? = null

        /**
         * Uses the same double-checked locking, so only the first DAO passed in is ever used.
         */
        fun getInstance(raceInfoDao: RaceInfoDao) = instance ?: synchronized(this){
            instance ?: RaceInfoRepository(raceInfoDao).also { instance = it }
        }

    }

}
