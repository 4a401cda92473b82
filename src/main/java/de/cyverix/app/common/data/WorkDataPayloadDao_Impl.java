/*
 * Stores and deletes WorkDataPayloadData rows, each an id and a text payload, in the
 * `workdatapayload` table, and reads one row back by SQLite row id. Every method blocks on the
 * caller's thread inside its own transaction or query. The row id that insert returns can be
 * passed to getByRowId to fetch the same row. deleteByObject matches the row by its id.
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

public final class WorkDataPayloadDao_Impl implements WorkDataPayloadDao {
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<WorkDataPayloadData> __insertionAdapterOfWorkDataPayloadData;

   /**
    * Used only for deletes. It binds just the id, so the payload of the object passed in plays no
    * part in which row is removed.
    */
   private final EntityDeletionOrUpdateAdapter<WorkDataPayloadData> __deletionAdapterOfWorkDataPayloadData;

   public WorkDataPayloadDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfWorkDataPayloadData = new EntityInsertionAdapter<WorkDataPayloadData>(__db) {
         @Override
         public String createQuery() {
            // nullif turns a bound id of 0 into NULL. An object with id 0 is inserted with a NULL
            // id, while one with id 7 is inserted with id 7, or replaces an existing row 7.
            return "INSERT OR REPLACE INTO `workdatapayload` (`id`,`payload`) VALUES (nullif(?, 0),?)";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, WorkDataPayloadData value) {
            stmt.bindLong(1, value.getId());
            if (value.getPayload() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getPayload());
            }
         }
      };
      this.__deletionAdapterOfWorkDataPayloadData = new EntityDeletionOrUpdateAdapter<WorkDataPayloadData>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `workdatapayload` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement stmt, WorkDataPayloadData value) {
            stmt.bindLong(1, value.getId());
         }
      };
   }

   @Override
   public long insert(final WorkDataPayloadData workDataPayload) {
      // Checks that the call is not made inside a suspending transaction, since this method opens
      // its own blocking transaction on the current thread.
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // Returns the SQLite row id of the written row, which is the value getByRowId expects.
         final long _result = __insertionAdapterOfWorkDataPayloadData.insertAndReturnId(workDataPayload);
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public void deleteByObject(final WorkDataPayloadData workDataPayload) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // Deletes the row whose id equals the object's id. If no such row exists, nothing changes
         // and no error is raised.
         __deletionAdapterOfWorkDataPayloadData.handle(workDataPayload);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public WorkDataPayloadData getByRowId(final long rowId) {
      // Matches on SQLite's rowId rather than the id column, so it pairs with the value that
      // insert returns.
      final String _sql = "Select * from workdatapayload where rowId = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, rowId);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false);
      try {
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
         final WorkDataPayloadData _result;
         // Only the first row is read. When no row matches, the caller gets null rather than an
         // exception.
         if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPayload;
            _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
            _result = new WorkDataPayloadData(_tmpId,_tmpPayload);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         // Released right after the single read, because this query is not kept for later runs.
         _statement.release();
      }
   }
}
