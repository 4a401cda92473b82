/*
 * Keeps one polyline string per fileStartTime in the polylines table, with a lastModified
 * timestamp that Converters turns into text and back into a DateTime. Writes go through two
 * reusable shared statements. insertPolyline adds a row but leaves an existing one untouched, and
 * updatePolyline rewrites polyline and lastModified on the row with a matching fileStartTime, so
 * writing a new value for a key that may or may not exist takes both calls. Reads come in three
 * forms: a LiveData list that refreshes on table changes, a blocking list, and a blocking
 * single-row lookup. Both list reads are ordered by fileStartTime ascending.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public final class PolylineDao_Impl implements PolylineDao {
  private final RoomDatabase __db;

  /**
   * A compiled UPDATE reused across calls. acquire hands out the cached statement and release
   * returns it, so every acquire below is paired with a release in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePolyline;

  /**
   * A compiled INSERT OR IGNORE, handled with the same acquire and release pairing as the update
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfInsertPolyline;

  private final Converters __converters = new Converters();

  public PolylineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdatePolyline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is polyline, lastModified, fileStartTime. This differs from the
        // method's parameter order, so the bind steps set each index explicitly.
        final String _query = "UPDATE polylines SET polyline = ?,  lastModified = ? WHERE fileStartTime = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertPolyline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE keeps a row whose fileStartTime already exists unchanged, as the DAO states.
        final String _query = "INSERT OR IGNORE INTO polylines (fileStartTime, polyline, lastModified) VALUES (?, ?, ?)";
        return _query;
      }
    };
  }

  @Override
  public void updatePolyline(final String polyline, final String fileStartTime,
      final DateTime lastModified) {
    __db.assertNotSuspendingTransaction();
    // The statement must be released in the finally block below, even if binding or execution
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePolyline.acquire();
    int _argIndex = 1;
    if (polyline == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, polyline);
    }
    _argIndex = 2;
    // lastModified is converted to text first. A null converter result is stored as NULL.
    final String _tmp = __converters.dateToString(lastModified);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    // A null fileStartTime makes the WHERE clause match nothing, so the update changes no rows.
    if (fileStartTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileStartTime);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded. updatePolyline("p", "x", t) with no row for "x"
      // therefore leaves the table unchanged and reports nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction in the same finally block, so the statement returns to
      // the cache even when execution throws.
      __preparedStmtOfUpdatePolyline.release(_stmt);
    }
  }

  @Override
  public void insertPolyline(final String fileStartTime, final String polyline,
      final DateTime lastModified) {
    __db.assertNotSuspendingTransaction();
    // Bind order here is fileStartTime, polyline, lastModified. This matches the INSERT column
    // list and, unlike the update, the parameter order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertPolyline.acquire();
    int _argIndex = 1;
    if (fileStartTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileStartTime);
    }
    _argIndex = 2;
    if (polyline == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, polyline);
    }
    _argIndex = 3;
    final String _tmp = __converters.dateToString(lastModified);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      // The result of executeInsert is discarded, so the caller cannot tell an inserted row from
      // an ignored one.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertPolyline.release(_stmt);
    }
  }

  @Override
  public LiveData<List<PolylineData>> getAll() {
    final String _sql = "SELECT * FROM polylines ORDER BY fileStartTime ASC";
    // The query takes no arguments, hence a binding count of 0. It lives as long as the LiveData
    // and is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While observed, the LiveData recomputes the list whenever polylines is invalidated,
    // including after insertPolyline or updatePolyline through this database. The false argument
    // means no transaction wraps the read.
    return __db.getInvalidationTracker().createLiveData(new String[] {"polylines"}, false, new Callable<List<PolylineData>>() {
      @Override
      public List<PolylineData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are resolved by name once per run, and a missing one throws.
          final int _cursorIndexOfFileStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime");
          final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final List<PolylineData> _result = new ArrayList<PolylineData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PolylineData _item;
            final String _tmpFileStartTime;
            _tmpFileStartTime = _cursor.getString(_cursorIndexOfFileStartTime);
            final String _tmpPolyline;
            _tmpPolyline = _cursor.getString(_cursorIndexOfPolyline);
            final DateTime _tmpLastModified;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLastModified);
            // The stored text, possibly NULL, is handed to the converter to rebuild the DateTime.
            _tmpLastModified = __converters.fromDatetime(_tmp);
            _item = new PolylineData(_tmpFileStartTime,_tmpPolyline,_tmpLastModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<PolylineData> getAllSynchron() {
    // Same query as getAll, but run once on the calling thread and returned directly, with no
    // change tracking.
    final String _sql = "SELECT * FROM polylines ORDER BY fileStartTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard against this blocking read running from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfFileStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime");
      final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      // Presized to the row count. An empty table yields an empty list.
      final List<PolylineData> _result = new ArrayList<PolylineData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PolylineData _item;
        final String _tmpFileStartTime;
        _tmpFileStartTime = _cursor.getString(_cursorIndexOfFileStartTime);
        final String _tmpPolyline;
        _tmpPolyline = _cursor.getString(_cursorIndexOfPolyline);
        final DateTime _tmpLastModified;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLastModified);
        _tmpLastModified = __converters.fromDatetime(_tmp);
        _item = new PolylineData(_tmpFileStartTime,_tmpPolyline,_tmpLastModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is released right after its single run, unlike the LiveData path, which
      // keeps it until finalize.
      _statement.release();
    }
  }

  @Override
  public PolylineData findByFileStartTime(final String key) {
    // A null key is bound as NULL, which matches no row, so the method returns null.
    final String _sql = "SELECT * FROM polylines WHERE fileStartTime = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfFileStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fileStartTime");
      final int _cursorIndexOfPolyline = CursorUtil.getColumnIndexOrThrow(_cursor, "polyline");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final PolylineData _result;
      // Only the first row of the cursor is read. With no matching row the result is null, so
      // findByFileStartTime("x") returns null when there is no row for "x".
      if (_cursor.moveToFirst()) {
        final String _tmpFileStartTime;
        _tmpFileStartTime = _cursor.getString(_cursorIndexOfFileStartTime);
        final String _tmpPolyline;
        _tmpPolyline = _cursor.getString(_cursorIndexOfPolyline);
        final DateTime _tmpLastModified;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLastModified);
        _tmpLastModified = __converters.fromDatetime(_tmp);
        _result = new PolylineData(_tmpFileStartTime,_tmpPolyline,_tmpLastModified);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query object are freed here, whether or not reading
      // succeeded.
      _cursor.close();
      _statement.release();
    }
  }
}
