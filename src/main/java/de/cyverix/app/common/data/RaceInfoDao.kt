/*
 * Room access to per-participant race info that can observe one row, insert or replace it, or
 * update it.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RaceInfoDao {

    /**
     * The LiveData emits null while no row exists for idParticipant.
     */
    @Query("SELECT * FROM raceinfo_table WHERE idParticipant = :idParticipant")
    fun getRaceInfoData(idParticipant: String): LiveData<RaceInfoData?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(raceInfoData: RaceInfoData)

    @Update
    suspend fun update(raceInfoData: RaceInfoData)

}
