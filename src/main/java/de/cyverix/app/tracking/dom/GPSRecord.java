/*
 * Holds one position for upload. Time, coordinates, altitude, the two accuracies and distance are
 * fixed by the constructor. The person, participant and meeting ids stay null until their setters
 * are called. Only the timestamp can be read back; the rest leaves the object only through Gson,
 * which writes the @Expose fields.
 */
package de.cyverix.app.tracking.dom;

import com.google.gson.annotations.Expose;

/**
 * One position of a GPSUploadData body (POST geo/uploadpos), built by Position.asGPSRecord.
 */
public class GPSRecord {
    @Expose private String timestamp;
    @Expose private Double lat;
    @Expose private Double lng;
    @Expose private Double altitude;
    @Expose private Integer hAccuracy;
    @Expose private Integer vAccuracy;
    /**
     * Distance is a primitive float, so unlike the boxed coordinates and accuracies it can never
     * be null.
     */
    @Expose private float distance;
    @Expose private String idPerson;
    @Expose private String idParticipant;
    @Expose private String idMeeting;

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
