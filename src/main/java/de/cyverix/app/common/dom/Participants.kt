package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of the participations search: {"participations": [...], "count": n}, where count is
 * the number of all matches, not only of this page.
 */
data class Participants(
    @Expose @SerializedName("participations") val participants: List<Participation>? = null,
    @Expose @SerializedName("count") val count: Int? = null
) {
    data class Participation(
        @Expose @SerializedName("idParticipant") val participantId: String? = null,
        @Expose @SerializedName("idMeeting") val meetingId: String? = null,
        @Expose @SerializedName("displayName") val displayName: String? = null,
        @Expose @SerializedName("displayNameShort") val displayNameShort: String? = null,
        @Expose @SerializedName("club") val club: String? = null,
        @Expose @SerializedName("eventKey") val eventKey: String? = null
    )
}
