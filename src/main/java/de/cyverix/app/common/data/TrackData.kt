/*
 * Stores one track per trackId and meetingId pair, with a CSS color string and an encoded
 * polyline.
 */
package de.cyverix.app.common.data

import androidx.room.Entity

@Entity(tableName = "track_table", primaryKeys = ["trackId", "meetingId"])
data class TrackData(
    val trackId: String,
    val colorCss: String,
    val encodedPolyline: String,
    val meetingId: String
)
