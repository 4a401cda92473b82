/*
 * Stores map overlay rows in the overlays table and streams back the rows whose idCategory column
 * equals a given value. insertAll writes a list through one prepared INSERT OR REPLACE inside a
 * single transaction. findByIdMeeting filters on idCategory and returns a Flow that requeries
 * whenever overlays changes. Coordinates travel as plain doubles. The icon list is flattened to
 * text and rebuilt through a shared Converters instance.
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

public final class OverlayDao_Impl implements OverlayDao {
  private final RoomDatabase __db;

  /**
   * One prepared INSERT reused for every entity in a batch. Its bind order is fixed to the column
   * list below.
   */
  private final EntityInsertionAdapter<OverlayData> __insertionAdapterOfOverlayData;

  /**
   * The same Converters instance serves fromIconList on write and toIconList on read.
   */
  private final Converters __converters = new Converters();

  public OverlayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOverlayData = new EntityInsertionAdapter<OverlayData>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders map in order to the ten listed columns. OR REPLACE replaces an existing
        // row only when the insert conflicts with a unique or primary key constraint of the table;
        // otherwise it adds a row.
        return "INSERT OR REPLACE INTO `overlays` (`idCategory`,`title`,`titleShort`,`description`,`descriptionHtml`,`contactUrl`,`contactPhone`,`lat`,`lng`,`icons`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, OverlayData value) {
        // Positions 1 to 7 are nullable strings, and each one is bound as NULL when absent,
        // because bindString does not accept null.
        if (value.getIdCategory() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getIdCategory());
        }
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getTitleShort() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitleShort());
        }
        if (value.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDescription());
        }
        if (value.getDescriptionHtml() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDescriptionHtml());
        }
        if (value.getContactUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getContactUrl());
        }
        if (value.getContactPhone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getContactPhone());
        }
        // lat and lng are primitives and are always bound, so these two columns are never written
        // as NULL.
        statement.bindDouble(8, value.getLat());
        statement.bindDouble(9, value.getLng());
        // The icon list becomes one string. A null converter result is stored as NULL at position
        // 10.
        final String _tmp = __converters.fromIconList(value.getIcons());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
      }
    };
  }

  @Override
  public void insertAll(final List<OverlayData> overlayEntities) {
    // Room's guard against running this blocking transaction from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction. An exception on any entity skips setTransactionSuccessful,
      // so endTransaction rolls back every row of the batch. An empty list commits without
      // writing.
      __insertionAdapterOfOverlayData.insert(overlayEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<OverlayData>> findByIdMeeting(final String idCategory) {
    // A null idCategory is bound as NULL. "idCategory = NULL" is never true in SQL, so the Flow
    // emits only empty lists.
    final String _sql = "SELECT * from overlays WHERE idCategory = ?";
    // The query object is kept for the life of the Flow and released in finalize, because each
    // invalidation reruns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idCategory == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idCategory);
    }
    // Only writes to overlays trigger a rerun; changes to other tables, such as overlaycategories,
    // do not. The false argument means the read runs without a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"overlays"}, new Callable<List<OverlayData>>() {
      @Override
      public List<OverlayData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indexes are resolved by column name once per run, and a missing column throws.
          final int _cursorIndexOfIdCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "idCategory");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTitleShort = CursorUtil.getColumnIndexOrThrow(_cursor, "titleShort");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDescriptionHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionHtml");
          final int _cursorIndexOfContactUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUrl");
          final int _cursorIndexOfContactPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPhone");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfIcons = CursorUtil.getColumnIndexOrThrow(_cursor, "icons");
          // Presized to the row count. An empty result yields an empty list rather than null.
          final List<OverlayData> _result = new ArrayList<OverlayData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OverlayData _item;
            final String _tmpIdCategory;
            _tmpIdCategory = _cursor.getString(_cursorIndexOfIdCategory);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTitleShort;
            _tmpTitleShort = _cursor.getString(_cursorIndexOfTitleShort);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpDescriptionHtml;
            _tmpDescriptionHtml = _cursor.getString(_cursorIndexOfDescriptionHtml);
            final String _tmpContactUrl;
            _tmpContactUrl = _cursor.getString(_cursorIndexOfContactUrl);
            final String _tmpContactPhone;
            _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
            final double _tmpLat;
            // Coordinates are read with getDouble, the same width they were bound with.
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            final double _tmpLng;
            _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            final List<Icon> _tmpIcons;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfIcons);
            // The stored icon string, possibly NULL, goes to the converter to rebuild the list.
            _tmpIcons = __converters.toIconList(_tmp);
            // Arguments must follow OverlayData's parameter order. Swapping two adjacent strings,
            // such as title and titleShort, would still compile but store the values in the wrong
            // fields.
            _item = new OverlayData(_tmpIdCategory,_tmpTitle,_tmpTitleShort,_tmpDescription,_tmpDescriptionHtml,_tmpContactUrl,_tmpContactPhone,_tmpLat,_tmpLng,_tmpIcons);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or conversion throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query object once this callable is garbage collected.
        _statement.release();
      }
    });
  }
}
