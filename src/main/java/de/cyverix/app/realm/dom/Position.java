/*
 * Realm row for one stored GPS fix of the own track, tied to a meeting by idMeeting. Besides the
 * fix it keeps an upload flag, the fileStartTime string and the time it was stored. asGPSRecord
 * copies only the fix values into the record that is sent, and leaves these bookkeeping fields
 * behind.
 */
package de.cyverix.app.realm.dom;

import de.cyverix.app.tracking.dom.GPSRecord;

import io.realm.RealmObject;

/**
 * One recorded GPS position of the own track. uploaded marks positions sent to the API;
 * creationTimeMillis is stamped when the position is stored.
 */
public class Position extends RealmObject {
    /**
     * Kept as text and passed to GPSRecord unchanged, so its format is whatever the code that
     * stored it wrote.
     */
    private String timestamp;
    /**
     * The coordinates, altitude and accuracies are boxed, so a missing value stays null and
     * reaches GPSRecord as null rather than 0.
     */
    private Double lat;
    private Double lng;
    private Double altitude;
    private Integer hAccuracy;
    private Integer vAccuracy;
    /**
     * Primitive float, so a distance that was never set reads 0.
     */
    private float distance;
    private boolean uploaded;
    private String idMeeting;
    private String fileStartTime;
    private long creationTimeMillis;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Integer getHAccuracy() {
        return hAccuracy;
    }

    public void setHAccuracy(Integer hAccuracy) {
        this.hAccuracy = hAccuracy;
    }

    public Integer getVAccuracy() {
        return vAccuracy;
    }

    public void setVAccuracy(Integer vAccuracy) {
        this.vAccuracy = vAccuracy;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getIdMeeting() {
        return idMeeting;
    }

    public void setIdMeeting(String idMeeting) {
        this.idMeeting = idMeeting;
    }

    public String getFileStartTime() {
        return fileStartTime;
    }

    public void setFileStartTime(String fileStartTime) {
        this.fileStartTime = fileStartTime;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public void setCreationTimeMillis(long creationTimeMillis) {
        this.creationTimeMillis = creationTimeMillis;
    }

    /**
     * The position as an upload record; the person, participant and meeting ids are set by the caller.
     */
    public GPSRecord asGPSRecord() {
        // Passes seven of the eleven fields in constructor order; uploaded, idMeeting,
        // fileStartTime and creationTimeMillis are not part of the record.
        return new GPSRecord(timestamp, lat, lng, altitude, hAccuracy, vAccuracy, distance);
    }
}
