/*
 * Room entity for one favourited participant in one meeting, stored in the favorites table. The
 * (meetingId, participantId) key lets a participant be a favorite at most once per meeting, and
 * the "" defaults allow a no-argument instance.
 */
package de.cyverix.app.common.data

import androidx.annotation.NonNull
import androidx.room.Entity

@Entity(
    tableName= "favorites",
    primaryKeys = ["meetingId", "participantId"]
)
data class Favorite(
    @NonNull
    val participantId: String = "",
    @NonNull
    val meetingId: String = "",
    val displayName: String? = null,
    val displayNameShort: String? = null,
    val club: String? = null,
    val eventKey: String? = null,
    val pushNotificationTopicName: String? = null
) {
    override fun toString(): String {
        return "Favorite{participantId='$participantId', displayName='$displayName', displayNameShort='$displayNameShort', eventKey='$eventKey', meetingId='$meetingId', topicName='$pushNotificationTopicName'}"
    }
}
