package de.cyverix.app.tracking.dom;

import java.util.List;

/**
 * The body of ApiClient.postGPSData: the own participant's ids and the positions to upload.
 */
public class GPSUploadData {
    private List<GPSRecord> geoData;
    private String idPerson;
    private String idParticipant;
    private String idMeeting;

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
