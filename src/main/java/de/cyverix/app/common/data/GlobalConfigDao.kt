/*
 * Reads and writes GlobalConfigData rows by API key. None of the methods suspend, so each one runs
 * on the caller's thread.
 */
package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.cyverix.app.common.data.GlobalConfigData.Companion.TABLE_NAME

/** Data access object for [GlobalConfigData]. */
@Dao
interface GlobalConfigDao {

    @Query("SELECT next_request FROM $TABLE_NAME WHERE api_key = :apiKey")
    fun getNextRequest(apiKey: String) : Long

    @Query("SELECT api_key, next_request, json FROM $TABLE_NAME WHERE api_key = :apiKey")
    fun getByApiKey(apiKey: String) : GlobalConfigData

    /**
     * Replaces any row that has the same api_key and returns the row id Room reports.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(globalConfigData: GlobalConfigData) : Long

    @Delete
    fun deleteByObject(globalConfigData: GlobalConfigData)

}
