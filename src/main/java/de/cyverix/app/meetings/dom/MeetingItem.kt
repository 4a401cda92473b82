package de.cyverix.app.meetings.dom

import de.cyverix.app.common.dom.Meeting

/**
 * One row of the meeting list: either a category headline (categoryName, no meeting) or a meeting.
 * The status fields are only filled for "my meetings" (see MyMeetingsLoader).
 */
class MeetingItem private constructor(
    val meetingId: String?,
    val isCategoryNameItem: Boolean,
    val categoryName: String?,
    val meeting: Meeting?
) {
    var favoritesCount: Int = 0
    var isLoggedIn: Boolean = false
    var isNotificationEnabled: Boolean = false
    var isMyMeeting: Boolean = false

    /**
     * A headline row.
     */
    constructor(headline: String?) : this(null, true, headline, null)

    /**
     * A meeting row.
     */
    constructor(meeting: Meeting) : this(meeting.idMeeting, false, null, meeting)
}
