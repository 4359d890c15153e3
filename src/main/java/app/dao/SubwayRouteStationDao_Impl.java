/*
 * Implements SubwayRouteStationDao over a Room database, storing the links between subway routes
 * and their stations and reading routes joined through those links. Writes use an insert adapter
 * and a shared delete statement built once in the constructor, and each write runs in its own
 * transaction so that a failure rolls it back. Reads bind their parameters into a pooled query,
 * run it, and map cursor rows to model objects. They always close the cursor and return the query
 * to the pool in a finally block. Each DAO method first asserts that it is not called while a
 * suspending transaction holds the connection.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.SubwayRouteStation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubwayRouteStationDao_Impl implements SubwayRouteStationDao {
  // Runs every query and transaction, and is passed to each adapter so that their statements are
  // compiled against the same database.
  private final RoomDatabase database;

  // Built once and reused for every row of a batch; it binds the id, routeID, stationID and
  // stationOrder columns in that order.
  private final EntityInsertionAdapter<SubwayRouteStation> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<SubwayRouteStation> deleteAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public SubwayRouteStationDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<SubwayRouteStation>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id is 0 is inserted without
        // an explicit id value. OR ABORT makes a constraint violation throw, which leaves the
        // surrounding transaction in insert() unsuccessful.
        return "INSERT OR ABORT INTO `SubwayRouteStation` (`id`,`routeID`,`stationID`,`stationOrder`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SubwayRouteStation entity) {
        statement.bindLong(1, entity.getId());
        // Nullable route, station and order values are bound as SQL NULL. Unboxing them straight
        // into bindLong would throw a NullPointerException on null.
        if (entity.getRouteID() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getRouteID());
        }
        if (entity.getStationID() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getStationID());
        }
        if (entity.getStationOrder() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStationOrder());
        }
      }
    };
    // Matches rows by primary id only; every other field of the entity is ignored when deleting.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SubwayRouteStation>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SubwayRouteStation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SubwayRouteStation entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // The compiled statement is lent out through acquire and must be handed back with release, so
    // that later calls can reuse it.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SubwayRouteStation";
        return _query;
      }
    };
  }

  // No type converters are needed because every column bound or read here is a plain number or
  // string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<SubwayRouteStation> subwayRouteStations) {
    // Room rejects blocking calls made while a suspending transaction owns the connection, so the
    // check runs before the transaction is opened.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All rows go in one transaction. If any insert throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back every row of the list. An empty list just opens and commits
      // an empty transaction.
      insertAdapter.insert(subwayRouteStations);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Deletes every row with no condition; the affected-row count is not used.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // The statement is released after the transaction ends, inside finally, so it goes back for
      // reuse even when the delete throws.
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<Route.SubwayRoute> getRoutes(final String search, final String routeCode) {
    // The same search pattern is bound to both name columns and routeCode to the code column, and
    // a row matches if any of the three LIKE tests holds. Patterns are used exactly as given, so
    // callers must add their own % wildcards. A null argument makes its LIKE test NULL, which
    // never selects the row. For example, "%Park%" with a null routeCode finds routes whose origin
    // or destination contains Park.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SubwayRoute\n" + "        WHERE SubwayRoute.originationName LIKE ?\n" + "        OR SubwayRoute.destinationName LIKE ?\n" + "        OR RouteCode LIKE ?", 3);
    int _argIndex = 1;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, search);
    }
    _argIndex = 3;
    if (routeCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeCode);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // With SELECT * the column order is not fixed, so columns are located by name; a missing
      // column throws instead of yielding an index of -1.
      final int _cursorIndexOfRouteID = CursorUtil.getColumnIndexOrThrow(_cursor, "routeID");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOriginationName = CursorUtil.getColumnIndexOrThrow(_cursor, "originationName");
      final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationName");
      final int _cursorIndexOfVertices = CursorUtil.getColumnIndexOrThrow(_cursor, "vertices");
      final int _cursorIndexOfRouteType = CursorUtil.getColumnIndexOrThrow(_cursor, "routeType");
      // The list is sized from the row count so that adding rows does not grow it.
      final List<Route.SubwayRoute> _result = new ArrayList<Route.SubwayRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Route.SubwayRoute _item;
        _item = new Route.SubwayRoute();
        final long _tmpRouteID;
        // routeID is read as a primitive long with no null check, unlike the nullable columns that
        // follow.
        _tmpRouteID = _cursor.getLong(_cursorIndexOfRouteID);
        _item.setRouteID(_tmpRouteID);
        final Integer _tmpRouteCode;
        if (_cursor.isNull(_cursorIndexOfRouteCode)) {
          _tmpRouteCode = null;
        } else {
          _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        }
        _item.setRouteCode(_tmpRouteCode);
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        _item.setDirection(_tmpDirection);
        final String _tmpOriginationName;
        if (_cursor.isNull(_cursorIndexOfOriginationName)) {
          _tmpOriginationName = null;
        } else {
          _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        }
        _item.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        if (_cursor.isNull(_cursorIndexOfDestinationName)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        }
        _item.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        if (_cursor.isNull(_cursorIndexOfVertices)) {
          _tmpVertices = null;
        } else {
          _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        }
        _item.setVertices(_tmpVertices);
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _item.setRouteType(_tmpRouteType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping throws, so
      // neither leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RouteForStationModel> getRoutesForStation(final int stationCode) {
    // stationCode is bound three times: it is echoed back as a constant stationCode column, it
    // limits the favorite join to this station, and it selects this station's route links. The
    // left join keeps routes that have no favorite row, and IFNULL turns their missing flag into
    // 0. isBus is the constant 0, so every result is marked as a subway route. Rows are sorted by
    // routeCode.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT r.routeID,r.routeCode,r.direction,r.routeType,r.originationName,r.destinationName,r.vertices, ? as stationCode,0 as isBus, IFNULL(f.isFavorite,0) as isFavorite\n" + "            FROM SubwayRouteStation rs\n" + "            INNER JOIN SubwayRoute r ON rs.routeId = r.routeID\n" + "            LEFT JOIN Favorite f ON f.routeCode = r.routeCode AND f.stationCode = ? AND f.direction = r.direction\n" + "            WHERE rs.stationID = ?\n" + "            ORDER BY r.routeCode\n" + "            ", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 3;
    _statement.bindLong(_argIndex, stationCode);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<RouteForStationModel> _result = new ArrayList<RouteForStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteForStationModel _item;
        final long _tmpRouteID_1;
        // Columns are read by position, so these indexes must follow the order of the SELECT list,
        // from 0 for routeID to 9 for isFavorite.
        _tmpRouteID_1 = _cursor.getLong(0);
        final int _tmpRouteCode;
        _tmpRouteCode = _cursor.getInt(1);
        final String _tmpDirection;
        if (_cursor.isNull(2)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(2);
        }
        final int _tmpRouteType;
        _tmpRouteType = _cursor.getInt(3);
        final String _tmpOriginationName;
        if (_cursor.isNull(4)) {
          _tmpOriginationName = null;
        } else {
          _tmpOriginationName = _cursor.getString(4);
        }
        final String _tmpDestinationName;
        if (_cursor.isNull(5)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(5);
        }
        final String _tmpVertices;
        if (_cursor.isNull(6)) {
          _tmpVertices = null;
        } else {
          _tmpVertices = _cursor.getString(6);
        }
        final int _tmpStationCode;
        _tmpStationCode = _cursor.getInt(7);
        final boolean _tmpIsBus;
        final int _tmp;
        _tmp = _cursor.getInt(8);
        // SQLite has no boolean type, so any nonzero integer reads as true; the constant 0
        // selected for isBus always gives false.
        _tmpIsBus = _tmp != 0;
        final boolean _tmpIsFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(9);
        _tmpIsFavorite = _tmp_1 != 0;
        // The constructor takes routeType after vertices, and isFavorite before isBus, which
        // differs from the column order read above.
        _item = new RouteForStationModel(_tmpRouteID_1,_tmpRouteCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName,_tmpVertices,_tmpRouteType,_tmpStationCode,_tmpIsFavorite,_tmpIsBus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RouteStationModel> getStationsOfRoute(final long routeCode) {
    // The routeCode argument is compared with SubwayRouteStation.routeID. The inner join drops
    // links whose station row is missing. With no ORDER BY, the rows are not guaranteed to follow
    // the route, so stationOrder is returned for callers to sort by.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT SubwayRouteStation.stationOrder,SubwayStation.stationID as stationCode,SubwayStation.stationName , SubwayStation.latitude , SubwayStation.longitude\n" + "            FROM SubwayRouteStation\n" + "            INNER JOIN SubwayStation ON SubwayRouteStation.stationID = SubwayStation.stationID\n" + "            WHERE SubwayRouteStation.routeID = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeCode);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<RouteStationModel> _result = new ArrayList<RouteStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStationModel _item;
        final Integer _tmpStationOrder;
        if (_cursor.isNull(0)) {
          _tmpStationOrder = null;
        } else {
          _tmpStationOrder = _cursor.getInt(0);
        }
        final Integer _tmpStationCode;
        if (_cursor.isNull(1)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(1);
        }
        final String _tmpStationName;
        if (_cursor.isNull(2)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(2);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(3);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(4);
        // Only the order, code, name and coordinates come from the query; every other model field
        // is passed as null.
        _item = new RouteStationModel(_tmpStationOrder,_tmpStationCode,_tmpStationName,null,_tmpLatitude,_tmpLongitude,null,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Route.SubwayRoute findRouteWithType(final int routeCode, final String direction, final int stationCode) {
    // All three conditions must hold. Because direction is compared with =, a null direction binds
    // NULL and matches no row, giving a null result. routeType is not selected, so this method
    // never sets it on the returned route.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n" + "            FROM SubwayRouteStation\n" + "            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n" + "            WHERE SubwayRoute.routeCode = ? AND SubwayRouteStation.stationID = ? AND SubwayRoute.direction = ?", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 3;
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Route.SubwayRoute _result;
      // Only the first matching row is mapped and any further matches are ignored; an empty result
      // yields null.
      if (_cursor.moveToFirst()) {
        _result = new Route.SubwayRoute();
        final long _tmpRouteID;
        _tmpRouteID = _cursor.getLong(0);
        _result.setRouteID(_tmpRouteID);
        final Integer _tmpRouteCode;
        if (_cursor.isNull(1)) {
          _tmpRouteCode = null;
        } else {
          _tmpRouteCode = _cursor.getInt(1);
        }
        _result.setRouteCode(_tmpRouteCode);
        final String _tmpDirection;
        if (_cursor.isNull(2)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(2);
        }
        _result.setDirection(_tmpDirection);
        final String _tmpOriginationName;
        if (_cursor.isNull(3)) {
          _tmpOriginationName = null;
        } else {
          _tmpOriginationName = _cursor.getString(3);
        }
        _result.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        if (_cursor.isNull(4)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(4);
        }
        _result.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        if (_cursor.isNull(5)) {
          _tmpVertices = null;
        } else {
          _tmpVertices = _cursor.getString(5);
        }
        _result.setVertices(_tmpVertices);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
