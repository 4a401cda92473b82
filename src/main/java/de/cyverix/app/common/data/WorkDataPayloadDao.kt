/*
 * Room data access for WorkDataPayloadData rows: insert writes a row, replacing any conflicting
 * one, and getByRowId reads it back by the rowid insert returned.
 */
package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WorkDataPayloadDao {

    /**
     * Returns the rowid of the written row, which getByRowId takes.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(workDataPayload: WorkDataPayloadData): Long

    /**
     * Room matches the row to delete by its primary key.
     */
    @Delete
    fun deleteByObject(workDataPayload: WorkDataPayloadData)

    @Query("select * from workdatapayload where rowId = :rowId")
    fun getByRowId(rowId: Long): WorkDataPayloadData
}
