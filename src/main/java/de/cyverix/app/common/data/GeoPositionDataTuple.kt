/*
 * Holds the columns that GeoPositionDao.findBy selects. Its column names must match that query.
 */
package de.cyverix.app.common.data

import androidx.room.ColumnInfo

data class GeoPositionDataTuple (
    @ColumnInfo(name = "id_participant")
    val idParticipant: String,
    @ColumnInfo(name = "id_meeting")
    val idMeeting: String,
    @ColumnInfo(name = "file_start_time")
    val fileStartTime: String,

    @ColumnInfo(name = "encoded_polyline")
    var encodedPolyline: String,
)
