package de.cyverix.app.common.storage.api;

import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.tracking.dom.GPSRecord;
import de.cyverix.app.tracking.dom.GPSUploadData;
import de.cyverix.results.movement.client.kotlin.models.Distance;
import de.cyverix.results.movement.client.kotlin.models.GeoPoint;

import java.util.List;

/**
 * Recorded GPS positions of the own track, until they are uploaded (as distances and geo points to
 * the movement API, or as GPS records to the meeting API) and marked by timestamp.
 */
public interface PositionStorage {

    void clear();

    List<Position> findAllSorted();

    List<Position> findAllSortedByIdMeeting(String idMeeting);

    void store(Position position);

    int markUploaded(List<Distance> distances);

    int markUploaded(GPSUploadData gpsUploadData);

    void removeOldestRecords(int n);

    int getCount();

    int markUploadedGeoPoints(List<GeoPoint> geoPoints);

    List<GeoPoint> getGeoPointsNotUploaded();

    List<Distance> getDistancesNotUploaded();

    List<Distance> getDistancesNotUploadedByFileStartTime(String fileStartTime);

    List<GPSRecord> getAsGPSRecords(GPSUploadData gpsUploadData, String idMeeting);
}
