package de.cyverix.app.meetings

import de.cyverix.app.common.dom.Meeting
import de.cyverix.app.common.storage.api.FavoritesStorage
import de.cyverix.app.common.storage.api.LoginStorage
import de.cyverix.app.common.storage.api.MeetingStorage
import de.cyverix.app.meetings.dom.MeetingItem
import de.cyverix.app.realm.dom.AppMeeting

/**
 * "My meetings" are the meetings stored locally (each one opened once), newest first, at most
 * numberRecentMeetings of them (none when it is null). Each item carries its favorites count,
 * whether the user is logged in to the meeting's race, and whether push notifications are in use
 * (only while the app's notifications are enabled).
 */
class MyMeetingsLoader(
    private val notificationsEnabled: Boolean,
    private val numberRecentMeetings: Int?,
    private val meetingStorage: MeetingStorage,
    private val favoritesStorage: FavoritesStorage,
    private val loginStorage: LoginStorage
) {

    fun load(): MutableList<MeetingItem> {
        val result: MutableList<MeetingItem> = ArrayList()
        for (appMeeting in meetingStorage.findAllMeetings()) {
            if (result.size >= (numberRecentMeetings ?: 0)) break
            val meetingId = appMeeting.meetingId ?: continue
            result.add(createItem(meetingId, appMeeting))
        }
        return result
    }

    /**
     * Returns the item of the given meeting, or null when it is not among "my meetings".
     */
    fun load(meetingId: String): MeetingItem? {
        return load().firstOrNull { it.meetingId == meetingId }
    }

    private fun createItem(meetingId: String, appMeeting: AppMeeting): MeetingItem {
        val meeting = Meeting(
            idMeeting = meetingId,
            titleText = appMeeting.titleText,
            dateStart = appMeeting.dateStart,
            dateEnd = appMeeting.dateEnd,
            addressCity = appMeeting.addressCity,
            addressState = appMeeting.addressState,
            addressCountry = appMeeting.addressCountry,
            descriptionText = appMeeting.descriptionText
        )
        val item = MeetingItem(meeting)
        item.isMyMeeting = true
        item.favoritesCount = favoritesStorage.countForMeetingId(meetingId)
        item.isLoggedIn = loginStorage.find(meetingId) != null
        item.isNotificationEnabled = notificationsEnabled && meetingStorage.isPushNotificationsInUse(meetingId)
        return item
    }
}
