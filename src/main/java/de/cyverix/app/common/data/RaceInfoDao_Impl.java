/*
 * Persists rows of totalDistance, speed and pace per idParticipant and fileId in raceinfos. insert
 * and update are suspending calls. Each hands a callable to CoroutinesRoom.execute, which performs
 * one write inside a transaction: insert uses INSERT OR REPLACE, and update uses UPDATE OR ABORT
 * on the row matching both idParticipant and fileId. getRaceInfoData exposes a LiveData holding at
 * most one row for a participant, the one with the greatest fileId. The LiveData is recomputed
 * whenever raceinfos changes.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RaceInfoDao_Impl implements RaceInfoDao {
  private final RoomDatabase __db;

  /**
   * Binds the five columns of an INSERT OR REPLACE.
   */
  private final EntityInsertionAdapter<RaceInfoData> __insertionAdapterOfRaceInfoData;

  /**
   * Binds the same five values, then the two key values again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<RaceInfoData> __updateAdapterOfRaceInfoData;

  public RaceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRaceInfoData = new EntityInsertionAdapter<RaceInfoData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with a unique or primary key constraint is
        // replaced instead of making the insert fail.
        return "INSERT OR REPLACE INTO `raceinfos` (`idParticipant`,`fileId`,`totalDistance`,`speed`,`pace`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RaceInfoData value) {
        if (value.getIdParticipant() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getIdParticipant());
        }
        if (value.getFileId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFileId());
        }
        // The three figures are primitives and are always bound, never as NULL.
        statement.bindDouble(3, value.getTotalDistance());
        statement.bindDouble(4, value.getSpeed());
        statement.bindDouble(5, value.getPace());
      }
    };
    this.__updateAdapterOfRaceInfoData = new EntityDeletionOrUpdateAdapter<RaceInfoData>(__db) {
      @Override
      public String createQuery() {
        // SET also writes idParticipant and fileId, but with the entity's own values, the same
        // ones the WHERE clause matches. A row therefore keeps its key. OR ABORT fails the
        // statement on a constraint violation.
        return "UPDATE OR ABORT `raceinfos` SET `idParticipant` = ?,`fileId` = ?,`totalDistance` = ?,`speed` = ?,`pace` = ? WHERE `idParticipant` = ? AND `fileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RaceInfoData value) {
        if (value.getIdParticipant() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getIdParticipant());
        }
        if (value.getFileId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFileId());
        }
        statement.bindDouble(3, value.getTotalDistance());
        statement.bindDouble(4, value.getSpeed());
        statement.bindDouble(5, value.getPace());
        // Positions 6 and 7 repeat the key for the WHERE clause. With idParticipant "a" and fileId
        // "f", only the row ("a", "f") is touched; if no such row exists, nothing changes.
        if (value.getIdParticipant() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getIdParticipant());
        }
        if (value.getFileId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFileId());
        }
      }
    };
  }

  @Override
  public Object insert(final RaceInfoData raceInfoData, final Continuation<? super Unit> $completion) {
    // Suspends the caller until the callable has run. The true argument asks Room to run it on its
    // transaction executor. The returned Object is, by the Kotlin suspend convention, either Unit
    // or the marker that the call suspended.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
          // back, so no partial write remains and the exception reaches the caller.
          __insertionAdapterOfRaceInfoData.insert(raceInfoData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final RaceInfoData raceInfoData, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle returns the number of changed rows, which is discarded. Updating a row that
          // does not exist completes without error.
          __updateAdapterOfRaceInfoData.handle(raceInfoData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<RaceInfoData> getRaceInfoData(final String idParticipant) {
    // DESC LIMIT 1 keeps the row with the greatest fileId in SQL ordering. For fileIds "f1" and
    // "f2" it returns "f2".
    final String _sql = "SELECT * FROM raceinfos WHERE idParticipant = ? ORDER BY fileId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null idParticipant is bound as NULL, which matches no row, so the LiveData holds null.
    if (idParticipant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idParticipant);
    }
    // While observed, the LiveData recomputes the latest row whenever raceinfos is invalidated,
    // for example after insert or update.
    return __db.getInvalidationTracker().createLiveData(new String[] {"raceinfos"}, false, new Callable<RaceInfoData>() {
      @Override
      public RaceInfoData call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfIdParticipant = CursorUtil.getColumnIndexOrThrow(_cursor, "idParticipant");
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfTotalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDistance");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfPace = CursorUtil.getColumnIndexOrThrow(_cursor, "pace");
          final RaceInfoData _result;
          // A participant with no rows yields null rather than an exception.
          if (_cursor.moveToFirst()) {
            final String _tmpIdParticipant;
            _tmpIdParticipant = _cursor.getString(_cursorIndexOfIdParticipant);
            final String _tmpFileId;
            _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
            final float _tmpTotalDistance;
            // The figures are written with bindDouble but read with getFloat to fit RaceInfoData's
            // float constructor arguments, so they come back at float precision.
            _tmpTotalDistance = _cursor.getFloat(_cursorIndexOfTotalDistance);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            final float _tmpPace;
            _tmpPace = _cursor.getFloat(_cursorIndexOfPace);
            _result = new RaceInfoData(_tmpIdParticipant,_tmpFileId,_tmpTotalDistance,_tmpSpeed,_tmpPace);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query object once this callable is garbage collected. It cannot be
        // released earlier because each invalidation reruns it.
        _statement.release();
      }
    });
  }
}
