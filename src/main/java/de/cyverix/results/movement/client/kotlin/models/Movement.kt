package de.cyverix.results.movement.client.kotlin.models

import com.google.gson.annotations.SerializedName

/**
 * One upload of a participant's movement. fileMarker ("start") and fileMarkerTimestamp are set only
 * on the first upload after a new track was started.
 */
data class Movement(
    @SerializedName("idMeeting") val idMeeting: String? = null,
    @SerializedName("idParticipant") val idParticipant: String? = null,
    @SerializedName("idPerson") val idPerson: String? = null,
    @SerializedName("eventKey") val eventKey: String? = null,
    @SerializedName("fileMarker") val fileMarker: String? = null,
    @SerializedName("fileMarkerTimestamp") val fileMarkerTimestamp: String? = null,
    @SerializedName("distances") val distances: List<Distance>? = null,
    @SerializedName("geoPoints") val geoPoints: List<GeoPoint>? = null
)
