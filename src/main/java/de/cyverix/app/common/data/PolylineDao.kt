/*
 * Room queries over polyline_table, keyed by fileStartTime, that insert or update one row, look
 * one up, or read all rows either observed or at once.
 */
package de.cyverix.app.common.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import org.joda.time.DateTime

@Dao
interface PolylineDao {

    /**
     * INSERT OR IGNORE leaves an existing row untouched when its fileStartTime is already present,
     * so updatePolyline is the call that changes it.
     */
    @Query("INSERT OR IGNORE INTO polyline_table (fileStartTime, lastModified, polyline) VALUES (:fileStartTime, :lastModified, :polyline)")
    fun insertPolyline(fileStartTime: String, polyline: String, lastModified: DateTime = DateTime())

    /**
     * lastModified defaults to the time of the call, and a fileStartTime with no row updates
     * nothing.
     */
    @Query("UPDATE polyline_table SET polyline = :polyline, lastModified = :lastModified WHERE fileStartTime = :fileStartTime")
    fun updatePolyline(polyline: String, fileStartTime: String, lastModified: DateTime = DateTime())

    @Query("SELECT * FROM polyline_table WHERE fileStartTime = :fileStartTime")
    fun findByFileStartTime(fileStartTime: String): PolylineData?

    @Query("SELECT * FROM polyline_table")
    fun getAll(): LiveData<List<PolylineData>>

    /**
     * Runs on the calling thread and returns the rows directly, while getAll delivers them through
     * LiveData.
     */
    @Query("SELECT * FROM polyline_table")
    fun getAllSynchron(): List<PolylineData>

}
