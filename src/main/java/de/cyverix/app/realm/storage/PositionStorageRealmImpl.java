/*
 * Keeps GPS positions in a Realm database and turns the ones not yet uploaded into upload payloads
 * of GeoPoint, Distance or GPSRecord objects. Reads select positions whose uploaded flag is false,
 * in ascending timestamp order. After an upload, the markUploaded methods find stored positions by
 * matching timestamp strings and set their flag, so later reads skip them. A null or closed Realm
 * is checked before the database is used, either directly or through a finder; the method then
 * logs an error and returns null, zero, an empty list or nothing. Stored positions get a creation
 * time, and removeOldestRecords deletes positions in that order.
 */
package de.cyverix.app.realm.storage;

import android.util.Log;

import de.cyverix.app.common.storage.api.PositionStorage;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.tracking.dom.GPSRecord;
import de.cyverix.app.tracking.dom.GPSUploadData;
import de.cyverix.results.movement.client.kotlin.models.Distance;
import de.cyverix.results.movement.client.kotlin.models.GeoPoint;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.log.RealmLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PositionStorageRealmImpl
    implements PositionStorage {

  //////////////////////////////////////
  // Fields Declarations

  private Realm realm;

  //////////////////////////////////////
  // Constructors

  public PositionStorageRealmImpl(Realm realm) {
    this.realm = realm;
  }

  //////////////////////////////////////
  // Interface Implementations

  @Override
  public void clear() {
    if (realm == null || realm.isClosed()) {
      Log.e("ACME-PRL-1471", "Cannot clear positions. Realm instance is null or closed.");
      return;
    }

    // No filter is applied, so every Position is deleted, uploaded or not; the query runs before
    // the transaction and only the deletion runs inside it.
    RealmResults<Position> results = realm.where(Position.class).findAll();
    realm.executeTransaction(realm -> deleteAll(results));
  }

  @Override
  public List<Position> findAllSorted() {
    // Stays null when the Realm is unusable, so callers must handle a null list; the converters
    // below check for it.
    List<Position> positions = null;
    if (realm == null || realm.isClosed()) {
      Log.e("ACME-PRL-1471", "Cannot findAllSorted. Realm instance is null or closed.");
    } else {
      RealmQuery<Position> realmQuery = realm.where(Position.class);
      realmQuery.equalTo("uploaded", Boolean.FALSE);
      realmQuery.sort("timestamp", Sort.ASCENDING);
      // findAll returns live RealmResults bound to this Realm instance, so the list is only
      // readable while that instance is open.
      positions = realmQuery.findAll();
    }
    return positions;
  }

  /**
   * Chained equalTo calls are combined with AND, so only unuploaded positions of the given meeting
   * are returned.
   */
  @Override
  public List<Position> findAllSortedByIdMeeting(String idMeeting) {
    List<Position> positions = null;
    if (realm == null || realm.isClosed()) {
      Log.e("ACME-PRL-1471", "Cannot findAllSorted. Realm instance is null or closed.");
    } else {
      RealmQuery<Position> realmQuery = realm.where(Position.class);
      realmQuery.equalTo("uploaded", Boolean.FALSE);
      realmQuery.equalTo("idMeeting", idMeeting);
      realmQuery.sort("timestamp", Sort.ASCENDING);
      positions = realmQuery.findAll();
    }
    return positions;
  }

  /**
   * Only used by getDistancesNotUploadedByFileStartTime; the explicit and() gives the same result
   * as plain chaining.
   */
  private List<Position> findAllSortedByFileStartTime(String fileStartTime) {
    List<Position> positions = null;
    if (realm == null || realm.isClosed()) {
      Log.e("ACME-PRL-1471", "Cannot findAllSorted. Realm instance is null or closed.");
    } else {
      RealmQuery<Position> realmQuery = realm.where(Position.class);
      realmQuery.equalTo("uploaded", Boolean.FALSE);
      realmQuery.and();
      realmQuery.equalTo("fileStartTime", fileStartTime);
      realmQuery.sort("timestamp", Sort.ASCENDING);
      positions = realmQuery.findAll();
    }
    return positions;
  }

  @Override
  public void store(Position e) {
    if (realm == null || realm.isClosed()) {
      Log.e("ACME-PRL-1471", String.format("Cannot store %s. Realm instance is null or closed.", e));
    } else {
      // insertPosition stamps creationTimeMillis inside the transaction, just before the insert,
      // and removeOldest later sorts by that value.
      realm.executeTransaction(realm -> insertPosition(e, realm));
    }
  }

  /**
   * Matching is by timestamp string, so the returned count is the number of stored positions hit,
   * not distances.size(). Example: three distances whose times match two positions return 2.
   * Positions that were already uploaded are counted again. An empty list returns 0 without
   * touching the Realm.
   */
  @Override
  public int markUploaded(List<Distance> distances) {
    if (distances.size() > 0) {
      // Starts at 0, so a null or closed Realm also yields 0.
      AtomicInteger integer = new AtomicInteger();
      if (realm == null || realm.isClosed()) {
        Log.e("ACME-PRL-1471", "Cannot markUploaded. Realm instance is null or closed.");
      } else {
        realm.beginTransaction();
        String[] timestamps =
            distances
                .stream()
                .map(Distance::getTime)
                .toArray(String[]::new);

        RealmQuery<Position> realmQuery = realm.where(Position.class);
        realmQuery.in("timestamp", timestamps);
        RealmResults<Position> results = realmQuery.findAll();

        // Setters on managed objects are persisted because the write transaction is still open.
        results.forEach(position -> position.setUploaded(true));

        integer.set(results.size());

        realm.commitTransaction();

      }
      return integer.get();
    } else {
      return 0;
    }
  }

  /**
   * Same matching as the Distance variant, using GPSRecord timestamps; null or empty geo data
   * returns 0.
   */
  @Override
  public int markUploaded(GPSUploadData gpsUploadData) {
    if (gpsUploadData.getGeoData() != null && gpsUploadData.getGeoData().size() > 0) {
      AtomicInteger integer = new AtomicInteger();
      if (realm == null || realm.isClosed()) {
        Log.e("ACME-PRL-1471", "Cannot markUploaded. Realm instance is null or closed.");
      } else {
        realm.beginTransaction();
        String[] timestamps =
            gpsUploadData
                .getGeoData()
                .stream()
                .map(GPSRecord::getTimestamp)
                .toArray(String[]::new);

        RealmQuery<Position> realmQuery = realm.where(Position.class);
        realmQuery.in("timestamp", timestamps);
        RealmResults<Position> results = realmQuery.findAll();

        results.forEach(position -> position.setUploaded(true));

        integer.set(results.size());

        realm.commitTransaction();

      }
      return integer.get();
    } else {
      return 0;
    }
  }

  @Override
  public void removeOldestRecords(int n) {
    if (realm == null || realm.isClosed()) {
      Log.e("ACME-PRL-1471", String.format("Cannot remove oldest %s positions. Realm instance is null or closed.", n));
    } else {
      // The explicit transaction is cancelled on any Throwable so a failure inside removeOldest
      // does not leave the Realm in an open write transaction.
      realm.beginTransaction();
      try {
        removeOldest(n, realm);
        realm.commitTransaction();
      } catch (Throwable e) {
        // roll back the open transaction before rethrowing
        if (realm.isInTransaction()) {
          realm.cancelTransaction();
        } else {
          RealmLog.warn("Could not cancel transaction, not currently in a transaction.");
        }
        throw e;
      }
    }
  }

  @Override
  public int getCount() {
    if (realm == null || realm.isClosed()) {
      Log.e("ACME-PRL-1471", "Cannot count positions. Realm instance is null or closed.");
      return 0;
    } else {
      // counts all stored positions
      RealmQuery<Position> realmQuery = realm.where(Position.class);
      // count() returns a long and is narrowed to int here.
      return (int) realmQuery.count();
    }
  }

  /**
   * Same timestamp matching as the other markUploaded variants, fed by GeoPoint times.
   */
  @Override
  public int markUploadedGeoPoints(List<GeoPoint> geoPoints) {
    if (geoPoints.size() > 0) {
      AtomicInteger integer = new AtomicInteger();
      if (realm == null || realm.isClosed()) {
        Log.e("ACME-PRL-1471", "Cannot markUploaded. Realm instance is null or closed.");
      } else {
        realm.beginTransaction();
        String[] timestamps =
            geoPoints
                .stream()
                .map(GeoPoint::getTime)
                .toArray(String[]::new);

        RealmQuery<Position> realmQuery = realm.where(Position.class);
        realmQuery.in("timestamp", timestamps);
        RealmResults<Position> results = realmQuery.findAll();

        results.forEach(position -> position.setUploaded(true));

        integer.set(results.size());

        realm.commitTransaction();

      }
      return integer.get();
    } else {
      return 0;
    }
  }

  @Override
  public List<GeoPoint> getGeoPointsNotUploaded() {
    // Returns null on a null or closed Realm, which is treated the same as no pending positions.
    List<Position> positions = findAllSorted();
    if (positions == null || positions.isEmpty()) {
      return Collections.emptyList();
    } else {
      List<GeoPoint> geoPoints = new ArrayList<>();
      for (Position p : positions) {
        // Null accuracies are set to 0 on the position itself, not only in the GeoPoint. Without
        // this, intValue() below would throw NullPointerException.
        // Managed objects change only inside a write transaction.
        realm.executeTransaction(r -> {
          if (p.getHAccuracy() == null) {
            p.setHAccuracy(0);
          }
          if (p.getVAccuracy() == null) {
            p.setVAccuracy(0);
          }
        });
        GeoPoint geoPoint =
            new GeoPoint(
                p.getTimestamp(),
                new BigDecimal(p.getLat()),
                new BigDecimal(p.getLng()),
                new BigDecimal(p.getAltitude()),
                new BigDecimal(p.getHAccuracy().intValue()),
                new BigDecimal(p.getVAccuracy().intValue())
            );
        geoPoints.add(geoPoint);
      }
      return geoPoints;
    }
  }

  @Override
  public List<Distance> getDistancesNotUploaded() {
    List<Position> positions = findAllSorted();
    if (positions == null || positions.isEmpty()) {
      return Collections.emptyList();
    } else {
      List<Distance> distances = new ArrayList<>();
      for (Position p : positions) {
        Distance distance =
            new Distance(p.getTimestamp(), new BigDecimal(Float.toString(p.getDistance())));
        distances.add(distance);
      }
      return distances;
    }
  }

  @Override
  public List<Distance> getDistancesNotUploadedByFileStartTime(String fileStartTime) {
    // Unlike getDistancesNotUploaded, this only covers unuploaded positions with the given
    // fileStartTime.
    List<Position> positions = findAllSortedByFileStartTime(fileStartTime);
    if (positions == null || positions.isEmpty()) {
      return Collections.emptyList();
    } else {
      List<Distance> distances = new ArrayList<>();
      for (Position p : positions) {
        Distance distance =
            new Distance(p.getTimestamp(), new BigDecimal(Float.toString(p.getDistance())));
        distances.add(distance);
      }
      return distances;
    }
  }

  @Override
  public List<GPSRecord> getAsGPSRecords(GPSUploadData gpsUploadData, String idMeeting) {
    // The query filters on the idMeeting argument, but each record's meeting id below is copied
    // from gpsUploadData.
    List<Position> positions = findAllSortedByIdMeeting(idMeeting);
    if (positions == null || positions.isEmpty()) {
      return Collections.emptyList();
    } else {
      List<GPSRecord> gpsRecords = new ArrayList<>();
      for (Position position : positions) {
        // Person, participant and meeting ids are set on every converted record, so all records in
        // the result share these three values.
        GPSRecord gpsRecord = position.asGPSRecord();
        gpsRecord.setIdPerson(gpsUploadData.getIdPerson());
        gpsRecord.setIdParticipant(gpsUploadData.getIdParticipant());
        gpsRecord.setIdMeeting(gpsUploadData.getIdMeeting());
        gpsRecords.add(gpsRecord);
      }

      return gpsRecords;
    }
  }

  //////////////////////////////////////
  // Methods

  private static void deleteAll(RealmResults<Position> results) {
    // Must run inside a write transaction; clear() calls it from executeTransaction.
    results.deleteAllFromRealm();
  }

  private static void insertPosition(Position e, Realm realm) {
    e.setCreationTimeMillis(System.currentTimeMillis());
    realm.insert(e);
  }

  /**
   * Deletes positions in ascending creation time until n have been removed or none remain.
   * Example: n = 2 with five positions removes the two created first. The counter is checked only
   * after a deletion, so an n of 0 or less still removes the single oldest position.
   */
  private static void removeOldest(int n, Realm realm) {
    RealmQuery<Position> realmQuery = realm.where(Position.class);
    realmQuery.sort("creationTimeMillis", Sort.ASCENDING);
    RealmResults<Position> results = realmQuery.findAll();
    if (!results.isEmpty()) {
      for (Position position : results) {
        Log.v("ACME-PRL-1471", String.format("Delete old Position from '%s'", position.getTimestamp()));
        position.deleteFromRealm();
        n--;
        if (n <= 0) {
          break;
        }
      }
    }
  }

}
