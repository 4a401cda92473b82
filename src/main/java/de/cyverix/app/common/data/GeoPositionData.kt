/*
 * Defines the Room entity for the geopositions table. The three key columns are fixed vals. The
 * date strings and the encoded polyline are vars, so they can be changed in place and then written
 * back with update or insert.
 */
package de.cyverix.app.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import de.cyverix.app.common.data.GeoPositionData.Companion.TABLE_NAME

/** A stored polyline section of a participant's track, keyed by participant, meeting and file start time. */
@Entity(
    tableName = TABLE_NAME,
    primaryKeys = arrayOf("id_participant", "id_meeting", "file_start_time")
)
data class GeoPositionData (
    @ColumnInfo(name = "id_participant")
    val idParticipant: String,
    @ColumnInfo(name = "id_meeting")
    val idMeeting: String,
    @ColumnInfo(name = "file_start_time")
    val fileStartTime: String,

    @ColumnInfo(name = "next_date_time")
    var nextDateTime: String,
    @ColumnInfo(name = "next_date_time_url_encoded")
    var nextDateTimeUrlEncoded: String,
    @ColumnInfo(name = "last_date_time")
    var lastDateTime: String,

    @ColumnInfo(name = "encoded_polyline")
    var encodedPolyline: String,
) {
    companion object {
        /**
         * GeoPositionDao uses this same constant, so the queries and the entity always name one
         * table.
         */
        const val TABLE_NAME = "geopositions"
    }
}
