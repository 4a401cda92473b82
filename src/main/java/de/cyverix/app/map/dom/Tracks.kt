/*
 * Maps the JSON tracks list to TrackData entries, each tagged with the given meeting id.
 */
package de.cyverix.app.map.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import de.cyverix.app.common.data.TrackData
import java.io.Serializable

data class Tracks(

        @Expose
        @SerializedName("tracks")
        val tracks: List<Track>? = null

) : Serializable {

    /**
     * A null list gives an empty list and null fields become empty strings, so a track with only
     * idTrack "a" yields TrackData("a", "", "", meetingId).
     */
    fun toTrackDataList(meetingId: String): List<TrackData> {
        return tracks?.map {
            TrackData(
                it.idTrack ?: "",
                it.colorCss ?: "",
                it.encodedPath ?: "",
                meetingId
            )
        }?.toList() ?: emptyList()
    }
}
