/*
 * Stores StaticTime timetable rows, tagged by station, route, direction and day type, through a
 * Room database. insert writes a batch in one transaction. getSchedule returns the rows for one
 * station, route, direction and day type, sorted by order. deleteByStationAndRoute removes every
 * row for a station and route across all directions and day types. The query and the delete run
 * synchronously on the calling thread.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.zenravik.tehranbus.common.model.entity.StaticTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StaticTimeDao_Impl implements StaticTimeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StaticTime> __insertionAdapterOfStaticTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByStationAndRoute;

  public StaticTimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStaticTime = new EntityInsertionAdapter<StaticTime>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a StaticTime built with id 0 is inserted
        // with a NULL id while any other id is stored as given. order is quoted because ORDER is
        // an SQL keyword.
        return "INSERT OR ABORT INTO `StaticTime` (`id`,`staticTime`,`stationCode`,`routeCode`,`direction`,`dayType`,`order`,`validUntil`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StaticTime value) {
        // The value bound here is the one nullif compares with 0.
        stmt.bindLong(1, value.getId());
        if (value.getStaticTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStaticTime());
        }
        stmt.bindLong(3, value.getStationCode());
        stmt.bindLong(4, value.getRouteCode());
        if (value.getDirection() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDirection());
        }
        stmt.bindLong(6, value.getDayType());
        stmt.bindLong(7, value.getOrder());
        stmt.bindLong(8, value.getValidUntil());
      }
    };
    // Takes the station code then the route code. Acquired and released by
    // deleteByStationAndRoute.
    this.__preparedStmtOfDeleteByStationAndRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StaticTime\n"
                + "        WHERE stationCode=? AND routeCode=?\n"
                + "    ";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<StaticTime> staticTimes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict on any row throws before setTransactionSuccessful, so the whole batch is rolled
      // back.
      __insertionAdapterOfStaticTime.insert(staticTimes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<StaticTime> getSchedule(final int stationID, final int routeCode,
      final String direction, final int dayType) {
    // All four filters must match, and rows come back in ascending order. For example, stationID
    // 12, routeCode 5, direction "A" and dayType 1 return only rows with exactly those values,
    // lowest order first.
    final String _sql = "SELECT * FROM StaticTime\n"
            + "        WHERE stationCode=? AND routeCode=? AND direction=? AND dayType=?\n"
            + "        ORDER BY `order`\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // The stationID parameter is compared with the stationCode column.
    _statement.bindLong(_argIndex, stationID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, routeCode);
    _argIndex = 3;
    // A null direction binds NULL, and direction=NULL is never true, so the schedule then comes
    // back empty.
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, dayType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStaticTime = CursorUtil.getColumnIndexOrThrow(_cursor, "staticTime");
      final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfDayType = CursorUtil.getColumnIndexOrThrow(_cursor, "dayType");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "validUntil");
      // Sized from the row count. No match gives an empty list rather than null.
      final List<StaticTime> _result = new ArrayList<StaticTime>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StaticTime _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpStaticTime;
        if (_cursor.isNull(_cursorIndexOfStaticTime)) {
          _tmpStaticTime = null;
        } else {
          _tmpStaticTime = _cursor.getString(_cursorIndexOfStaticTime);
        }
        final int _tmpStationCode;
        _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        final int _tmpRouteCode;
        _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        final int _tmpDayType;
        _tmpDayType = _cursor.getInt(_cursorIndexOfDayType);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final long _tmpValidUntil;
        _tmpValidUntil = _cursor.getLong(_cursorIndexOfValidUntil);
        _item = new StaticTime(_tmpId,_tmpStaticTime,_tmpStationCode,_tmpRouteCode,_tmpDirection,_tmpDayType,_tmpOrder,_tmpValidUntil);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByStationAndRoute(final int stationCode, final int routeCode) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction opens. The statement is released after
    // endTransaction in finally, so it returns to the pool even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStationAndRoute.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, stationCode);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, routeCode);
    __db.beginTransaction();
    try {
      // Matching no rows deletes nothing and is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByStationAndRoute.release(_stmt);
    }
  }
}
