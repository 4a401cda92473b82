/*
 * Caches a config and a strings text per apiKey and idMeeting, using blocking Room calls only.
 * insert replaces the stored row through an INSERT OR REPLACE adapter, and deleteByObject removes
 * the row that matches both key fields of the object. getNextRequest and getByIdMeeting read that
 * row back, returning 0 or null when none is stored. __bindString and __bindKey turn null strings
 * into SQL NULL for writes and lookups alike.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Read and write access to the meetingconfig table, one row per apiKey and idMeeting. Every method
 * blocks.
 */
public final class MeetingConfigDao_Impl implements MeetingConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MeetingConfigData> __insertionAdapterOfMeetingConfigData;

  /**
   * Used only by deleteByObject, and it binds just the two key parameters.
   */
  private final EntityDeletionOrUpdateAdapter<MeetingConfigData> __deletionAdapterOfMeetingConfigData;

  public MeetingConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeetingConfigData = new EntityInsertionAdapter<MeetingConfigData>(__db) {
      @Override
      public String createQuery() {
        // A newer config of the same apiKey and idMeeting replaces the stored one.
        return "INSERT OR REPLACE INTO `meetingconfig` (`apiKey`,`idMeeting`,`nextRequest`,`config`,`strings`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MeetingConfigData value) {
        __bindString(statement, 1, value.getApiKey());
        __bindString(statement, 2, value.getIdMeeting());
        // nextRequest is bound unconditionally as a long; the four string columns go through
        // __bindString and may be stored as NULL.
        statement.bindLong(3, value.getNextRequest());
        __bindString(statement, 4, value.getConfig());
        __bindString(statement, 5, value.getStrings());
      }
    };
    this.__deletionAdapterOfMeetingConfigData = new EntityDeletionOrUpdateAdapter<MeetingConfigData>(__db) {
      @Override
      public String createQuery() {
        // Both key columns must match, so configs of other meetings under the same apiKey are
        // kept.
        return "DELETE FROM `meetingconfig` WHERE `apiKey` = ? AND `idMeeting` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MeetingConfigData value) {
        __bindString(statement, 1, value.getApiKey());
        __bindString(statement, 2, value.getIdMeeting());
      }
    };
  }

  /**
   * Chooses bindNull for a null value and bindString otherwise; the insert and delete adapters
   * share it.
   */
  private static void __bindString(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public long getNextRequest(final String apiKey, final String idMeeting) {
    final String _sql = "SELECT nextRequest FROM meetingconfig WHERE apiKey = ? AND idMeeting = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // apiKey goes to parameter 1 and idMeeting to parameter 2, matching the WHERE clause.
    __bindKey(_statement, apiKey, idMeeting);
    // Blocking read on the calling thread; Room refuses it inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // 0 when no row is stored, so the caller requests the config.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MeetingConfigData getByIdMeeting(final String apiKey, final String idMeeting) {
    // SELECT * is mapped by column name below, so the table's column order does not matter, but
    // all five names must exist.
    final String _sql = "SELECT * FROM meetingconfig WHERE apiKey = ? AND idMeeting = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindKey(_statement, apiKey, idMeeting);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "apiKey");
      final int _cursorIndexOfIdMeeting = CursorUtil.getColumnIndexOrThrow(_cursor, "idMeeting");
      final int _cursorIndexOfNextRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "nextRequest");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStrings = CursorUtil.getColumnIndexOrThrow(_cursor, "strings");
      // Null when no row is stored for the meeting.
      final MeetingConfigData _result;
      // Only the first row is read into the result.
      if (_cursor.moveToFirst()) {
        _result = new MeetingConfigData(_cursor.getString(_cursorIndexOfApiKey),
            _cursor.getString(_cursorIndexOfIdMeeting), _cursor.getLong(_cursorIndexOfNextRequest),
            _cursor.getString(_cursorIndexOfConfig), _cursor.getString(_cursorIndexOfStrings));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Shared by both lookups; with apiKey null and idMeeting set, it binds NULL at 1 and the string
   * at 2.
   */
  private static void __bindKey(RoomSQLiteQuery _statement, String apiKey, String idMeeting) {
    if (apiKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, apiKey);
    }
    if (idMeeting == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, idMeeting);
    }
  }

  @Override
  public long insert(final MeetingConfigData meetingConfigData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row; the transaction is committed only after this
      // call succeeds.
      final long _result = __insertionAdapterOfMeetingConfigData.insertAndReturnId(meetingConfigData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByObject(final MeetingConfigData meetingConfigData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by the object's apiKey and idMeeting; nextRequest, config and strings are ignored,
      // and a missing row is not an error.
      __deletionAdapterOfMeetingConfigData.handle(meetingConfigData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
