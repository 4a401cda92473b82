/*
 * Stores overlay category rows in the overlaycategories table and streams back the rows whose
 * idMeeting column equals a given value. insertAll writes a whole list through one reusable
 * insertion adapter inside a single transaction. findByIdMeeting returns a Flow whose query runs
 * again each time that table changes. One shared Converters instance turns the icon list into a
 * single text column on write and back into a list on read, and the two booleans are stored as the
 * integers 1 and 0.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.cyverix.app.map.dom.Icon;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class OverlayCategoryDao_Impl implements OverlayCategoryDao {
  private final RoomDatabase __db;

  /**
   * A single prepared INSERT that is reused for every entity in a batch. Its SQL text and its
   * binding rules are fixed when the DAO is constructed.
   */
  private final EntityInsertionAdapter<OverlayCategoryData> __insertionAdapterOfOverlayCategoryData;

  /**
   * The same Converters instance serves the write path (fromIconList) and the read path
   * (toIconList).
   */
  private final Converters __converters = new Converters();

  public OverlayCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOverlayCategoryData = new EntityInsertionAdapter<OverlayCategoryData>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an insert that conflicts with a unique or primary key constraint
        // deletes the old row and writes the new one instead of failing. Placeholders 1 to 8
        // follow the column list, and bind must use the same order.
        return "INSERT OR REPLACE INTO `overlaycategories` (`id`,`idMeeting`,`title`,`description`,`defaultActive`,`fixed`,`sortIndex`,`icons`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OverlayCategoryData value) {
        // Each nullable string is bound as SQL NULL when it is absent, because bindString does not
        // accept null.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getIdMeeting() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getIdMeeting());
        }
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDescription());
        }
        // Booleans are written as 1 or 0, so defaultActive true is stored as 1. The read path
        // turns any nonzero value back into true.
        final int _tmp = value.getDefaultActive() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1 = value.getFixed() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        statement.bindLong(7, value.getSortIndex());
        // The icon list is stored as one string. If the converter returns null, the column is
        // stored as NULL.
        final String _tmp_2 = __converters.fromIconList(value.getIcons());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
      }
    };
  }

  @Override
  public void insertAll(final List<OverlayCategoryData> overlayCategoryEntities) {
    // Room's guard against running this blocking transaction from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is inserted in list order. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the whole batch, so a list of 3 writes either 3 rows
      // or none. An empty list writes nothing and still commits.
      __insertionAdapterOfOverlayCategoryData.insert(overlayCategoryEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<OverlayCategoryData>> findByIdMeeting(final String idMeeting) {
    // A null idMeeting is bound as NULL. Since "idMeeting = NULL" is never true in SQL, that Flow
    // only ever emits empty lists.
    final String _sql = "SELECT * from overlaycategories WHERE idMeeting = ?";
    // This pooled query object must stay alive for as long as the Flow can rerun it. For that
    // reason it is released in finalize and not after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idMeeting == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idMeeting);
    }
    // The Flow runs the callable when collected and again after every write that invalidates
    // overlaycategories, emitting a fresh list each time. The false argument means the read is not
    // wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"overlaycategories"}, new Callable<List<OverlayCategoryData>>() {
      @Override
      public List<OverlayCategoryData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name once per run. A missing column throws rather than
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdMeeting = CursorUtil.getColumnIndexOrThrow(_cursor, "idMeeting");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDefaultActive = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultActive");
          final int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fixed");
          final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sortIndex");
          final int _cursorIndexOfIcons = CursorUtil.getColumnIndexOrThrow(_cursor, "icons");
          // The list is presized to the row count. No matching rows gives an empty list, never
          // null.
          final List<OverlayCategoryData> _result = new ArrayList<OverlayCategoryData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OverlayCategoryData _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpIdMeeting;
            _tmpIdMeeting = _cursor.getString(_cursorIndexOfIdMeeting);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final boolean _tmpDefaultActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDefaultActive);
            _tmpDefaultActive = _tmp != 0;
            final boolean _tmpFixed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFixed);
            _tmpFixed = _tmp_1 != 0;
            final int _tmpSortIndex;
            _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
            final List<Icon> _tmpIcons;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfIcons);
            // The stored string, which may be NULL, is passed to the converter to rebuild the icon
            // list.
            _tmpIcons = __converters.toIconList(_tmp_2);
            _item = new OverlayCategoryData(_tmpId,_tmpIdMeeting,_tmpTitle,_tmpDescription,_tmpDefaultActive,_tmpFixed,_tmpSortIndex,_tmpIcons);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a lookup or a conversion throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the query object to Room's pool once this callable is garbage collected.
        _statement.release();
      }
    });
  }
}
