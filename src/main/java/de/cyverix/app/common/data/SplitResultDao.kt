/*
 * Room queries over splitresult_table that return all rows as LiveData or Flow, return one
 * participant's row, bulk insert-or-replace rows, or delete by participant.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import de.cyverix.app.common.dom.SplitResultData

import kotlinx.coroutines.flow.Flow

@Dao
interface SplitResultDao {

    @Query("SELECT * FROM splitresult_table")
    fun getSplitResults(): LiveData<List<SplitResultData>>

    @Query("SELECT * FROM splitresult_table")
    fun getSplitResultsFlow(): Flow<List<SplitResultData>>


    /**
     * Emits null when the participant has no row, and if several rows match, Room delivers the
     * first.
     */
    @Query("SELECT * FROM splitresult_table WHERE idParticipant = :idParticipant")
    fun getSplitResult(idParticipant: String): LiveData<SplitResultData?>

    /**
     * REPLACE overwrites rows with a conflicting key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(splitResults: List<SplitResultData>)

    /**
     * This method is neither suspend nor observable, so the delete runs synchronously on the
     * caller's thread.
     */
    @Query("DELETE FROM splitresult_table WHERE idParticipant = :idParticipation")
    fun deleteByIdParticipant(idParticipation: String)

}
