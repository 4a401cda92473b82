/*
 * Realm row with the participant's identity in one meeting: event key, participant and person ids,
 * club, race status, and whether the tutorial is turned off. It has accessors only, so all strings
 * start as null and tutorialDisabled as false until a caller fills them.
 */
package de.cyverix.app.realm.dom;

import io.realm.RealmObject;

/**
 * The stored login of the own participant in one meeting (LoginStorage keeps one per meetingId).
 */
public class Login extends RealmObject {
    /**
     * The field rows are looked up by; the class declares no uniqueness, so the
     * one-row-per-meeting rule rests on the storage code.
     */
    private String meetingId;
    private String eventKey;
    private String participantId;
    private String personId;
    private String club;
    private String raceStatus;
    /**
     * Kept on the per-meeting login row, so turning the tutorial off in one meeting leaves it on
     * in the others.
     */
    private boolean tutorialDisabled;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getRaceStatus() {
        return raceStatus;
    }

    public void setRaceStatus(String raceStatus) {
        this.raceStatus = raceStatus;
    }

    public boolean isTutorialDisabled() {
        return tutorialDisabled;
    }

    public void setTutorialDisabled(boolean tutorialDisabled) {
        this.tutorialDisabled = tutorialDisabled;
    }
}
