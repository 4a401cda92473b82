package de.cyverix.app.meetings

import de.cyverix.app.MikaApplication

/**
 * Starts loading the chosen meeting's config. The list observes the unique work
 * "meetingConfigRequest<meetingId>", so a request is enqueued here even when the config is
 * already known (initMeetingId enqueues one only when it is missing).
 */
class MeetingInitialiser(private val application: MikaApplication, private val activity: MeetingsActivity) {

    fun initMeeting(meetingId: String) {
        application.startMeetingConfigWorker(meetingId)
    }
}
