package de.cyverix.app.tracking.dom;

/**
 * One position of a GPSUploadData body (POST geo/uploadpos), built by Position.asGPSRecord.
 */
public class GPSRecord {
    private String timestamp;
    private Double lat;
    private Double lng;
    private Double altitude;
    private Integer hAccuracy;
    private Integer vAccuracy;
    private float distance;
    private String idPerson;
    private String idParticipant;
    private String idMeeting;

    public GPSRecord(String timestamp, Double lat, Double lng, Double altitude, Integer hAccuracy, Integer vAccuracy, float distance) {
        this.timestamp = timestamp;
        this.lat = lat;
        this.lng = lng;
        this.altitude = altitude;
        this.hAccuracy = hAccuracy;
        this.vAccuracy = vAccuracy;
        this.distance = distance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setIdPerson(String idPerson) {
        this.idPerson = idPerson;
    }

    public void setIdParticipant(String idParticipant) {
        this.idParticipant = idParticipant;
    }

    public void setIdMeeting(String idMeeting) {
        this.idMeeting = idMeeting;
    }
}
