/*
 * Holds one row per participant, with a file id and the totalDistance, speed and pace figures as
 * floats.
 */
package de.cyverix.app.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "raceinfo_table")
data class RaceInfoData(
    @PrimaryKey(autoGenerate = false) val idParticipant: String,
    val fileId: String,
    val totalDistance: Float ,
    val  speed: Float,
    val  pace: Float
)
