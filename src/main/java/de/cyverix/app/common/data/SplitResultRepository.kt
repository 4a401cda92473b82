/*
 * Converts SplitResult domain objects into SplitResultData rows for storage and reads them back
 * through SplitResultDao. Reads come either as observed LiveData or as a one-time map keyed by
 * idParticipant. The writes and the map read are suspend functions, and the LiveData reads keep
 * following the table.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.SplitResultData

import kotlinx.coroutines.flow.first

class SplitResultRepository private constructor(private val splitResultDao: SplitResultDao) {


    fun getSplitResult(idParticipation: String): LiveData<SplitResultData?> = splitResultDao.getSplitResult(idParticipation)
    /**
     * Wraps the single result in a list so that it goes through the same replace-on-conflict
     * insertAll path.
     */
    suspend fun createSplitResultData(splitResult : SplitResult){
        splitResultDao.insertAll(listOf(splitResult.toSplitResultData()))
    }

    suspend fun createSplitResultsData(splitResults: List<SplitResult>){
        splitResultDao.insertAll(splitResults.map { it.toSplitResultData() })
    }

      suspend fun getSplitResults(): Map<String, SplitResultData> {
        // Reads the table once through the Flow's first emission; a repeated idParticipant keeps
        // the last row.
        return splitResultDao.getSplitResultsFlow().first().associateBy { it.idParticipant }
    }

    /**
     * asLiveData collects the Flow only while the LiveData has observers, and it stops collecting
     * a short time after the last observer leaves.
     */
    fun getSplitResultsLiveData(): LiveData<List<SplitResultData>> {
        return splitResultDao.getSplitResultsFlow().asLiveData()
    }
    companion object{
        @Volatile private var instance: SplitResultRepository? = null

        /**
         * Double-checked locking, so later calls get the first instance whatever DAO they pass.
         */
        fun getInstance(splitResultDao: SplitResultDao) = instance ?: synchronized(this){
            instance ?: SplitResultRepository(splitResultDao).also { instance = it }
        }

    }

}
