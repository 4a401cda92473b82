package de.cyverix.app.common.data;

import a0.a_2;

import android.database.Cursor;

import androidx.fragment.app.n0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import r1.e_2;
import r1.k_2;
import r1.m_2;
import r1.p_2;

import t1.b_2;

import vd.c_2;

import w1.f_2;

import xa.d_2;

/**
 * Data access for the favorites table. Every filtered query and delete selects rows by meetingId,
 * and single rows by meetingId together with participantId.
 */
public final class FavoritesDao_Impl implements FavoritesDao {
  private final k_2 __db;

  private final e_2<Favorite> __insertionAdapterOfFavorite;

  private final p_2 __preparedStmtOfDeleteById;

  private final p_2 __preparedStmtOfDeleteAllByMeeting;

  private final p_2 __preparedStmtOfDeleteAll;

  public FavoritesDao_Impl(final k_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new e_2<Favorite>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that hits a uniqueness conflict instead of failing.
        // The column order here fixes the bind positions 1 to 7 used in bind().
        return "INSERT OR REPLACE INTO `favorites` (`participantId`,`meetingId`,`displayName`,`displayNameShort`,`club`,`eventKey`,`pushNotificationTopicName`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final v1.e_2 statement, final Favorite value) {
        // Bind positions are 1-based and follow the column list above. A null field takes the call
        // with the index alone. A non-null field passes the value and then the index.
        if (value.getParticipantId() == null) {
          ((w1.e_2) statement).h(1);
        } else {
          ((w1.e_2) statement).m(value.getParticipantId(), 1);
        }
        if (value.getMeetingId() == null) {
          ((w1.e_2) statement).h(2);
        } else {
          ((w1.e_2) statement).m(value.getMeetingId(), 2);
        }
        if (value.getDisplayName() == null) {
          ((w1.e_2) statement).h(3);
        } else {
          ((w1.e_2) statement).m(value.getDisplayName(), 3);
        }
        if (value.getDisplayNameShort() == null) {
          ((w1.e_2) statement).h(4);
        } else {
          ((w1.e_2) statement).m(value.getDisplayNameShort(), 4);
        }
        if (value.getClub() == null) {
          ((w1.e_2) statement).h(5);
        } else {
          ((w1.e_2) statement).m(value.getClub(), 5);
        }
        if (value.getEventKey() == null) {
          ((w1.e_2) statement).h(6);
        } else {
          ((w1.e_2) statement).m(value.getEventKey(), 6);
        }
        if (value.getPushNotificationTopicName() == null) {
          ((w1.e_2) statement).h(7);
        } else {
          ((w1.e_2) statement).m(value.getPushNotificationTopicName(), 7);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new p_2(__db) {
      @Override
      public String createQuery() {
        // meetingId is placeholder 1 and participantId is placeholder 2, matching the binding
        // order in deleteById.
        final String _query = "DELETE FROM favorites WHERE meetingId = ? AND participantId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByMeeting = new p_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorites WHERE meetingId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new p_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorites";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final Favorite favorite, final d_2<? super Long> $completion) {
    return a_2.N(__db, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // endTransaction runs in finally. If insertAndReturnId throws, setTransactionSuccessful is
        // skipped and the exception still reaches the caller.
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

  @Override
  public Object deleteById(final String meetingId, final String participantId,
      final d_2<? super ta.k_2> $completion) {
    return a_2.N(__db, new Callable<ta.k_2>() {
      @Override
      public ta.k_2 call() throws Exception {
        // The statement is taken from a holder shared by every deleteById call. It is released in
        // finally, after the transaction ends, so a failed delete still hands it back.
        final v1.e_2 _stmt = __preparedStmtOfDeleteById.acquire();
        if (meetingId == null) {
          ((w1.e_2) _stmt).h(1);
        } else {
          ((w1.e_2) _stmt).m(meetingId, 1);
        }
        if (participantId == null) {
          ((w1.e_2) _stmt).h(2);
        } else {
          ((w1.e_2) _stmt).m(participantId, 2);
        }
        __db.beginTransaction();
        try {
          ((f_2) _stmt).y();
          __db.setTransactionSuccessful();
          return ta.k_2.a;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllByMeeting(final String meetingId,
      final d_2<? super ta.k_2> $completion) {
    return a_2.N(__db, new Callable<ta.k_2>() {
      @Override
      public ta.k_2 call() throws Exception {
        // Same acquire, bind, execute and release order as deleteById, with meetingId as the only
        // placeholder.
        final v1.e_2 _stmt = __preparedStmtOfDeleteAllByMeeting.acquire();
        if (meetingId == null) {
          ((w1.e_2) _stmt).h(1);
        } else {
          ((w1.e_2) _stmt).m(meetingId, 1);
        }
        __db.beginTransaction();
        try {
          ((f_2) _stmt).y();
          __db.setTransactionSuccessful();
          return ta.k_2.a;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllByMeeting.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final d_2<? super ta.k_2> $completion) {
    return a_2.N(__db, new Callable<ta.k_2>() {
      @Override
      public ta.k_2 call() throws Exception {
        // No placeholders, so the statement goes straight into the transaction and removes every
        // row for all meetings.
        final v1.e_2 _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          ((f_2) _stmt).y();
          __db.setTransactionSuccessful();
          return ta.k_2.a;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public c_2<List<Favorite>> getAll() {
    final String _sql = "SELECT * FROM favorites";
    final m_2 _statement = m_2.f(_sql, 0);
    // The table name passed here must list every table the query reads: favorites only.
    return a_2.L(__db, new String[]{"favorites"}, new Callable<List<Favorite>>() {
      @Override
      public List<Favorite> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false);
        try {
          // Column positions are looked up by name once, before the loop. This keeps reading
          // independent of the column order that SELECT * returns.
          final int _cursorIndexOfParticipantId = n0.q(_cursor, "participantId");
          final int _cursorIndexOfMeetingId = n0.q(_cursor, "meetingId");
          final int _cursorIndexOfDisplayName = n0.q(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameShort = n0.q(_cursor, "displayNameShort");
          final int _cursorIndexOfClub = n0.q(_cursor, "club");
          final int _cursorIndexOfEventKey = n0.q(_cursor, "eventKey");
          final int _cursorIndexOfPushNotificationTopicName = n0.q(_cursor, "pushNotificationTopicName");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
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

      // _statement is built once, outside call(), and reused by every run of call(). y() is
      // therefore invoked only when this Callable is finalized, not after each query.
      @Override
      public void finalize() {
        _statement.y();
      }
    });
  }

  @Override
  public c_2<List<Favorite>> getAll(final String meetingId) {
    final String _sql = "SELECT * FROM favorites WHERE meetingId = ?";
    final m_2 _statement = m_2.f(_sql, 1);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(meetingId, _argIndex);
    }
    return a_2.L(__db, new String[]{"favorites"}, new Callable<List<Favorite>>() {
      @Override
      public List<Favorite> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false);
        try {
          final int _cursorIndexOfParticipantId = n0.q(_cursor, "participantId");
          final int _cursorIndexOfMeetingId = n0.q(_cursor, "meetingId");
          final int _cursorIndexOfDisplayName = n0.q(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameShort = n0.q(_cursor, "displayNameShort");
          final int _cursorIndexOfClub = n0.q(_cursor, "club");
          final int _cursorIndexOfEventKey = n0.q(_cursor, "eventKey");
          final int _cursorIndexOfPushNotificationTopicName = n0.q(_cursor, "pushNotificationTopicName");
          // Same row mapping as the unfiltered getAll, but limited to rows of one meeting.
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
        _statement.y();
      }
    });
  }

  @Override
  public c_2<List<String>> getAllIds(final String meetingId) {
    final String _sql = "SELECT participantId FROM favorites WHERE meetingId = ?";
    final m_2 _statement = m_2.f(_sql, 1);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(meetingId, _argIndex);
    }
    return a_2.L(__db, new String[]{"favorites"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Only participantId is selected, so it is always column 0.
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
        _statement.y();
      }
    });
  }

  @Override
  public List<String> getAllIdsStatic(final String meetingId) {
    final String _sql = "SELECT participantId FROM favorites WHERE meetingId = ?";
    final m_2 _statement = m_2.f(_sql, 1);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(meetingId, _argIndex);
    }
    // Unlike getAllIds, this runs on the caller's thread and returns a plain list. The statement
    // serves one query, so it is released right after the cursor closes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false);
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
      _statement.y();
    }
  }

  @Override
  public Favorite getById(final String meetingId, final String participantId) {
    // The SQL puts participantId first. It therefore binds at position 1 and meetingId at 2, the
    // reverse of the parameter order.
    final String _sql = "SELECT * FROM favorites WHERE participantId = ? AND meetingId = ?";
    final m_2 _statement = m_2.f(_sql, 2);
    int _argIndex = 1;
    if (participantId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(participantId, _argIndex);
    }
    _argIndex = 2;
    if (meetingId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(meetingId, _argIndex);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfParticipantId = n0.q(_cursor, "participantId");
      final int _cursorIndexOfMeetingId = n0.q(_cursor, "meetingId");
      final int _cursorIndexOfDisplayName = n0.q(_cursor, "displayName");
      final int _cursorIndexOfDisplayNameShort = n0.q(_cursor, "displayNameShort");
      final int _cursorIndexOfClub = n0.q(_cursor, "club");
      final int _cursorIndexOfEventKey = n0.q(_cursor, "eventKey");
      final int _cursorIndexOfPushNotificationTopicName = n0.q(_cursor, "pushNotificationTopicName");
      final Favorite _result;
      // Only the first matching row is read. The method returns null when no row matches.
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
      _statement.y();
    }
  }

  @Override
  public int count() {
    // COUNT(*) includes rows whose participantId is NULL. The 0 fallback is used only if the
    // cursor has no row.
    final String _sql = "SELECT COUNT(*) FROM favorites";
    final m_2 _statement = m_2.f(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false);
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
      _statement.y();
    }
  }

  @Override
  public int count(final String meetingId) {
    // COUNT(participantId) skips rows with a NULL participantId, so it can be lower than count()
    // restricted to the same meeting.
    final String _sql = "SELECT COUNT(participantId) FROM favorites WHERE meetingId = ?";
    final m_2 _statement = m_2.f(_sql, 1);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(meetingId, _argIndex);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false);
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
      _statement.y();
    }
  }

  @Override
  public int count(final String meetingId, final String participantId) {
    // A result above zero means at least one favorite matches this meeting and participant. The
    // placeholder order matches deleteById, not getById.
    final String _sql = "SELECT COUNT(participantId) FROM favorites WHERE meetingId = ? AND participantId = ?";
    final m_2 _statement = m_2.f(_sql, 2);
    int _argIndex = 1;
    if (meetingId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(meetingId, _argIndex);
    }
    _argIndex = 2;
    if (participantId == null) {
      _statement.h(_argIndex);
    } else {
      _statement.t(participantId, _argIndex);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b_2.b(__db, _statement, false);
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
      _statement.y();
    }
  }
}
