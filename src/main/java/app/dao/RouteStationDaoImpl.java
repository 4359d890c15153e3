/*
 * Implements RouteStationDao on a Room database with fixed SQL over BusRouteStation and the
 * BusRoute, BusStation and Favorite tables it joins. Every write method follows one pattern:
 * assert no suspending transaction, begin a transaction, run the insert adapter or a DELETE, mark
 * success, end. Reads acquire a pooled RoomSQLiteQuery, bind arguments by position and run it
 * through DBUtil.query. They map each cursor row into a model object, then close the cursor and
 * release the query in finally. The join queries read columns by fixed position, so each index
 * block must track its SELECT list.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.entity.BusRouteStation;
import com.zenravik.tehranbus.common.model.entity.Route;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RouteStationDaoImpl implements RouteStationDao {
  /**
   * Database that every statement and transaction here runs on.
   */
  private final RoomDatabase __db;

  /**
   * Binds and runs the INSERT for each BusRouteStation passed to insertAll.
   */
  private final EntityInsertionAdapter<BusRouteStation> __insertionAdapterOfBusRouteStation;

  private final EntityDeletionOrUpdateAdapter<BusRouteStation> __deletionAdapterOfBusRouteStation;

  /**
   * Shared DELETE FROM BusRouteStation statement, reused across deleteAll calls through acquire
   * and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RouteStationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusRouteStation = new EntityInsertionAdapter<BusRouteStation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL; if id is the table's INTEGER PRIMARY KEY, SQLite
        // then assigns a fresh value. A nonzero id is inserted as given, and under OR ABORT a
        // conflicting one throws.
        return "INSERT OR ABORT INTO `BusRouteStation` (`id`,`routeID`,`stationCode`,`stationOrder`,`issLastStation`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusRouteStation value) {
        // id is a primitive and is always bound; the other four columns are nullable and go in as
        // NULL when their getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getRouteID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRouteID());
        }
        if (value.getStationCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getStationCode());
        }
        if (value.getStationOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStationOrder());
        }
        if (value.getIssLastStation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getIssLastStation());
        }
      }
    };
    this.__deletionAdapterOfBusRouteStation = new EntityDeletionOrUpdateAdapter<BusRouteStation>(__db) {
      @Override
      public String createQuery() {
        // Removes one row by id; only that key of the passed entity is used.
        return "DELETE FROM `BusRouteStation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusRouteStation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BusRouteStation";
        return _query;
      }
    };
  }

  /**
   * Empty because every column maps directly to a long, int, double or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<BusRouteStation> busRouteStation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so an exception from any insert leaves
      // endTransaction to roll back the whole list; an empty list inserts nothing.
      __insertionAdapterOfBusRouteStation.insert(busRouteStation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Route.BusRoute> search(String term, String routeTerm) {
    // Reads only BusRoute. The same term is tested against origin and destination names, and
    // routeTerm against the route code. No wildcards are added, so callers pass patterns: "%Park%"
    // matches names containing Park, and a routeTerm of "12%" matches codes 12, 120 and 1234,
    // since LIKE compares the number as text.
    final String _sql = "SELECT * FROM BusRoute\n"
        + "        WHERE BusRoute.originationName LIKE ?\n"
        + "        OR BusRoute.destinationName LIKE ?\n"
        + "        OR RouteCode LIKE ?";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // term fills placeholders 1 and 2. A null term makes both name tests NULL, so only the route
    // code test can match.
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 3;
    if (routeTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeTerm);
    }
    __db.assertNotSuspendingTransaction();
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      // Found by name because the query selects *, so positions follow the table's own column
      // order.
      final int _cursorIndexOfRouteID = CursorUtil.getColumnIndexOrThrow(_cursor, "routeID");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOriginationName = CursorUtil.getColumnIndexOrThrow(_cursor, "originationName");
      final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationName");
      final int _cursorIndexOfVertices = CursorUtil.getColumnIndexOrThrow(_cursor, "vertices");
      final int _cursorIndexOfRouteType = CursorUtil.getColumnIndexOrThrow(_cursor, "routeType");
      // Rows arrive in SQLite's order; this query has no ORDER BY.
      final List<Route.BusRoute> _result = new ArrayList<Route.BusRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Route.BusRoute _item;
        _item = new Route.BusRoute();
        final long _tmpRouteID;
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM BusRouteStation";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __db.assertNotSuspendingTransaction();
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      final int _result;
      // COUNT(*) yields exactly one row; the 0 fallback applies only to a cursor with no row.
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

  @Override
  public List<RouteForStationModel> findRoutesForStation(int code) {
    // The station code fills all three placeholders: a constant stationCode column on every row, a
    // condition of the Favorite join, and the WHERE filter. For code 1234, each route linked to
    // station 1234 comes back once per link row, sorted by routeCode. Each row carries 1234, and
    // isFavorite is the Favorite row's flag when one matches the routeCode, station 1234 and
    // direction, or 0 via IFNULL when none does. isBus is always 1.
    final String _sql = "SELECT r.routeID,r.routeCode,r.direction,r.routeType,r.originationName,r.destinationName,r.vertices, ? as stationCode,1 as isBus, IFNULL(f.isFavorite,0) as isFavorite\n"
        + "            FROM BusRouteStation rs\n"
        + "            INNER JOIN BusRoute r ON rs.routeId = r.routeID\n"
        + "            LEFT JOIN Favorite f ON f.routeCode = r.routeCode AND f.stationCode = ? AND f.direction == r.direction\n"
        + "            WHERE rs.stationCode = ?\n"
        + "            ORDER BY r.routeCode\n"
        + "            ";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Positions 1 to 3 follow the three placeholders in text order (select list, join, WHERE), and
    // all take the same code.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, code);
    _argIndex = 2;
    _statement.bindLong(_argIndex, code);
    _argIndex = 3;
    _statement.bindLong(_argIndex, code);
    __db.assertNotSuspendingTransaction();
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      // Fixed positions mirror the SELECT list, where routeType is fourth, ahead of the name
      // columns. Reordering the query without updating these numbers reads the wrong columns.
      final int _cursorIndexOfRouteID = 0;
      final int _cursorIndexOfRouteCode = 1;
      final int _cursorIndexOfDirection = 2;
      final int _cursorIndexOfRouteType = 3;
      final int _cursorIndexOfOriginationName = 4;
      final int _cursorIndexOfDestinationName = 5;
      final int _cursorIndexOfVertices = 6;
      final int _cursorIndexOfCode = 7;
      final int _cursorIndexOfIsBus = 8;
      final int _cursorIndexOfIsFavorite = 9;
      final List<RouteForStationModel> _result = new ArrayList<RouteForStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteForStationModel _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfRouteID);
        final int _tmpCode;
        // routeCode, routeType and the selected stationCode are read as plain ints with no isNull
        // check, unlike the string columns.
        _tmpCode = _cursor.getInt(_cursorIndexOfRouteCode);
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        final int _tmpRouteType;
        _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        final String _tmpOriginationName;
        if (_cursor.isNull(_cursorIndexOfOriginationName)) {
          _tmpOriginationName = null;
        } else {
          _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        }
        final String _tmpDestinationName;
        if (_cursor.isNull(_cursorIndexOfDestinationName)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        }
        final String _tmpVertices;
        if (_cursor.isNull(_cursorIndexOfVertices)) {
          _tmpVertices = null;
        } else {
          _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        }
        final int _tmpCode_1;
        _tmpCode_1 = _cursor.getInt(_cursorIndexOfCode);
        final boolean _tmpIsBus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBus);
        // Integers become booleans by a nonzero test, so isBus is always true here, and isFavorite
        // is true only when the join supplied a nonzero flag.
        _tmpIsBus = (_tmp != 0);
        final boolean _tmpIsFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = (_tmp_1 != 0);
        // The constructor takes isFavorite before isBus, the reverse of their column order in the
        // query.
        _item = new RouteForStationModel(_tmpId,_tmpCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName,_tmpVertices,_tmpRouteType,_tmpCode_1,_tmpIsFavorite,_tmpIsBus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RouteStationModel> findStationsForRoute(long id) {
    // Lists the stations of one route, chosen by routeID rather than routeCode, with names,
    // addresses and coordinates in stationOrder. A link row whose stationCode has no BusStation
    // row is dropped by the inner join.
    final String _sql = "SELECT BusRouteStation.stationOrder,BusStation.stationCode ,BusStation.stationName ,BusStation.address , BusStation.latitude , BusStation.longitude\n"
        + "            FROM BusRouteStation\n"
        + "            INNER JOIN BusStation ON BusRouteStation.stationCode = BusStation.stationCode\n"
        + "            WHERE BusRouteStation.routeID = ?\n"
        + "            ORDER BY BusRouteStation.stationOrder";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      // Indexes follow the SELECT list: order, code, name, address, latitude, longitude.
      final int _cursorIndexOfOrder = 0;
      final int _cursorIndexOfCode = 1;
      final int _cursorIndexOfName = 2;
      final int _cursorIndexOfAddress = 3;
      final int _cursorIndexOfLatitude = 4;
      final int _cursorIndexOfLongitude = 5;
      final List<RouteStationModel> _result = new ArrayList<RouteStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStationModel _item;
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Integer _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final double _tmpLatitude;
        // Latitude and longitude are read as doubles with no null check.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // This query fills only the first six constructor arguments; the last four are always
        // passed as null.
        _item = new RouteStationModel(_tmpOrder,_tmpCode,_tmpName,_tmpAddress,_tmpLatitude,_tmpLongitude,null,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByRouteIDs(List<Long> activeRoutes) {
    // Deletes every link row whose routeID is in the list. The SQL gets one placeholder per
    // element, so [5, 9] gives IN(?,?), and it is compiled on each call. A null list throws at
    // size(); an empty one gives IN(), which deletes nothing.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM BusRouteStation WHERE routeID IN(");
    final int _inputSize = activeRoutes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Null elements are bound as SQL NULL and never match.
    for (Long _item : activeRoutes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete is kept only when executeUpdateDelete returns without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Route.BusRoute findRouteByStationAndDirection(int routeCode, String direction, int code) {
    // Finds the route with the given code and an equal direction that has a link row for the given
    // station. A null direction makes the equality NULL, so nothing matches.
    final String _sql = "SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n"
        + "            FROM BusRouteStation\n"
        + "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n"
        + "            WHERE BusRoute.routeCode = ? AND BusRouteStation.stationCode = ? AND BusRoute.direction = ?";
    final int _argCount = 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding follows the order of the WHERE clause, not the parameter list: routeCode at 1,
    // station code at 2, direction at 3.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, code);
    _argIndex = 3;
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    __db.assertNotSuspendingTransaction();
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      // Positions follow this SELECT list, where routeType is fourth, before the name columns.
      final int _cursorIndexOfRouteID = 0;
      final int _cursorIndexOfRouteCode = 1;
      final int _cursorIndexOfDirection = 2;
      final int _cursorIndexOfRouteType = 3;
      final int _cursorIndexOfOriginationName = 4;
      final int _cursorIndexOfDestinationName = 5;
      final int _cursorIndexOfVertices = 6;
      final Route.BusRoute _result;
      // Only the first row is used. With no ORDER BY, which of several matches comes first is up
      // to SQLite, and no match returns null.
      if (_cursor.moveToFirst()) {
        _result = new Route.BusRoute();
        final long _tmpRouteID;
        _tmpRouteID = _cursor.getLong(_cursorIndexOfRouteID);
        _result.setRouteID(_tmpRouteID);
        final Integer _tmpRouteCode;
        if (_cursor.isNull(_cursorIndexOfRouteCode)) {
          _tmpRouteCode = null;
        } else {
          _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        }
        _result.setRouteCode(_tmpRouteCode);
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        _result.setDirection(_tmpDirection);
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _result.setRouteType(_tmpRouteType);
        final String _tmpOriginationName;
        if (_cursor.isNull(_cursorIndexOfOriginationName)) {
          _tmpOriginationName = null;
        } else {
          _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        }
        _result.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        if (_cursor.isNull(_cursorIndexOfDestinationName)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        }
        _result.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        if (_cursor.isNull(_cursorIndexOfVertices)) {
          _tmpVertices = null;
        } else {
          _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        }
        _result.setVertices(_tmpVertices);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, even if mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
