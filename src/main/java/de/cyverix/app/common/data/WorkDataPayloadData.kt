/*
 * Stores one payload string per row under an id that Room generates.
 */
package de.cyverix.app.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "workdata_table")
data class WorkDataPayloadData(@PrimaryKey(autoGenerate = true) val id: Long = 0L, val payload:String) {
}
