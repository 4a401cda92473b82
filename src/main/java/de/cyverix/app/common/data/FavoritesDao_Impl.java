/*
 * Stores favorites, rows that pair a participantId with a meetingId plus display and topic
 * strings, in a Room table named favorites. Writes use an insertion adapter or shared statements
 * built once in the constructor; each write binds its arguments, runs in a transaction and then
 * releases its shared statement so it can be reused. Methods taking a Continuation run their
 * Callable through CoroutinesRoom.execute off the caller's thread. Flow methods re-run their query
 * whenever the favorites table changes. The plain methods query synchronously and assert they are
 * not inside a suspending Room transaction.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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
 * Every method reads or writes only the favorites table, and all data lives in the database; the
 * fields below are fixed at construction and shared by all calls.
 */
public final class FavoritesDao_Impl implements FavoritesDao {
  /**
   * Database behind every query, transaction and shared statement here; CoroutinesRoom also uses
   * it to dispatch the suspend calls and to watch the table for the Flow methods.
   */
  private final RoomDatabase __db;

  /**
   * Owns the INSERT used by insert; its bind step fills all seven columns from one Favorite on
   * each call.
   */
  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  /**
   * Shared compiled DELETE for one meeting and participant pair. Each use goes acquire, bind,
   * execute, release; while it stays acquired, other acquire calls compile a fresh statement
   * instead of reusing it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Shared DELETE of every row for one meetingId, used only by deleteAllByMeeting.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByMeeting;

  /**
   * Shared DELETE with no WHERE clause, used by deleteAll; it needs no binding.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared UPDATE used by setPushNotificationTopicName, the only write here that runs on the
   * caller's thread instead of through CoroutinesRoom.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetPushNotificationTopicName;

  public FavoritesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that clashes on a unique or primary key
        // and insert this one, so inserting the same favorite twice leaves one row with the newer
        // values instead of throwing.
        return "INSERT OR REPLACE INTO `favorites` (`participantId`,`meetingId`,`displayName`,`displayNameShort`,`club`,`eventKey`,`pushNotificationTopicName`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Favorite value) {
        // Bind positions are 1-based and follow the column list above. A null field binds NULL.
        if (value.getParticipantId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getParticipantId());
        }
        if (value.getMeetingId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getMeetingId());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDisplayName());
        }
        if (value.getDisplayNameShort() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDisplayNameShort());
        }
        if (value.getClub() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getClub());
        }
        if (value.getEventKey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getEventKey());
        }
        if (value.getPushNotificationTopicName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getPushNotificationTopicName());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is meetingId and 2 is participantId, the order deleteById binds them in.
        final String _query = "DELETE FROM favorites WHERE meetingId = ? AND participantId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByMeeting = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorites WHERE meetingId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches every row, so the favorites of all meetings are removed.
        final String _query = "DELETE FROM favorites";
        return _query;
      }
    };
    this.__preparedStmtOfSetPushNotificationTopicName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // topicName is placeholder 1 and participantId is placeholder 2. Every meeting's row of
        // the participant gets the topic.
        final String _query = "UPDATE favorites SET pushNotificationTopicName = ? WHERE participantId = ?";
        return _query;
      }
    };
  }

  /**
   * Writes one favorite and resumes the caller with the rowid the insert returns. Passing true for
   * inTransaction makes CoroutinesRoom.execute dispatch the Callable to Room's transaction
   * executor.
   */
  @Override
  public Object insert(final Favorite favorite, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls the insert back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfFavorite.insertAndReturnId(favorite);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the favorite of one participant in one meeting. A null id binds NULL, and since
   * meetingId = NULL is never true in SQL, a null argument deletes nothing.
   */
  @Override
  public Object deleteById(final String meetingId, final String participantId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound before the transaction opens; release sits in the same finally as
        // endTransaction, so the shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        if (meetingId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, meetingId);
        }
        if (participantId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, participantId);
        }
        __db.beginTransaction();
        try {
          // The deleted-row count is discarded: deleting a pair that is not stored is not an error
          // and still completes with Unit.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Removes all favorites of one meeting, for example every participant saved under meeting m1,
   * while rows of other meetings stay. A null meetingId matches no rows.
   */
  @Override
  public Object deleteAllByMeeting(final String meetingId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByMeeting.acquire();
        if (meetingId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, meetingId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllByMeeting.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Clears the table in one statement; any Flow from getAll, getAll(meetingId) or getAllIds
   * re-runs its query afterwards, since all of them observe the favorites table.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns a cold Flow that runs SELECT * when collected and again whenever Room sees the
   * favorites table change, each time emitting a fresh list of the whole table.
   */
  @Override
  public Flow<List<Favorite>> getAll() {
    final String _sql = "SELECT * FROM favorites";
    // The 0 is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"favorites"}, new Callable<List<Favorite>>() {
      @Override
      public List<Favorite> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indexes are resolved by column name on each run, so the column order of SELECT * does
          // not matter, and a missing column throws instead of being read from the wrong position.
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfMeetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingId");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameShort = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameShort");
          final int _cursorIndexOfClub = CursorUtil.getColumnIndexOrThrow(_cursor, "club");
          final int _cursorIndexOfEventKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eventKey");
          final int _cursorIndexOfPushNotificationTopicName = CursorUtil.getColumnIndexOrThrow(_cursor, "pushNotificationTopicName");
          // Sized to the row count; an empty table emits an empty list, never null.
          final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Favorite _item;
            final String _tmpParticipantId;
            _tmpParticipantId = _cursor.getString(_cursorIndexOfParticipantId);
            final String _tmpMeetingId;
            _tmpMeetingId = _cursor.getString(_cursorIndexOfMeetingId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpDisplayNameShort;
            _tmpDisplayNameShort = _cursor.getString(_cursorIndexOfDisplayNameShort);
            final String _tmpClub;
            _tmpClub = _cursor.getString(_cursorIndexOfClub);
            final String _tmpEventKey;
            _tmpEventKey = _cursor.getString(_cursorIndexOfEventKey);
            final String _tmpPushNotificationTopicName;
            _tmpPushNotificationTopicName = _cursor.getString(_cursorIndexOfPushNotificationTopicName);
            // Values follow the same column order the INSERT binds them in, so a column added to
            // the table needs matching changes in the INSERT, its bind step, and the mapping here,
            // in the next getAll and in getById.
            _item = new Favorite(_tmpParticipantId,_tmpMeetingId,_tmpDisplayName,_tmpDisplayNameShort,_tmpClub,_tmpEventKey,_tmpPushNotificationTopicName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // _statement is built once, outside call(), and reused by every run of call(). release() is
      // therefore invoked only when this Callable is finalized, not after each query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Like getAll but limited to one meeting. meetingId is bound once, before the Flow exists, so
   * every re-run uses that same value and following another meeting needs a new Flow. A null
   * meetingId yields empty lists.
   */
  @Override
  public Flow<List<Favorite>> getAll(final String meetingId) {
    final String _sql = "SELECT * FROM favorites WHERE meetingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind positions are 1-based; position 1 is the only placeholder.
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"favorites"}, new Callable<List<Favorite>>() {
      @Override
      public List<Favorite> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
          final int _cursorIndexOfMeetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingId");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameShort = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameShort");
          final int _cursorIndexOfClub = CursorUtil.getColumnIndexOrThrow(_cursor, "club");
          final int _cursorIndexOfEventKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eventKey");
          final int _cursorIndexOfPushNotificationTopicName = CursorUtil.getColumnIndexOrThrow(_cursor, "pushNotificationTopicName");
          final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Favorite _item;
            final String _tmpParticipantId;
            _tmpParticipantId = _cursor.getString(_cursorIndexOfParticipantId);
            final String _tmpMeetingId;
            _tmpMeetingId = _cursor.getString(_cursorIndexOfMeetingId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpDisplayNameShort;
            _tmpDisplayNameShort = _cursor.getString(_cursorIndexOfDisplayNameShort);
            final String _tmpClub;
            _tmpClub = _cursor.getString(_cursorIndexOfClub);
            final String _tmpEventKey;
            _tmpEventKey = _cursor.getString(_cursorIndexOfEventKey);
            final String _tmpPushNotificationTopicName;
            _tmpPushNotificationTopicName = _cursor.getString(_cursorIndexOfPushNotificationTopicName);
            _item = new Favorite(_tmpParticipantId,_tmpMeetingId,_tmpDisplayName,_tmpDisplayNameShort,_tmpClub,_tmpEventKey,_tmpPushNotificationTopicName);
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

  /**
   * Emits just the participant ids of one meeting, re-querying on each change to the favorites
   * table; for example rows (p1,m1), (p2,m1) and (p3,m2) give [p1, p2] for m1.
   */
  @Override
  public Flow<List<String>> getAllIds(final String meetingId) {
    final String _sql = "SELECT participantId FROM favorites WHERE meetingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"favorites"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Column 0 is the right one because the SELECT names only participantId.
            _item = _cursor.getString(0);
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

  /**
   * Blocking, one-shot form of getAllIds: it runs on the caller's thread and returns a list at
   * once instead of a Flow.
   */
  @Override
  public List<String> getAllIdsStatic(final String meetingId) {
    final String _sql = "SELECT participantId FROM favorites WHERE meetingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    // Throws when this thread is inside a transaction opened by a suspending Room call, so this
    // blocking read cannot run there.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Flow queries, this statement serves a single query, so it is released right
      // after the cursor closes, even if reading failed.
      _statement.release();
    }
  }

  /**
   * Returns the favorite for one participant in one meeting, or null when no row matches.
   */
  @Override
  public Favorite getById(final String meetingId, final String participantId) {
    final String _sql = "SELECT * FROM favorites WHERE participantId = ? AND meetingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The SQL lists participantId first, so the binds follow the SQL and run in the reverse of the
    // parameter order; swapping them would match nothing whenever the two ids differ.
    int _argIndex = 1;
    if (participantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, participantId);
    }
    _argIndex = 2;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfParticipantId = CursorUtil.getColumnIndexOrThrow(_cursor, "participantId");
      final int _cursorIndexOfMeetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "meetingId");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfDisplayNameShort = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameShort");
      final int _cursorIndexOfClub = CursorUtil.getColumnIndexOrThrow(_cursor, "club");
      final int _cursorIndexOfEventKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eventKey");
      final int _cursorIndexOfPushNotificationTopicName = CursorUtil.getColumnIndexOrThrow(_cursor, "pushNotificationTopicName");
      final Favorite _result;
      // Only the first row is read; with no ORDER BY, which row comes first is not fixed if
      // several match.
      if (_cursor.moveToFirst()) {
        final String _tmpParticipantId;
        _tmpParticipantId = _cursor.getString(_cursorIndexOfParticipantId);
        final String _tmpMeetingId;
        _tmpMeetingId = _cursor.getString(_cursorIndexOfMeetingId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpDisplayNameShort;
        _tmpDisplayNameShort = _cursor.getString(_cursorIndexOfDisplayNameShort);
        final String _tmpClub;
        _tmpClub = _cursor.getString(_cursorIndexOfClub);
        final String _tmpEventKey;
        _tmpEventKey = _cursor.getString(_cursorIndexOfEventKey);
        final String _tmpPushNotificationTopicName;
        _tmpPushNotificationTopicName = _cursor.getString(_cursorIndexOfPushNotificationTopicName);
        _result = new Favorite(_tmpParticipantId,_tmpMeetingId,_tmpDisplayName,_tmpDisplayNameShort,_tmpClub,_tmpEventKey,_tmpPushNotificationTopicName);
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
   * Counts every favorite across all meetings, so a participant stored under two meetings counts
   * twice.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM favorites";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) returns one row even for an empty table, giving 0, so the else branch is only a
      // fallback.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT(participantId) skips rows whose participantId is NULL, so the result can be lower than
   * the number of rows stored for the meeting.
   */
  @Override
  public int count(final String meetingId) {
    final String _sql = "SELECT COUNT(participantId) FROM favorites WHERE meetingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows for one pair: with rows (p1,m1) and (p2,m1), count(m1, p1) is 1 and count(m1,
   * p3) is 0. A null for either id always gives 0.
   */
  @Override
  public int count(final String meetingId, final String participantId) {
    final String _sql = "SELECT COUNT(participantId) FROM favorites WHERE meetingId = ? AND participantId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, meetingId);
    }
    _argIndex = 2;
    if (participantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, participantId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a participant's topic with no meeting filter. When the participant has rows in
   * several meetings, only the first row returned is read, and no ORDER BY decides which one that
   * is.
   */
  @Override
  public String getPushNotificationTopicName(final String participantId) {
    final String _sql = "SELECT pushNotificationTopicName FROM favorites WHERE participantId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (participantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, participantId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Null when no row matches or when the first matching row has no topic name.
      final String _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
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
   * Sets or clears the topic for one participant. It runs synchronously on the caller's thread,
   * unlike the suspend writes, so the caller decides which thread does the write.
   */
  @Override
  public void setPushNotificationTopicName(final String participantId, final String topicName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetPushNotificationTopicName.acquire();
    // A null topicName clears the column on the matching rows, while a null participantId matches
    // no row and changes nothing.
    int _argIndex = 1;
    if (topicName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, topicName);
    }
    _argIndex = 2;
    if (participantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, participantId);
    }
    __db.beginTransaction();
    try {
      // Changes every matching row, one for each meeting the participant is stored under, inside a
      // single transaction so they are updated together.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran; release then hands the shared
      // statement back for the next call.
      __db.endTransaction();
      __preparedStmtOfSetPushNotificationTopicName.release(_stmt);
    }
  }
}
