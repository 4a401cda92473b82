/*
 * Wraps one batch of positions together with the person, participant and meeting ids it belongs
 * to. The ids are fixed at construction and can only be read. The position list stays null until
 * setGeoData supplies it. The upload passes the meeting and participant ids as separate arguments
 * next to this body.
 */
package de.cyverix.app.tracking.dom;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The body of ApiClient.postGPSData: the own participant's ids and the positions to upload.
 */
public class GPSUploadData {
    @Expose private List<GPSRecord> geoData;
    @Expose private String idPerson;
    @Expose private String idParticipant;
    @Expose private String idMeeting;

    public GPSUploadData(String idPerson, String idParticipant, String idMeeting) {
        this.idPerson = idPerson;
        this.idParticipant = idParticipant;
        this.idMeeting = idMeeting;
    }

    public List<GPSRecord> getGeoData() {
        return geoData;
    }

    public void setGeoData(List<GPSRecord> geoData) {
        this.geoData = geoData;
    }

    public String getIdPerson() {
        return idPerson;
    }

    public String getIdParticipant() {
        return idParticipant;
    }

    public String getIdMeeting() {
        return idMeeting;
    }
}
