/*
 * Caches one JSON config and its next request time per apiKey, using blocking Room calls only.
 * insert writes through an INSERT OR REPLACE adapter, deleteByObject removes the row whose apiKey
 * matches the given object, and getNextRequest and getByApiKey read that row back. Each write
 * opens its own transaction; each read takes a pooled query and releases it in finally.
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
 * Read and write access to the globalconfig table, one row per apiKey. Every method blocks.
 */
public final class GlobalConfigDao_Impl implements GlobalConfigDao {
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT once, and insert reuses it on each call.
   */
  private final EntityInsertionAdapter<GlobalConfigData> __insertionAdapterOfGlobalConfigData;

  private final EntityDeletionOrUpdateAdapter<GlobalConfigData> __deletionAdapterOfGlobalConfigData;

  public GlobalConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGlobalConfigData = new EntityInsertionAdapter<GlobalConfigData>(__db) {
      @Override
      public String createQuery() {
        // A row with the same apiKey is replaced.
        return "INSERT OR REPLACE INTO `globalconfig` (`apiKey`,`nextRequest`,`json`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GlobalConfigData value) {
        if (value.getApiKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getApiKey());
        }
        // nextRequest is a primitive long and is always bound, so only apiKey and json can be
        // stored as NULL.
        statement.bindLong(2, value.getNextRequest());
        if (value.getJson() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getJson());
        }
      }
    };
    this.__deletionAdapterOfGlobalConfigData = new EntityDeletionOrUpdateAdapter<GlobalConfigData>(__db) {
      @Override
      public String createQuery() {
        // Only apiKey is bound; nextRequest and json of the passed object play no part in finding
        // the row.
        return "DELETE FROM `globalconfig` WHERE `apiKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GlobalConfigData value) {
        if (value.getApiKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getApiKey());
        }
      }
    };
  }

  @Override
  public long getNextRequest(final String apiKey) {
    final String _sql = "SELECT nextRequest FROM globalconfig WHERE apiKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (apiKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, apiKey);
    }
    // Room rejects this blocking read when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // 0 when no row is stored for apiKey, so the caller requests the config.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor closes, on both the normal and the exception
      // path.
      _statement.release();
    }
  }

  @Override
  public GlobalConfigData getByApiKey(final String apiKey) {
    final String _sql = "SELECT apiKey, nextRequest, json FROM globalconfig WHERE apiKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (apiKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, apiKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indices are looked up by name before the cursor moves, so a missing column throws
      // even when no row exists.
      final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "apiKey");
      final int _cursorIndexOfNextRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "nextRequest");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      // Null when no row is stored for apiKey.
      final GlobalConfigData _result;
      if (_cursor.moveToFirst()) {
        _result = new GlobalConfigData(_cursor.getString(_cursorIndexOfApiKey),
            _cursor.getLong(_cursorIndexOfNextRequest), _cursor.getString(_cursorIndexOfJson));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(final GlobalConfigData globalConfigData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the written row.
      final long _result = __insertionAdapterOfGlobalConfigData.insertAndReturnId(globalConfigData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits only when setTransactionSuccessful was reached; if the insert throws, the write is
      // rolled back and the exception reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByObject(final GlobalConfigData globalConfigData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by apiKey alone; when no row matches, nothing changes and no error is raised.
      __deletionAdapterOfGlobalConfigData.handle(globalConfigData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
