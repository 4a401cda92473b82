/*
 * Stores one polyline string per fileStartTime, together with the time of its last change.
 */
package de.cyverix.app.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey

import org.joda.time.DateTime

@Entity(tableName = "polyline_table")
data class PolylineData(
    @PrimaryKey
    val fileStartTime: String,
    val polyline: String,
    val lastModified:DateTime
)
