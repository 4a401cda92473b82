/*
 * Persists one SplitResultData per participant and serves it to observers. insertAll writes a list
 * in one suspend transaction, and deleteByIdParticipant removes one participant's row on the
 * calling thread. getSplitResults, getSplitResultsFlow and getSplitResult return LiveData or Flow
 * objects that re-run their query whenever splitresults changes. Writes bind 58 parameters in
 * table order, and reads resolve the same 58 names once per cursor through __columnIndices and
 * rebuild each row in __readRow. The lists splits and additionalFields pass through __converters
 * as text in both directions.
 */
package de.cyverix.app.common.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.cyverix.app.common.dom.Split;
import de.cyverix.app.common.dom.SplitResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Read and write access to the splitresults table, one row per idParticipant. splits and
 * additionalFields are stored as JSON text through the converters.
 */
public final class SplitResultDao_Impl implements SplitResultDao {
  /**
   * The 58 column names in table order. __columnIndices turns position k here into position k of
   * the int array __readRow reads, so splits sits at 31 and additionalFields at 47 in both, and
   * insert parameter k + 1 writes the same column, e.g. parameter 32 for splits. A new column must
   * go into this array, the INSERT text, bind and __readRow at the same position.
   */
  private static final String[] __columnNames = {
      "idParticipant", "idMeeting", "meetingTitle", "meetingDate", "idRace", "raceTitle",
      "idEvent", "eventKey", "eventTitle", "startNo", "gimmick02", "firstname",
      "lastname", "title", "addressCity", "addressState", "addressCountry", "birthYear",
      "birthDate", "ageGroup", "finishTimeNetSeconds", "finishTimeNet", "finishTimeGrossSeconds", "finishTimeGross",
      "placeNoSex", "place", "placeAgeGroup", "nationality", "sex", "club",
      "company", "splits", "status", "disqual", "startTime", "startTimeSeconds",
      "startTimeNet", "startTimeNetSeconds", "startTimeGross", "startTimeGrossSeconds", "estimatedFinishTime", "estimatedKm",
      "estimatedValidUntilKm", "estimatedMetersH", "estimatedPosDateTimeLastChange", "estimatedPosSource", "totalKmPerHour", "additionalFields",
      "idTrack", "idPerson", "rounds", "displayName", "displayNameShort", "startGroup",
      "team", "startDateTime", "raceScheduledStartDateTime", "raceScheduledEndDateTime"
  };

  /**
   * Database that compiles the statements, opens the write transactions and owns the invalidation
   * tracker the observers use.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SplitResultData> __insertionAdapterOfSplitResultData;

  /**
   * One compiled DELETE reused by every deleteByIdParticipant call; each call acquires it and
   * releases it in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdParticipant;

  /**
   * Converts the splits and additionalFields lists to text and back; bind and __readRow share this
   * one instance.
   */
  private final Converters __converters = new Converters();

  public SplitResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSplitResultData = new EntityInsertionAdapter<SplitResultData>(__db) {
      @Override
      public String createQuery() {
        // A newer result for the same idParticipant replaces the stored row.
        return "INSERT OR REPLACE INTO `splitresults` (`idParticipant`,`idMeeting`,`meetingTitle`,`meetingDate`,`idRace`,`raceTitle`,`idEvent`,`eventKey`,`eventTitle`,`startNo`,`gimmick02`,`firstname`,`lastname`,`title`,`addressCity`,`addressState`,`addressCountry`,`birthYear`,`birthDate`,`ageGroup`,`finishTimeNetSeconds`,`finishTimeNet`,`finishTimeGrossSeconds`,`finishTimeGross`,`placeNoSex`,`place`,`placeAgeGroup`,`nationality`,`sex`,`club`,`company`,`splits`,`status`,`disqual`,`startTime`,`startTimeSeconds`,`startTimeNet`,`startTimeNetSeconds`,`startTimeGross`,`startTimeGrossSeconds`,`estimatedFinishTime`,`estimatedKm`,`estimatedValidUntilKm`,`estimatedMetersH`,`estimatedPosDateTimeLastChange`,`estimatedPosSource`,`totalKmPerHour`,`additionalFields`,`idTrack`,`idPerson`,`rounds`,`displayName`,`displayNameShort`,`startGroup`,`team`,`startDateTime`,`raceScheduledStartDateTime`,`raceScheduledEndDateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SplitResultData value) {
        // Each nullable field binds NULL when absent, so a missing value is stored as SQL NULL
        // rather than as an empty string or zero.
        if (value.getIdParticipant() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getIdParticipant());
        }
        if (value.getIdMeeting() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getIdMeeting());
        }
        if (value.getMeetingTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMeetingTitle());
        }
        if (value.getMeetingDate() == null) {
          statement.bindNull(4);
        } else {
          // meetingDate is a Long bound with bindLong; __readRow checks isNull before getLong, so
          // an absent date comes back as null, not 0.
          statement.bindLong(4, value.getMeetingDate());
        }
        if (value.getIdRace() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getIdRace());
        }
        if (value.getRaceTitle() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getRaceTitle());
        }
        if (value.getIdEvent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getIdEvent());
        }
        if (value.getEventKey() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getEventKey());
        }
        if (value.getEventTitle() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getEventTitle());
        }
        if (value.getStartNo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getStartNo());
        }
        if (value.getGimmick02() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getGimmick02());
        }
        if (value.getFirstname() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getFirstname());
        }
        if (value.getLastname() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getLastname());
        }
        if (value.getTitle() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getTitle());
        }
        if (value.getAddressCity() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getAddressCity());
        }
        if (value.getAddressState() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getAddressState());
        }
        if (value.getAddressCountry() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getAddressCountry());
        }
        if (value.getBirthYear() == null) {
          statement.bindNull(18);
        } else {
          // birthYear is an Integer written through bindLong and read back with getInt, while
          // birthDate stays a Long in both directions.
          statement.bindLong(18, value.getBirthYear());
        }
        if (value.getBirthDate() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, value.getBirthDate());
        }
        if (value.getAgeGroup() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getAgeGroup());
        }
        if (value.getFinishTimeNetSeconds() == null) {
          statement.bindNull(21);
        } else {
          // The seconds fields are Doubles bound with bindDouble; their text twins, such as
          // finishTimeNet, are separate columns, and nothing here keeps the two in step.
          statement.bindDouble(21, value.getFinishTimeNetSeconds());
        }
        if (value.getFinishTimeNet() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getFinishTimeNet());
        }
        if (value.getFinishTimeGrossSeconds() == null) {
          statement.bindNull(23);
        } else {
          statement.bindDouble(23, value.getFinishTimeGrossSeconds());
        }
        if (value.getFinishTimeGross() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, value.getFinishTimeGross());
        }
        if (value.getPlaceNoSex() == null) {
          statement.bindNull(25);
        } else {
          // The three place columns are Integers written with bindLong and read with getInt after
          // an isNull check.
          statement.bindLong(25, value.getPlaceNoSex());
        }
        if (value.getPlace() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, value.getPlace());
        }
        if (value.getPlaceAgeGroup() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, value.getPlaceAgeGroup());
        }
        if (value.getNationality() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.getNationality());
        }
        if (value.getSex() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.getSex());
        }
        if (value.getClub() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, value.getClub());
        }
        if (value.getCompany() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, value.getCompany());
        }
        // A null list is stored as NULL, so it reads back as null.
        final String _tmpSplits = value.getSplits() == null ? null : __converters.toStringFromListSplit(value.getSplits());
        // Parameter 32 receives the converter's text, not a list, so the column holds whatever
        // format Converters writes.
        if (_tmpSplits == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, _tmpSplits);
        }
        if (value.getStatus() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, value.getStatus());
        }
        if (value.getDisqual() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, value.getDisqual());
        }
        if (value.getStartTime() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, value.getStartTime());
        }
        if (value.getStartTimeSeconds() == null) {
          statement.bindNull(36);
        } else {
          // startTimeSeconds, startTimeNetSeconds and startTimeGrossSeconds follow the same Double
          // pattern as the finish times, each next to its text column.
          statement.bindDouble(36, value.getStartTimeSeconds());
        }
        if (value.getStartTimeNet() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, value.getStartTimeNet());
        }
        if (value.getStartTimeNetSeconds() == null) {
          statement.bindNull(38);
        } else {
          statement.bindDouble(38, value.getStartTimeNetSeconds());
        }
        if (value.getStartTimeGross() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, value.getStartTimeGross());
        }
        if (value.getStartTimeGrossSeconds() == null) {
          statement.bindNull(40);
        } else {
          statement.bindDouble(40, value.getStartTimeGrossSeconds());
        }
        if (value.getEstimatedFinishTime() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, value.getEstimatedFinishTime());
        }
        // estimatedKm is the only numeric field bound without a null check, since it is a
        // primitive double; __readRow likewise reads it without isNull.
        statement.bindDouble(42, value.getEstimatedKm());
        if (value.getEstimatedValidUntilKm() == null) {
          statement.bindNull(43);
        } else {
          statement.bindDouble(43, value.getEstimatedValidUntilKm());
        }
        if (value.getEstimatedMetersH() == null) {
          statement.bindNull(44);
        } else {
          statement.bindDouble(44, value.getEstimatedMetersH());
        }
        if (value.getEstimatedPosDateTimeLastChange() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, value.getEstimatedPosDateTimeLastChange());
        }
        if (value.getEstimatedPosSource() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, value.getEstimatedPosSource());
        }
        if (value.getTotalKmPerHour() == null) {
          statement.bindNull(47);
        } else {
          statement.bindDouble(47, value.getTotalKmPerHour());
        }
        // A null list is stored as NULL, so it reads back as null.
        final String _tmpAdditionalFields = value.getAdditionalFields() == null ? null : __converters.toStringFromListString(value.getAdditionalFields());
        if (_tmpAdditionalFields == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, _tmpAdditionalFields);
        }
        if (value.getIdTrack() == null) {
          statement.bindNull(49);
        } else {
          statement.bindString(49, value.getIdTrack());
        }
        if (value.getIdPerson() == null) {
          statement.bindNull(50);
        } else {
          statement.bindString(50, value.getIdPerson());
        }
        if (value.getRounds() == null) {
          statement.bindNull(51);
        } else {
          // rounds is a Double, bound with bindDouble and read with getDouble after an isNull
          // check.
          statement.bindDouble(51, value.getRounds());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(52);
        } else {
          statement.bindString(52, value.getDisplayName());
        }
        if (value.getDisplayNameShort() == null) {
          statement.bindNull(53);
        } else {
          statement.bindString(53, value.getDisplayNameShort());
        }
        if (value.getStartGroup() == null) {
          statement.bindNull(54);
        } else {
          statement.bindString(54, value.getStartGroup());
        }
        if (value.getTeam() == null) {
          statement.bindNull(55);
        } else {
          statement.bindString(55, value.getTeam());
        }
        if (value.getStartDateTime() == null) {
          statement.bindNull(56);
        } else {
          statement.bindString(56, value.getStartDateTime());
        }
        if (value.getRaceScheduledStartDateTime() == null) {
          statement.bindNull(57);
        } else {
          statement.bindString(57, value.getRaceScheduledStartDateTime());
        }
        if (value.getRaceScheduledEndDateTime() == null) {
          statement.bindNull(58);
        } else {
          // Parameter 58 is the last placeholder of the INSERT; the counts of placeholders,
          // columns and bindings must stay equal.
          statement.bindString(58, value.getRaceScheduledEndDateTime());
        }
      }
    };
    this.__preparedStmtOfDeleteByIdParticipant = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes one participant's row; deleteByIdParticipant binds its single parameter on each
        // use.
        final String _query = "DELETE FROM splitresults WHERE idParticipant = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<SplitResultData> splitResults, final Continuation<? super Unit> $completion) {
    // true makes Room run the callable in its transaction context, so the suspend call returns
    // only after the commit or the rollback.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // One transaction for the whole list: a failing row rolls back all of them.
        __db.beginTransaction();
        try {
          // Binds and runs the shared statement once per element, in list order; an empty list
          // commits a transaction that writes nothing.
          __insertionAdapterOfSplitResultData.insert(splitResults);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteByIdParticipant(final String idParticipation) {
    // Blocking call on the caller's thread; Room rejects it inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdParticipant.acquire();
    // The parameter is bound before the transaction starts, and a null idParticipation binds NULL
    // at 1.
    int _argIndex = 1;
    if (idParticipation == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idParticipation);
    }
    __db.beginTransaction();
    try {
      // An unknown idParticipation deletes nothing and is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the shared statement goes back even if
      // the delete throws.
      __preparedStmtOfDeleteByIdParticipant.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SplitResultData>> getSplitResults() {
    final String _sql = "SELECT * FROM splitresults";
    // No parameters, so the pooled query needs no binding before the LiveData takes it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs the query when it becomes active and again after each change to
    // splitresults; false means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"splitresults"}, false, new Callable<List<SplitResultData>>() {
      @Override
      public List<SplitResultData> call() {
        // __readList closes the cursor, so this callable needs no try block of its own.
        return __readList(DBUtil.query(__db, _statement, false));
      }

      @Override
      public void finalize() {
        // The pooled query is released only when the callable is finalized, because every re-run
        // needs it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<SplitResultData>> getSplitResultsFlow() {
    // No ORDER BY is given, so callers must not rely on the row order of either observer.
    final String _sql = "SELECT * FROM splitresults";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same query and table as getSplitResults, delivered as a Flow that re-emits on every change
    // to splitresults.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"splitresults"}, new Callable<List<SplitResultData>>() {
      @Override
      public List<SplitResultData> call() {
        return __readList(DBUtil.query(__db, _statement, false));
      }

      @Override
      public void finalize() {
        // Released on finalize for the same reason as in getSplitResults.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<SplitResultData> getSplitResult(final String idParticipant) {
    final String _sql = "SELECT * FROM splitresults WHERE idParticipant = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // One parameter, bound once, so the LiveData re-runs the query with the same idParticipant for
    // its whole life.
    int _argIndex = 1;
    if (idParticipant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idParticipant);
    }
    // Any change to splitresults re-runs the query; the LiveData emits null while the participant
    // has no row.
    return __db.getInvalidationTracker().createLiveData(new String[] {"splitresults"}, false, new Callable<SplitResultData>() {
      @Override
      public SplitResultData call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indices are resolved before moveToFirst, so a table missing any of the 58 names throws
          // even when the participant has no row.
          final int[] _indices = __columnIndices(_cursor);
          return _cursor.moveToFirst() ? __readRow(_cursor, _indices) : null;
        } finally {
          // Closed on every path, including a throw from the column lookup.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /** Reads every row of the cursor and closes it. */
  private List<SplitResultData> __readList(final Cursor _cursor) {
    try {
      final int[] _indices = __columnIndices(_cursor);
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<SplitResultData> _result = new ArrayList<SplitResultData>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while (_cursor.moveToNext()) {
        _result.add(__readRow(_cursor, _indices));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Resolves every name once per query rather than once per row; getColumnIndexOrThrow throws for
   * any name the cursor lacks.
   */
  private static int[] __columnIndices(final Cursor _cursor) {
    final int[] _indices = new int[__columnNames.length];
    for (int i = 0; i < __columnNames.length; i++) {
      _indices[i] = CursorUtil.getColumnIndexOrThrow(_cursor, __columnNames[i]);
    }
    return _indices;
  }

  /** The row at the cursor's position; _indices follow __columnNames. */
  private SplitResultData __readRow(final Cursor _cursor, final int[] _indices) {
    // Text columns need no null check because getString returns null for NULL; every nullable
    // number checks isNull first, since the Cursor getters return primitives.
    final String _tmpIdParticipant = _cursor.getString(_indices[0]);
    final String _tmpIdMeeting = _cursor.getString(_indices[1]);
    final String _tmpMeetingTitle = _cursor.getString(_indices[2]);
    // isNull, then getLong, the inverse of the bindLong at parameter 4.
    final Long _tmpMeetingDate = _cursor.isNull(_indices[3]) ? null : _cursor.getLong(_indices[3]);
    final String _tmpIdRace = _cursor.getString(_indices[4]);
    final String _tmpRaceTitle = _cursor.getString(_indices[5]);
    final String _tmpIdEvent = _cursor.getString(_indices[6]);
    final String _tmpEventKey = _cursor.getString(_indices[7]);
    final String _tmpEventTitle = _cursor.getString(_indices[8]);
    final String _tmpStartNo = _cursor.getString(_indices[9]);
    final String _tmpGimmick02 = _cursor.getString(_indices[10]);
    final String _tmpFirstname = _cursor.getString(_indices[11]);
    final String _tmpLastname = _cursor.getString(_indices[12]);
    final String _tmpTitle = _cursor.getString(_indices[13]);
    final String _tmpAddressCity = _cursor.getString(_indices[14]);
    final String _tmpAddressState = _cursor.getString(_indices[15]);
    final String _tmpAddressCountry = _cursor.getString(_indices[16]);
    // getInt reads the value that bind wrote with bindLong at parameter 18.
    final Integer _tmpBirthYear = _cursor.isNull(_indices[17]) ? null : _cursor.getInt(_indices[17]);
    final Long _tmpBirthDate = _cursor.isNull(_indices[18]) ? null : _cursor.getLong(_indices[18]);
    final String _tmpAgeGroup = _cursor.getString(_indices[19]);
    // Seconds fields come back as Double or null, paired with their text column read on the next
    // line.
    final Double _tmpFinishTimeNetSeconds = _cursor.isNull(_indices[20]) ? null : _cursor.getDouble(_indices[20]);
    final String _tmpFinishTimeNet = _cursor.getString(_indices[21]);
    final Double _tmpFinishTimeGrossSeconds = _cursor.isNull(_indices[22]) ? null : _cursor.getDouble(_indices[22]);
    final String _tmpFinishTimeGross = _cursor.getString(_indices[23]);
    // Place columns are read with getInt, the inverse of bindLong at parameters 25 to 27.
    final Integer _tmpPlaceNoSex = _cursor.isNull(_indices[24]) ? null : _cursor.getInt(_indices[24]);
    final Integer _tmpPlace = _cursor.isNull(_indices[25]) ? null : _cursor.getInt(_indices[25]);
    final Integer _tmpPlaceAgeGroup = _cursor.isNull(_indices[26]) ? null : _cursor.getInt(_indices[26]);
    final String _tmpNationality = _cursor.getString(_indices[27]);
    final String _tmpSex = _cursor.getString(_indices[28]);
    final String _tmpClub = _cursor.getString(_indices[29]);
    final String _tmpCompany = _cursor.getString(_indices[30]);
    final String _textSplits = _cursor.getString(_indices[31]);
    // Converters is called only for non-null text, so a NULL column gives a null list rather than
    // an empty one.
    final List<Split> _tmpSplits = _textSplits == null ? null : __converters.fromStringToListSplit(_textSplits);
    final String _tmpStatus = _cursor.getString(_indices[32]);
    final String _tmpDisqual = _cursor.getString(_indices[33]);
    final String _tmpStartTime = _cursor.getString(_indices[34]);
    // The start-time seconds at indices 35, 37 and 39 follow the same isNull-then-getDouble rule.
    final Double _tmpStartTimeSeconds = _cursor.isNull(_indices[35]) ? null : _cursor.getDouble(_indices[35]);
    final String _tmpStartTimeNet = _cursor.getString(_indices[36]);
    final Double _tmpStartTimeNetSeconds = _cursor.isNull(_indices[37]) ? null : _cursor.getDouble(_indices[37]);
    final String _tmpStartTimeGross = _cursor.getString(_indices[38]);
    final Double _tmpStartTimeGrossSeconds = _cursor.isNull(_indices[39]) ? null : _cursor.getDouble(_indices[39]);
    final String _tmpEstimatedFinishTime = _cursor.getString(_indices[40]);
    // A primitive double read with no isNull check, matching the unconditional bindDouble at
    // parameter 42.
    final double _tmpEstimatedKm = _cursor.getDouble(_indices[41]);
    final Double _tmpEstimatedValidUntilKm = _cursor.isNull(_indices[42]) ? null : _cursor.getDouble(_indices[42]);
    final Double _tmpEstimatedMetersH = _cursor.isNull(_indices[43]) ? null : _cursor.getDouble(_indices[43]);
    final String _tmpEstimatedPosDateTimeLastChange = _cursor.getString(_indices[44]);
    final String _tmpEstimatedPosSource = _cursor.getString(_indices[45]);
    final Double _tmpTotalKmPerHour = _cursor.isNull(_indices[46]) ? null : _cursor.getDouble(_indices[46]);
    final String _textAdditionalFields = _cursor.getString(_indices[47]);
    // Same NULL rule as splits: the text is converted only when present.
    final List<String> _tmpAdditionalFields = _textAdditionalFields == null ? null : __converters.fromStringToListString(_textAdditionalFields);
    final String _tmpIdTrack = _cursor.getString(_indices[48]);
    final String _tmpIdPerson = _cursor.getString(_indices[49]);
    final Double _tmpRounds = _cursor.isNull(_indices[50]) ? null : _cursor.getDouble(_indices[50]);
    final String _tmpDisplayName = _cursor.getString(_indices[51]);
    final String _tmpDisplayNameShort = _cursor.getString(_indices[52]);
    final String _tmpStartGroup = _cursor.getString(_indices[53]);
    final String _tmpTeam = _cursor.getString(_indices[54]);
    final String _tmpStartDateTime = _cursor.getString(_indices[55]);
    final String _tmpRaceScheduledStartDateTime = _cursor.getString(_indices[56]);
    final String _tmpRaceScheduledEndDateTime = _cursor.getString(_indices[57]);
    // Arguments follow __columnNames from idParticipant to raceScheduledEndDateTime, so a field
    // added at position k must also be passed at position k here.
    return new SplitResultData(_tmpIdParticipant,_tmpIdMeeting,_tmpMeetingTitle,_tmpMeetingDate,_tmpIdRace,_tmpRaceTitle,_tmpIdEvent,_tmpEventKey,_tmpEventTitle,_tmpStartNo,_tmpGimmick02,_tmpFirstname,_tmpLastname,_tmpTitle,_tmpAddressCity,_tmpAddressState,_tmpAddressCountry,_tmpBirthYear,_tmpBirthDate,_tmpAgeGroup,_tmpFinishTimeNetSeconds,_tmpFinishTimeNet,_tmpFinishTimeGrossSeconds,_tmpFinishTimeGross,_tmpPlaceNoSex,_tmpPlace,_tmpPlaceAgeGroup,_tmpNationality,_tmpSex,_tmpClub,_tmpCompany,_tmpSplits,_tmpStatus,_tmpDisqual,_tmpStartTime,_tmpStartTimeSeconds,_tmpStartTimeNet,_tmpStartTimeNetSeconds,_tmpStartTimeGross,_tmpStartTimeGrossSeconds,_tmpEstimatedFinishTime,_tmpEstimatedKm,_tmpEstimatedValidUntilKm,_tmpEstimatedMetersH,_tmpEstimatedPosDateTimeLastChange,_tmpEstimatedPosSource,_tmpTotalKmPerHour,_tmpAdditionalFields,_tmpIdTrack,_tmpIdPerson,_tmpRounds,_tmpDisplayName,_tmpDisplayNameShort,_tmpStartGroup,_tmpTeam,_tmpStartDateTime,_tmpRaceScheduledStartDateTime,_tmpRaceScheduledEndDateTime);
  }
}
