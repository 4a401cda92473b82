/*
 * Builds and opens the SQLite database behind AppDatabase and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper whose delegate creates the eleven tables of version 13, drops them on a
 * destructive migration, checks their columns, and on open stores the connection and starts the
 * invalidation tracker before any callback runs. createInvalidationTracker names the same eleven
 * tables, so writes through a DAO can reach observers of those tables. Each DAO getter builds its
 * implementation once per database instance, lazily and under a lock, and clearAllTables empties
 * every table in a single transaction.
 */
package de.cyverix.app.common.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of AppDatabase that Room.databaseBuilder looks up by name. It creates
 * the tables of schema version 13 (the layout the migrations in AppDatabase end at) and hands out
 * one instance of each DAO implementation.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /** Fixed hash of this schema, kept in room_master_table to recognise the database. */
  private static final String IDENTITY_HASH = "83c19c106a7f3447e66c27f5db4dfdde";

  /**
   * Lazily created DAO, written once under the lock in splitResultDao(); volatile so a thread
   * reading it outside the lock sees a fully constructed object, and the same holds for the ten
   * fields below.
   */
  private volatile SplitResultDao _splitResultDao;

  private volatile WorkDataPayloadDao _workDataPayloadDao;

  private volatile GeoPositionDao _geoPositionDao;

  private volatile PolylineDao _polylineDao;

  private volatile RaceInfoDao _raceInfoDao;

  private volatile TrackDao _trackDao;

  private volatile OverlayCategoryDao _overlayCategoryDao;

  private volatile OverlayDao _overlayDao;

  private volatile GlobalConfigDao _globalConfigDao;

  private volatile MeetingConfigDao _meetingConfigDao;

  private volatile FavoritesDao _favoritesDao;

  /**
   * RoomDatabase calls this during initialisation with the builder's configuration; the returned
   * helper opens the file on first access, and only then do the delegate's create, migrate,
   * validate and open hooks run.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 13 is the schema version stored in the file; an older file goes through the builder's
    // migrations, and where destructive fallback applies, dropAllTables followed by
    // createAllTables rebuilds it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Besides idParticipant, only status and estimatedKm are NOT NULL, and they default to 'S'
        // and 0, so inserts that leave them out still meet the constraints; the column list must
        // stay in step with the splitresults entry in __expectedColumns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `splitresults` (`idParticipant` TEXT NOT NULL, `idMeeting` TEXT, `meetingTitle` TEXT, `meetingDate` INTEGER, `idRace` TEXT, `raceTitle` TEXT, `idEvent` TEXT, `eventKey` TEXT, `eventTitle` TEXT, `startNo` TEXT, `gimmick02` TEXT, `firstname` TEXT, `lastname` TEXT, `title` TEXT, `addressCity` TEXT, `addressState` TEXT, `addressCountry` TEXT, `birthYear` INTEGER, `birthDate` INTEGER, `ageGroup` TEXT, `finishTimeNetSeconds` REAL, `finishTimeNet` TEXT, `finishTimeGrossSeconds` REAL, `finishTimeGross` TEXT, `placeNoSex` INTEGER, `place` INTEGER, `placeAgeGroup` INTEGER, `nationality` TEXT, `sex` TEXT, `club` TEXT, `company` TEXT, `splits` TEXT, `status` TEXT NOT NULL DEFAULT 'S', `disqual` TEXT, `startTime` TEXT, `startTimeSeconds` REAL, `startTimeNet` TEXT, `startTimeNetSeconds` REAL, `startTimeGross` TEXT, `startTimeGrossSeconds` REAL, `estimatedFinishTime` TEXT, `estimatedKm` REAL NOT NULL DEFAULT 0, `estimatedValidUntilKm` REAL, `estimatedMetersH` REAL, `estimatedPosDateTimeLastChange` TEXT, `estimatedPosSource` TEXT, `totalKmPerHour` REAL, `additionalFields` TEXT, `idTrack` TEXT, `idPerson` TEXT, `rounds` REAL, `displayName` TEXT, `displayNameShort` TEXT, `startGroup` TEXT, `team` TEXT, `startDateTime` TEXT, `raceScheduledStartDateTime` TEXT, `raceScheduledEndDateTime` TEXT, PRIMARY KEY(`idParticipant`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `workdatapayload` (`id` INTEGER NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The key spans participant, meeting and fileStartTime, so one participant in one meeting
        // can have several rows, one per fileStartTime.
        db.execSQL("CREATE TABLE IF NOT EXISTS `geopositions` (`idParticipant` TEXT NOT NULL, `idMeeting` TEXT NOT NULL, `fileStartTime` TEXT NOT NULL, `nextDateTime` TEXT NOT NULL, `nextDateTimeUrlEncoded` TEXT NOT NULL, `lastDateTime` TEXT NOT NULL, `encodedPolyline` TEXT NOT NULL, PRIMARY KEY(`idParticipant`, `idMeeting`, `fileStartTime`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `polylines` (`fileStartTime` TEXT NOT NULL, `polyline` TEXT NOT NULL, `lastModified` TEXT NOT NULL, PRIMARY KEY(`fileStartTime`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `raceinfos` (`idParticipant` TEXT NOT NULL, `fileId` TEXT NOT NULL, `totalDistance` REAL NOT NULL, `speed` REAL NOT NULL, `pace` REAL NOT NULL, PRIMARY KEY(`idParticipant`, `fileId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tracks` (`meetingId` TEXT NOT NULL, `trackId` TEXT NOT NULL, `colorCss` TEXT NOT NULL, `encodedPolyline` TEXT NOT NULL, PRIMARY KEY(`trackId`, `meetingId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `overlaycategories` (`id` TEXT NOT NULL, `idMeeting` TEXT NOT NULL, `title` TEXT, `description` TEXT, `defaultActive` INTEGER NOT NULL, `fixed` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, `icons` TEXT, PRIMARY KEY(`id`, `idMeeting`))");
        // The key includes the REAL columns lat and lng, so the same category and title at two
        // coordinates are stored as two separate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `overlays` (`idCategory` TEXT NOT NULL, `title` TEXT NOT NULL, `titleShort` TEXT, `description` TEXT, `descriptionHtml` TEXT, `contactUrl` TEXT, `contactPhone` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `icons` TEXT, PRIMARY KEY(`idCategory`, `title`, `lat`, `lng`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `globalconfig` (`apiKey` TEXT NOT NULL, `nextRequest` INTEGER NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`apiKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `meetingconfig` (`apiKey` TEXT NOT NULL, `idMeeting` TEXT NOT NULL, `nextRequest` INTEGER NOT NULL, `config` TEXT NOT NULL, `strings` TEXT NOT NULL, PRIMARY KEY(`apiKey`, `idMeeting`))");
        // Keyed by meeting first and participant second, so one participant can be a favorite in
        // several meetings, but only once in each.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`participantId` TEXT NOT NULL, `meetingId` TEXT NOT NULL, `displayName` TEXT, `displayNameShort` TEXT, `club` TEXT, `eventKey` TEXT, `pushNotificationTopicName` TEXT, PRIMARY KEY(`meetingId`, `participantId`))");
        // The master table and the identity hash row are written in the same creation step as the
        // tables, so a fresh file is later recognised as matching this schema.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      // Used when a destructive migration replaces the file's contents: every table is dropped
      // first, then the registered callbacks learn of it through onDestructiveMigration.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `splitresults`");
        db.execSQL("DROP TABLE IF EXISTS `workdatapayload`");
        db.execSQL("DROP TABLE IF EXISTS `geopositions`");
        db.execSQL("DROP TABLE IF EXISTS `polylines`");
        db.execSQL("DROP TABLE IF EXISTS `raceinfos`");
        db.execSQL("DROP TABLE IF EXISTS `tracks`");
        db.execSQL("DROP TABLE IF EXISTS `overlaycategories`");
        db.execSQL("DROP TABLE IF EXISTS `overlays`");
        db.execSQL("DROP TABLE IF EXISTS `globalconfig`");
        db.execSQL("DROP TABLE IF EXISTS `meetingconfig`");
        db.execSQL("DROP TABLE IF EXISTS `favorites`");
        // mCallbacks is read into a local once, so the null check and the loop see the same list;
        // a null list simply skips notification.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs for a new file after the tables exist, giving builder callbacks a chance to seed or
      // adjust it.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and the invalidation tracker set up before user callbacks run,
        // so a callback that queries or observes tables already works against a tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Triggers that keep FTS tables in sync are removed before migrations run, so altered
        // tables are not left with stale triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Runs after migrations and when the stored hash is missing: every table must exist with
       * at least the columns this implementation reads and writes.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each table's columns are read from the file and compared as a set: extra columns in the
        // file pass, and the first table lacking any expected column ends the check.
        for (Map.Entry<String, String[]> _table : __expectedColumns().entrySet()) {
          final TableInfo _existing = TableInfo.read(db, _table.getKey());
          final Set<String> _found = _existing.columns.keySet();
          if (!_found.containsAll(Arrays.asList(_table.getValue()))) {
            // The message names the table and both column lists; for example, a splitresults table
            // without raceScheduledEndDateTime reports all 58 expected names next to the ones
            // found, and Room turns a false result into an exception while opening.
            return new RoomOpenHelper.ValidationResult(false, _table.getKey() + "\n Expected columns: "
                + Arrays.toString(_table.getValue()) + "\n Found: " + _found);
          }
        }
        // A null message is acceptable because Room reads it only when the result is invalid.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The helper takes the context and file name from the builder's configuration plus this
    // callback, so the hooks above are the ones invoked on open and upgrade; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Maps each table to the columns it must have; LinkedHashMap keeps insertion order, so
   * validation walks tables in the same order as the CREATE statements. A column added here but
   * not to its CREATE statement makes every check fail, so both must change together.
   */
  private static Map<String, String[]> __expectedColumns() {
    final Map<String, String[]> _expected = new LinkedHashMap<String, String[]>();
    _expected.put("splitresults", new String[] {"idParticipant", "idMeeting", "meetingTitle", "meetingDate", "idRace", "raceTitle", "idEvent", "eventKey", "eventTitle", "startNo", "gimmick02", "firstname", "lastname", "title", "addressCity", "addressState", "addressCountry", "birthYear", "birthDate", "ageGroup", "finishTimeNetSeconds", "finishTimeNet", "finishTimeGrossSeconds", "finishTimeGross", "placeNoSex", "place", "placeAgeGroup", "nationality", "sex", "club", "company", "splits", "status", "disqual", "startTime", "startTimeSeconds", "startTimeNet", "startTimeNetSeconds", "startTimeGross", "startTimeGrossSeconds", "estimatedFinishTime", "estimatedKm", "estimatedValidUntilKm", "estimatedMetersH", "estimatedPosDateTimeLastChange", "estimatedPosSource", "totalKmPerHour", "additionalFields", "idTrack", "idPerson", "rounds", "displayName", "displayNameShort", "startGroup", "team", "startDateTime", "raceScheduledStartDateTime", "raceScheduledEndDateTime"});
    _expected.put("workdatapayload", new String[] {"id", "payload"});
    _expected.put("geopositions", new String[] {"idParticipant", "idMeeting", "fileStartTime", "nextDateTime", "nextDateTimeUrlEncoded", "lastDateTime", "encodedPolyline"});
    _expected.put("polylines", new String[] {"fileStartTime", "polyline", "lastModified"});
    _expected.put("raceinfos", new String[] {"idParticipant", "fileId", "totalDistance", "speed", "pace"});
    _expected.put("tracks", new String[] {"meetingId", "trackId", "colorCss", "encodedPolyline"});
    _expected.put("overlaycategories", new String[] {"id", "idMeeting", "title", "description", "defaultActive", "fixed", "sortIndex", "icons"});
    _expected.put("overlays", new String[] {"idCategory", "title", "titleShort", "description", "descriptionHtml", "contactUrl", "contactPhone", "lat", "lng", "icons"});
    _expected.put("globalconfig", new String[] {"apiKey", "nextRequest", "json"});
    _expected.put("meetingconfig", new String[] {"apiKey", "idMeeting", "nextRequest", "config", "strings"});
    _expected.put("favorites", new String[] {"participantId", "meetingId", "displayName", "displayNameShort", "club", "eventKey", "pushNotificationTopicName"});
    return _expected;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has FTS shadow tables and the schema defines no
    // views; the trailing names are the tables whose changes observers can be notified of.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "splitresults", "workdatapayload", "geopositions", "polylines", "raceinfos", "tracks", "overlaycategories", "overlays", "globalconfig", "meetingconfig", "favorites");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since deleting
    // every row and vacuuming can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, if a delete
      // throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `splitresults`");
      _db.execSQL("DELETE FROM `workdatapayload`");
      _db.execSQL("DELETE FROM `geopositions`");
      _db.execSQL("DELETE FROM `polylines`");
      _db.execSQL("DELETE FROM `raceinfos`");
      _db.execSQL("DELETE FROM `tracks`");
      _db.execSQL("DELETE FROM `overlaycategories`");
      _db.execSQL("DELETE FROM `overlays`");
      _db.execSQL("DELETE FROM `globalconfig`");
      _db.execSQL("DELETE FROM `meetingconfig`");
      _db.execSQL("DELETE FROM `favorites`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise the deletes
      // roll back, and the cleanup below still runs.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file so the following VACUUM can
      // shrink it; the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call runs within an
      // outer transaction of the caller.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Fast path without locking once the field is set; only early callers take the lock, where the
   * second null check keeps two threads from each building an instance.
   */
  @Override
  public SplitResultDao splitResultDao() {
    if (_splitResultDao != null) {
      return _splitResultDao;
    } else {
      // All eleven getters lock on the database instance itself and so share one monitor, which
      // each one needs only until its field is set.
      synchronized(this) {
        if (_splitResultDao == null) {
          _splitResultDao = new SplitResultDao_Impl(this);
        }
        return _splitResultDao;
      }
    }
  }

  @Override
  public WorkDataPayloadDao workDataPayloadDao() {
    if (_workDataPayloadDao != null) {
      return _workDataPayloadDao;
    } else {
      synchronized(this) {
        if (_workDataPayloadDao == null) {
          _workDataPayloadDao = new WorkDataPayloadDao_Impl(this);
        }
        return _workDataPayloadDao;
      }
    }
  }

  @Override
  public GeoPositionDao geoPositionDao() {
    if (_geoPositionDao != null) {
      return _geoPositionDao;
    } else {
      synchronized(this) {
        if (_geoPositionDao == null) {
          _geoPositionDao = new GeoPositionDao_Impl(this);
        }
        return _geoPositionDao;
      }
    }
  }

  @Override
  public PolylineDao polylineDao() {
    if (_polylineDao != null) {
      return _polylineDao;
    } else {
      synchronized(this) {
        if (_polylineDao == null) {
          _polylineDao = new PolylineDao_Impl(this);
        }
        return _polylineDao;
      }
    }
  }

  @Override
  public RaceInfoDao raceInfoDao() {
    if (_raceInfoDao != null) {
      return _raceInfoDao;
    } else {
      synchronized(this) {
        if (_raceInfoDao == null) {
          _raceInfoDao = new RaceInfoDao_Impl(this);
        }
        return _raceInfoDao;
      }
    }
  }

  @Override
  public TrackDao trackDao() {
    if (_trackDao != null) {
      return _trackDao;
    } else {
      synchronized(this) {
        if (_trackDao == null) {
          _trackDao = new TrackDao_Impl(this);
        }
        return _trackDao;
      }
    }
  }

  @Override
  public OverlayCategoryDao overlayCategoryDao() {
    if (_overlayCategoryDao != null) {
      return _overlayCategoryDao;
    } else {
      synchronized(this) {
        if (_overlayCategoryDao == null) {
          _overlayCategoryDao = new OverlayCategoryDao_Impl(this);
        }
        return _overlayCategoryDao;
      }
    }
  }

  @Override
  public OverlayDao overlayDao() {
    if (_overlayDao != null) {
      return _overlayDao;
    } else {
      synchronized(this) {
        if (_overlayDao == null) {
          _overlayDao = new OverlayDao_Impl(this);
        }
        return _overlayDao;
      }
    }
  }

  @Override
  public GlobalConfigDao globalConfigDao() {
    if (_globalConfigDao != null) {
      return _globalConfigDao;
    } else {
      synchronized(this) {
        if (_globalConfigDao == null) {
          _globalConfigDao = new GlobalConfigDao_Impl(this);
        }
        return _globalConfigDao;
      }
    }
  }

  @Override
  public MeetingConfigDao meetingConfigDao() {
    if (_meetingConfigDao != null) {
      return _meetingConfigDao;
    } else {
      synchronized(this) {
        if (_meetingConfigDao == null) {
          _meetingConfigDao = new MeetingConfigDao_Impl(this);
        }
        return _meetingConfigDao;
      }
    }
  }

  /**
   * Same double-checked pattern as the other getters; the cached FavoritesDao_Impl stays bound to
   * this database instance and is returned on every later call.
   */
  @Override
  public FavoritesDao favoritesDao() {
    if (_favoritesDao != null) {
      return _favoritesDao;
    } else {
      synchronized(this) {
        if (_favoritesDao == null) {
          _favoritesDao = new FavoritesDao_Impl(this);
        }
        return _favoritesDao;
      }
    }
  }
}
