/*
 * Reads and writes rows of the `tracks` table and maps them to and from TrackData. Each row holds
 * a track id, a CSS color string, an encoded polyline and a meeting id. The two finders bind their
 * arguments once into a pooled statement and hand a callable to CoroutinesRoom.createFlow, which
 * runs the query again whenever the `tracks` table is reported as changed. A later insertAll
 * therefore makes any open flow emit fresh results. Reads and writes share one database handle,
 * and writes go through a single insertion adapter built in the constructor.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TrackDao_Impl implements TrackDao {
  /**
   * Database handle used by every query and by the insertion adapter.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAll call.
   */
  private final EntityInsertionAdapter<TrackData> __insertionAdapterOfTrackData;

  public TrackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackData = new EntityInsertionAdapter<TrackData>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with an existing row on a unique or primary key
        // replaces that row instead of failing the insert.
        return "INSERT OR REPLACE INTO `tracks` (`trackId`,`colorCss`,`encodedPolyline`,`meetingId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackData value) {
        // Placeholders are 1-based and follow the column order in the INSERT text. A null property
        // is bound with bindNull instead of bindString.
        if (value.getTrackId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackId());
        }
        if (value.getColorCss() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getColorCss());
        }
        if (value.getEncodedPolyline() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEncodedPolyline());
        }
        if (value.getMeetingId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMeetingId());
        }
      }
    };
  }

  @Override
  public Flow<List<TrackData>> findAllByMeetingId(String meetingId) {
    final String _sql = "SELECT * FROM tracks where meetingId = ?";
    // The statement comes from a shared pool with room for one argument. It is not released after
    // the first run, because the flow reruns it on each table change. It goes back to the pool
    // only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null meetingId is bound as NULL, and since `meetingId = NULL` is never true in SQL, the
    // flow then emits only empty lists.
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    // Only the `tracks` table is observed. Any write to it makes the flow run call() again and
    // emit a new list, even if the rows for this meeting did not change.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"tracks"}, new Callable<List<TrackData>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<TrackData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name on each run, so reading does not depend on column
          // order. A missing column throws rather than filling the wrong field.
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfColorCss = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCss");
          final int _cursorIndexOfEncodedPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedPolyline");
          final int _cursorIndexOfMeetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingId");
          // The list is sized from the row count: three matching rows yield three TrackData, and
          // no match yields an empty list, not null.
          final List<TrackData> _result = new ArrayList<TrackData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrackData _item;
            final String _tmpTrackId;
            _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
            final String _tmpColorCss;
            _tmpColorCss = _cursor.getString(_cursorIndexOfColorCss);
            final String _tmpEncodedPolyline;
            _tmpEncodedPolyline = _cursor.getString(_cursorIndexOfEncodedPolyline);
            final String _tmpMeetingId;
            _tmpMeetingId = _cursor.getString(_cursorIndexOfMeetingId);
            _item = new TrackData(_tmpTrackId,_tmpColorCss,_tmpEncodedPolyline,_tmpMeetingId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so a mapping failure does not leak it. The statement
          // itself stays held for later runs.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flow<TrackData> findByMeetingIdAndTrackId(String meetingId, String trackId) {
    // meetingId is bound at position 1 and trackId at position 2. A null for either one can never
    // match, as in findAllByMeetingId.
    final String _sql = "SELECT * FROM tracks WHERE meetingId = ? and trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    _argIndex = 2;
    if (trackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackId);
    }
    // A subscriber waiting on a track that does not exist yet gets no emission at all. The first
    // insert of a matching row produces its first value.
    return FlowKt.filterNotNull(CoroutinesRoom.createFlow(__db, false, new String[]{"tracks"}, new Callable<TrackData>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public TrackData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfColorCss = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCss");
          final int _cursorIndexOfEncodedPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedPolyline");
          final int _cursorIndexOfMeetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingId");
          final TrackData _result;
          // Only the first row is read and any extra rows are ignored. No match yields null, which
          // the returned flow does not emit.
          if(_cursor.moveToFirst()) {
            final String _tmpTrackId;
            _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
            final String _tmpColorCss;
            _tmpColorCss = _cursor.getString(_cursorIndexOfColorCss);
            final String _tmpEncodedPolyline;
            _tmpEncodedPolyline = _cursor.getString(_cursorIndexOfEncodedPolyline);
            final String _tmpMeetingId;
            _tmpMeetingId = _cursor.getString(_cursorIndexOfMeetingId);
            _result = new TrackData(_tmpTrackId,_tmpColorCss,_tmpEncodedPolyline,_tmpMeetingId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }));
  }

  @Override
  public Object insertAll(final List<TrackData> tracks, Continuation<? super Unit> $completion) {
    // Passing true runs the callable in the database's transaction context and completes
    // $completion with Unit when it returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
        // call. So five tracks are stored together or not at all.
        __db.beginTransaction();
        try {
          // The adapter binds and executes the REPLACE statement once per element. An empty list
          // commits an empty transaction.
          __insertionAdapterOfTrackData.insert(tracks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
