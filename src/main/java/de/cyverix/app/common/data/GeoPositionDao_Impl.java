/*
 * Stores and reads GeoPositionData rows with Room. insert and update are suspend calls that each
 * run one adapter inside a transaction, while clearData, findByBlocked and countBy run on the
 * calling thread and block it. findBy returns a Flow that re-queries four columns whenever the
 * table changes. Both write adapters bind through __bindAll, so parameters 1 to 7 share one column
 * order, and the update then binds the three key fields again for its WHERE clause. A null string
 * field is bound as SQL NULL throughout.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Read and write access to the geopositions table, keyed by idParticipant, idMeeting and
 * fileStartTime.
 */
public final class GeoPositionDao_Impl implements GeoPositionDao {
  /**
   * Database that compiles every statement below and owns the transactions the write methods open.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GeoPositionData> __insertionAdapterOfGeoPositionData;

  private final EntityDeletionOrUpdateAdapter<GeoPositionData> __updateAdapterOfGeoPositionData;

  /**
   * One compiled DELETE reused by every clearData call; each use must acquire it and release it
   * again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearData;

  public GeoPositionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoPositionData = new EntityInsertionAdapter<GeoPositionData>(__db) {
      @Override
      public String createQuery() {
        // A row with the same key replaces the stored one.
        return "INSERT OR REPLACE INTO `geopositions` (`idParticipant`,`idMeeting`,`fileStartTime`,`nextDateTime`,`nextDateTimeUrlEncoded`,`lastDateTime`,`encodedPolyline`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GeoPositionData value) {
        // Parameters 1 to 7 follow the column list of the INSERT above, so a new column must go
        // into the SQL and into __bindAll at the same position.
        __bindAll(statement, value);
      }
    };
    this.__updateAdapterOfGeoPositionData = new EntityDeletionOrUpdateAdapter<GeoPositionData>(__db) {
      @Override
      public String createQuery() {
        // Parameters 8 to 10 repeat the key of the same object, so the row is found by its key and
        // nothing changes when no such row exists.
        return "UPDATE OR ABORT `geopositions` SET `idParticipant` = ?,`idMeeting` = ?,`fileStartTime` = ?,`nextDateTime` = ?,`nextDateTimeUrlEncoded` = ?,`lastDateTime` = ?,`encodedPolyline` = ? WHERE `idParticipant` = ? AND `idMeeting` = ? AND `fileStartTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GeoPositionData value) {
        // Parameters 1 to 7 come from the same helper as the insert, then 8 to 10 bind the key
        // again, so the row is looked up by the object's current key values.
        __bindAll(statement, value);
        __bindString(statement, 8, value.getIdParticipant());
        __bindString(statement, 9, value.getIdMeeting());
        __bindString(statement, 10, value.getFileStartTime());
      }
    };
    this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geopositions";
        return _query;
      }
    };
  }

  /**
   * Binds the three key strings first, then nextDateTime, nextDateTimeUrlEncoded, lastDateTime and
   * encodedPolyline, which is the column order both the INSERT and the SET part of the UPDATE
   * expect.
   */
  private static void __bindAll(SupportSQLiteStatement statement, GeoPositionData value) {
    __bindString(statement, 1, value.getIdParticipant());
    __bindString(statement, 2, value.getIdMeeting());
    __bindString(statement, 3, value.getFileStartTime());
    __bindString(statement, 4, value.getNextDateTime());
    __bindString(statement, 5, value.getNextDateTimeUrlEncoded());
    __bindString(statement, 6, value.getLastDateTime());
    __bindString(statement, 7, value.getEncodedPolyline());
  }

  /**
   * Chooses bindNull for a null value and bindString otherwise, so each call site can pass a
   * nullable getter result directly.
   */
  private static void __bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object insert(final GeoPositionData geoPositionData, final Continuation<? super Unit> $completion) {
    // Passing true runs the callable in Room's transaction context; the begin, mark and end steps
    // inside make the write all-or-nothing, and endTransaction in finally rolls it back if insert
    // throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfGeoPositionData.insert(geoPositionData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final GeoPositionData geoPositionData, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE once for the object and its changed-row count is dropped, so a
          // missing row produces neither an error nor an insert.
          __updateAdapterOfGeoPositionData.handle(geoPositionData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void clearData() {
    // Room rejects this blocking call when it is made from inside a suspending transaction, so
    // call clearData outside such blocks.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearData.acquire();
    __db.beginTransaction();
    try {
      // Removes every row for all participants and meetings at once; on an empty table it changes
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement goes back even
      // when the delete throws.
      __preparedStmtOfClearData.release(_stmt);
    }
  }

  @Override
  public Flow<List<GeoPositionDataTuple>> findBy(final String idParticipant, final String idMeeting) {
    final String _sql = "SELECT idParticipant, idMeeting, fileStartTime, encodedPolyline FROM geopositions WHERE idParticipant = ? AND idMeeting = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (idParticipant == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, idParticipant);
    }
    if (idMeeting == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, idMeeting);
    }
    // Re-runs whenever geopositions changes, also for other participants' rows.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"geopositions"}, new Callable<List<GeoPositionDataTuple>>() {
      @Override
      public List<GeoPositionDataTuple> call() {
        // Each emission opens a fresh cursor on the same statement, and the two bindings made
        // above stay in place for every re-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfIdParticipant = CursorUtil.getColumnIndexOrThrow(_cursor, "idParticipant");
          final int _cursorIndexOfIdMeeting = CursorUtil.getColumnIndexOrThrow(_cursor, "idMeeting");
          final int _cursorIndexOfFileStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime");
          final int _cursorIndexOfEncodedPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedPolyline");
          // Presized to the row count; the list stays empty, not null, when nothing matches.
          final List<GeoPositionDataTuple> _result = new ArrayList<GeoPositionDataTuple>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new GeoPositionDataTuple(
                _cursor.getString(_cursorIndexOfIdParticipant),
                _cursor.getString(_cursorIndexOfIdMeeting),
                _cursor.getString(_cursorIndexOfFileStartTime),
                _cursor.getString(_cursorIndexOfEncodedPolyline)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query is released only when the callable is finalized, because every re-run
        // of the Flow still needs it bound.
        _statement.release();
      }
    });
  }

  @Override
  public GeoPositionData findByBlocked(final String idParticipant, final String idMeeting, final String fileStartTime) {
    final String _sql = "SELECT idParticipant, idMeeting, fileStartTime, nextDateTime, nextDateTimeUrlEncoded, lastDateTime, encodedPolyline FROM geopositions WHERE idParticipant = ? AND idMeeting = ? AND fileStartTime = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Binds idParticipant to 1, idMeeting to 2 and fileStartTime to 3, the order of the WHERE
    // clause.
    __bindKey(_statement, idParticipant, idMeeting, fileStartTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Null when no row has this key.
      final GeoPositionData _result;
      // Only the first row is read, and any further rows with the same key are ignored.
      if (_cursor.moveToFirst()) {
        _result = new GeoPositionData(
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "idParticipant")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "idMeeting")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "nextDateTime")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "nextDateTimeUrlEncoded")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lastDateTime")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "encodedPolyline")));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after use, unlike in findBy, because nothing re-runs this query.
      _statement.release();
    }
  }

  @Override
  public int countBy(final String idParticipant, final String idMeeting, final String fileStartTime) {
    final String _sql = "SELECT COUNT(*) FROM geopositions WHERE idParticipant = ? AND idMeeting = ? AND fileStartTime = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    __bindKey(_statement, idParticipant, idMeeting, fileStartTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // COUNT(*) yields one row even when nothing matches, giving 0; for example, after clearData
      // every key counts 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds _args[i] to index i + 1, so when fileStartTime is null the loop ends with bindNull(3).
   */
  private static void __bindKey(RoomSQLiteQuery _statement, String idParticipant, String idMeeting, String fileStartTime) {
    final String[] _args = {idParticipant, idMeeting, fileStartTime};
    for (int i = 0; i < _args.length; i++) {
      if (_args[i] == null) {
        _statement.bindNull(i + 1);
      } else {
        _statement.bindString(i + 1, _args[i]);
      }
    }
  }
}
