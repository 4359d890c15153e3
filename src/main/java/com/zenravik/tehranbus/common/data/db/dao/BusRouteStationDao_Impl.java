/*
 * Implements BusRouteStationDao on a Room database. Writes go through insertion and deletion
 * adapters or a shared statement inside a transaction. Reads acquire a pooled RoomSQLiteQuery,
 * bind arguments by position, run it, and map each cursor row by column name into BusRouteStation,
 * BusRoute, RouteStationModel or RouteForStationModel objects. BusRouteStation links routes to
 * stations, so most reads join it with BusRoute or BusStation to find the routes at a station or
 * the ordered stations of a route. Each synchronous read closes its cursor and releases its query
 * in a finally block, so a mapping failure still returns the query to the pool.
 */
package com.zenravik.tehranbus.common.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.entity.BusRouteStation;
import com.zenravik.tehranbus.common.model.entity.Route.BusRoute;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database and three reusable write helpers, all built in the constructor. Every method
 * runs on the caller's thread except findRoutesByRouteId, whose query runs when the returned Maybe
 * is subscribed. The adapter fields are declared with raw types.
 */
@SuppressWarnings("unchecked")
public class BusRouteStationDao_Impl implements BusRouteStationDao {
  /**
   * Database that every statement is compiled against and every transaction is opened on. It is
   * also passed to each adapter when the adapter is built.
   */
  private final RoomDatabase __db;

  /**
   * Adapter whose bind step fills the five placeholders of its INSERT from one BusRouteStation.
   * Only insertAll uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBusRouteStation;

  /**
   * Deletes by primary key alone. Only id is bound, so the entity's other fields have no effect on
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBusRouteStation;

  /**
   * Reusable statement for the parameterless delete. Each acquire must be paired with a release,
   * as deleteAll does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the two adapters and the shared statement once, so every later call reuses them instead
   * of building new ones.
   */
  public BusRouteStationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds entity fields to placeholders in the column order of createQuery: 1 id, 2 routeID, 3
    // stationCode, 4 stationOrder, 5 issLastStation. Reordering either side would write values
    // into the wrong columns.
    this.__insertionAdapterOfBusRouteStation = new EntityInsertionAdapter<BusRouteStation>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation makes the statement fail with an exception. nullif
        // sends an id of 0 as NULL, so an entity whose id was never set is inserted without an
        // explicit id.
        return "INSERT OR ABORT INTO `BusRouteStation`(`id`,`routeID`,`stationCode`,`stationOrder`,`issLastStation`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusRouteStation value) {
        // id is a primitive and is bound as it is. The boxed fields below bind SQL NULL when
        // unset, because unboxing a null for bindLong would throw.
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
    // Keyed delete on the same database. handle binds and runs this DELETE once for each entity it
    // is given.
    this.__deletionAdapterOfBusRouteStation = new EntityDeletionOrUpdateAdapter<BusRouteStation>(__db) {
      @Override
      public String createQuery() {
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
        // There is no WHERE clause, so this clears every row of the table, whatever the route.
        final String _query = "DELETE FROM BusRouteStation";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any insert aborts, setTransactionSuccessful is
   * skipped and endTransaction rolls everything back. For a list of three where the second row
   * conflicts, the first row is undone too and the exception reaches the caller.
   */
  @Override
  public void insertAll(final List<BusRouteStation> busRouteStation) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusRouteStation.insert(busRouteStation);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so it runs on both the success and the failure path.
      // Otherwise a thrown insert would leave the transaction open on this database.
      __db.endTransaction();
    }
  }

  /**
   * Removes the single row whose id equals the entity's id. An id that matches no row deletes
   * nothing and raises no error.
   */
  @Override
  public void delete(final BusRouteStation busRouteStation) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBusRouteStation.handle(busRouteStation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table through the shared prepared statement inside a transaction.
   */
  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens. It is released after endTransaction,
    // in finally, so the shared instance goes back even when the delete throws.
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

  /**
   * Loads the whole table into one list. There is no ORDER BY, so row order is whatever SQLite
   * returns.
   */
  @Override
  public List<BusRouteStation> all() {
    final String _sql = "SELECT * FROM BusRouteStation";
    // The second argument is the number of bind arguments. It is zero here because the SQL has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter. A missing column throws IllegalArgumentException before any row is
      // read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
      final int _cursorIndexOfStationOrder = _cursor.getColumnIndexOrThrow("stationOrder");
      final int _cursorIndexOfIssLastStation = _cursor.getColumnIndexOrThrow("issLastStation");
      // getCount sizes the list up front. An empty table gives an empty list, never null.
      final List<BusRouteStation> _result = new ArrayList<BusRouteStation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusRouteStation _item;
        _item = new BusRouteStation();
        // id maps to a primitive long and is read without a null check. The four other columns
        // keep SQL NULL as a null boxed value.
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Long _tmpRouteID;
        // isNull is checked before getLong because a primitive read cannot represent NULL. Without
        // this check, a missing routeID would not come back as null.
        if (_cursor.isNull(_cursorIndexOfRouteID)) {
          _tmpRouteID = null;
        } else {
          _tmpRouteID = _cursor.getLong(_cursorIndexOfRouteID);
        }
        _item.setRouteID(_tmpRouteID);
        final Integer _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        }
        _item.setStationCode(_tmpStationCode);
        final Integer _tmpStationOrder;
        if (_cursor.isNull(_cursorIndexOfStationOrder)) {
          _tmpStationOrder = null;
        } else {
          _tmpStationOrder = _cursor.getInt(_cursorIndexOfStationOrder);
        }
        _item.setStationOrder(_tmpStationOrder);
        final Integer _tmpIssLastStation;
        if (_cursor.isNull(_cursorIndexOfIssLastStation)) {
          _tmpIssLastStation = null;
        } else {
          _tmpIssLastStation = _cursor.getInt(_cursorIndexOfIssLastStation);
        }
        _item.setIssLastStation(_tmpIssLastStation);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws, which returns the
      // query object to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the routes that stop at one station, one BusRoute per matching link row. A route
   * linked twice to the same station appears twice. An unknown station code gives an empty list.
   */
  @Override
  public List<BusRoute> findRoutes(final int stationCode) {
    final String _sql = "SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n"
            + "            FROM BusRouteStation\n"
            + "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n"
            + "            WHERE BusRouteStation.stationCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int station code is widened to long for binding. Placeholder indices start at 1.
    _statement.bindLong(_argIndex, stationCode);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final List<BusRoute> _result = new ArrayList<BusRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusRoute _item;
        _item = new BusRoute();
        final long _tmpRouteID;
        // routeID is read as a primitive long, while routeCode and routeType are null-checked into
        // Integer. The text columns come back as null from getString when they are NULL.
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
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _item.setRouteType(_tmpRouteType);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        _item.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        _item.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        _item.setVertices(_tmpVertices);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same join, binding and mapping as findRoutes(int) and returns the list on the
   * caller's thread.
   */
  @Override
  public List<BusRoute> findRoutesSync(final int stationCode) {
    final String _sql = "SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n"
            + "            FROM BusRouteStation\n"
            + "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n"
            + "            WHERE BusRouteStation.stationCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationCode);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final List<BusRoute> _result = new ArrayList<BusRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusRoute _item;
        _item = new BusRoute();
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
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _item.setRouteType(_tmpRouteType);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        _item.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        _item.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        _item.setVertices(_tmpVertices);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the routes at a station. Each entry also carries the queried station code, a bus marker
   * and a favourite flag taken from the Favorite table.
   */
  @Override
  public List<RouteForStationModel> findRoutesForStationSync(final int stationCode) {
    // All three placeholders carry the same station code. The first is echoed back as the
    // stationCode column, the second limits the LEFT JOIN to favourites at this station, and the
    // third selects the link rows. The LEFT JOIN keeps routes that have no matching Favorite row,
    // and IFNULL turns their missing isFavorite into 0.
    final String _sql = "SELECT r.routeID,r.routeCode,r.direction,r.routeType,r.originationName,r.destinationName,r.vertices, ? as stationCode,1 as isBus, IFNULL(f.isFavorite,0) as isFavorite\n"
            + "            FROM BusRouteStation rs\n"
            + "            INNER JOIN BusRoute r ON rs.routeId = r.routeID\n"
            + "            LEFT JOIN Favorite f ON f.routeCode = r.routeCode AND f.stationCode = ? AND f.direction == r.direction\n"
            + "            WHERE rs.stationCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding order follows the position of each placeholder in the SQL text. For stationCode 123,
    // all three get 123, so every row reports stationCode 123 and isBus 1.
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 3;
    _statement.bindLong(_argIndex, stationCode);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
      final int _cursorIndexOfIsBus = _cursor.getColumnIndexOrThrow("isBus");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final List<RouteForStationModel> _result = new ArrayList<RouteForStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteForStationModel _item;
        final long _tmpRouteID;
        _tmpRouteID = _cursor.getLong(_cursorIndexOfRouteID);
        // Unlike the BusRoute mappers, routeCode and routeType go into primitives here with no
        // null check, to match the constructor's int parameters.
        final int _tmpRouteCode;
        _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        final int _tmpRouteType;
        _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        final String _tmpVertices;
        _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        final int _tmpStationCode_1;
        _tmpStationCode_1 = _cursor.getInt(_cursorIndexOfStationCode);
        final boolean _tmpIsBus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBus);
        // Integer flags become booleans by comparing them with zero. isBus is the constant 1, so
        // it is true on every row. isFavorite is true for any nonzero stored value and false for
        // the IFNULL default of 0.
        _tmpIsBus = _tmp != 0;
        final boolean _tmpIsFav;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFav = _tmp_1 != 0;
        // The constructor's argument order differs from the SELECT order: routeType comes after
        // vertices, and the favourite flag comes before the bus flag. Keep this order in step if
        // either side changes.
        _item = new RouteForStationModel(_tmpRouteID,_tmpRouteCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName,_tmpVertices,_tmpRouteType,_tmpStationCode_1,_tmpIsFav,_tmpIsBus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one route by code and direction, but only if that route is linked to the given
   * station.
   */
  @Override
  public BusRoute findRouteByRouteCodeAndStationCode(final int busRouteCode,
      final String busRouteDirection, final int stationCode) {
    // The placeholders are routeCode, stationCode and direction, in that order, which matches the
    // binds below.
    final String _sql = "SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n"
            + "            FROM BusRouteStation\n"
            + "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n"
            + "            WHERE BusRoute.routeCode = ? AND BusRouteStation.stationCode = ? AND BusRoute.direction = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, busRouteCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 3;
    // A null direction binds SQL NULL. Because direction = NULL is never true, such a call finds
    // no row and returns null.
    if (busRouteDirection == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, busRouteDirection);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final BusRoute _result;
      // Only the first row is mapped, and any further rows from the join are ignored. No row gives
      // null rather than an exception.
      if(_cursor.moveToFirst()) {
        _result = new BusRoute();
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
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _result.setRouteType(_tmpRouteType);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        _result.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        _result.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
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

  /**
   * Looks up one route by code and direction, or returns null when none matches.
   */
  @Override
  public BusRoute findRouteByRouteCodeAndDirection(final int busRouteCode,
      final String busRouteDirection) {
    // Reads BusRoute alone with no join, so a route is found even if no station is linked to it.
    final String _sql = "SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n"
            + "            FROM BusRoute\n"
            + "            WHERE BusRoute.routeCode = ? AND BusRoute.direction = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, busRouteCode);
    _argIndex = 2;
    // As in the station-scoped lookup, a null direction binds NULL and so matches no route.
    if (busRouteDirection == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, busRouteDirection);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final BusRoute _result;
      // The first matching row becomes the result. An empty cursor yields null.
      if(_cursor.moveToFirst()) {
        _result = new BusRoute();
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
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _result.setDirection(_tmpDirection);
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _result.setRouteType(_tmpRouteType);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        _result.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        _result.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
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

  /**
   * Returns the stations one route visits, sorted by their stop order on that route.
   */
  @Override
  public List<RouteStationModel> findStationsByOrderId(final long routeId) {
    // The inner join drops any link row whose stationCode has no BusStation row. In SQLite's
    // ascending order, rows with a NULL stationOrder come first.
    final String _sql = "SELECT BusRouteStation.stationOrder,BusStation.stationCode ,BusStation.stationName ,BusStation.address , BusStation.latitude , BusStation.longitude\n"
            + "            FROM BusRouteStation\n"
            + "            INNER JOIN BusStation ON BusRouteStation.stationCode = BusStation.stationCode\n"
            + "            WHERE BusRouteStation.routeID = ?\n"
            + "            ORDER BY BusRouteStation.stationOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is matched against BusRouteStation.routeID and is bound as the long it arrives
    // as.
    _statement.bindLong(_argIndex, routeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStationOrder = _cursor.getColumnIndexOrThrow("stationOrder");
      final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
      final int _cursorIndexOfStationName = _cursor.getColumnIndexOrThrow("stationName");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final List<RouteStationModel> _result = new ArrayList<RouteStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStationModel _item;
        final Integer _tmpStationOrder;
        if (_cursor.isNull(_cursorIndexOfStationOrder)) {
          _tmpStationOrder = null;
        } else {
          _tmpStationOrder = _cursor.getInt(_cursorIndexOfStationOrder);
        }
        final Integer _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        }
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final double _tmpLatitude;
        // latitude and longitude map to primitive doubles without a null check.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // The last four constructor arguments are the route fields. They stay null here because
        // this query selects no route columns; find and findStations fill them.
        _item = new RouteStationModel(_tmpStationOrder,_tmpStationCode,_tmpStationName,_tmpAddress,_tmpLatitude,_tmpLongitude,null,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads one route by id lazily, as a Maybe that emits the route or completes empty.
   */
  @Override
  public Maybe<BusRoute> findRoutesByRouteId(final int routeId) {
    // The join with BusRouteStation means a route with no linked stations is not found. LIMIT 1
    // keeps a single row, since the join repeats the route once per linked station.
    final String _sql = "SELECT BusRoute.routeID,BusRoute.routeCode,BusRoute.direction,BusRoute.routeType,BusRoute.originationName,BusRoute.destinationName,BusRoute.vertices\n"
            + "            FROM BusRouteStation\n"
            + "            INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n"
            + "            WHERE BusRoute.routeID = ?\n"
            + "            LIMIT 1";
    // The statement is acquired and bound when the method is called, not when the Maybe is
    // subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    // fromCallable runs the query again on each subscription. When the callable returns null, the
    // Maybe completes without emitting a value.
    return Maybe.fromCallable(new Callable<BusRoute>() {
      @Override
      public BusRoute call() throws Exception {
        // Each run opens and closes its own cursor but reuses the same bound statement, so every
        // subscription queries the same routeId.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
          final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
          final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
          final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
          final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
          final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
          final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
          final BusRoute _result;
          if(_cursor.moveToFirst()) {
            _result = new BusRoute();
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
            _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            _result.setDirection(_tmpDirection);
            final Integer _tmpRouteType;
            if (_cursor.isNull(_cursorIndexOfRouteType)) {
              _tmpRouteType = null;
            } else {
              _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
            }
            _result.setRouteType(_tmpRouteType);
            final String _tmpOriginationName;
            _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
            _result.setOriginationName(_tmpOriginationName);
            final String _tmpDestinationName;
            _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
            _result.setDestinationName(_tmpDestinationName);
            final String _tmpVertices;
            _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
            _result.setVertices(_tmpVertices);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query goes back to the pool only when the callable itself is finalized by the garbage
      // collector, not after a run, because a later subscription may still execute it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Searches route-station pairs by station name, station code or route code. A row matches if any
   * one of the three patterns matches.
   */
  @Override
  public List<RouteStationModel> find(final String stationNameQuery, final String stationCodeQuery,
      final String routeCodeQuery) {
    // Each result row pairs a station with one route that passes it, so a station served by three
    // routes appears three times.
    final String _sql = "SELECT BusRouteStation.stationOrder,BusRoute.routeCode,BusRoute.direction,BusRoute.originationName,BusRoute.destinationName,BusStation.stationCode ,BusStation.stationName ,BusStation.address , BusStation.latitude , BusStation.longitude\n"
            + "        FROM BusStation\n"
            + "        INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n"
            + "        INNER JOIN BusRouteStation ON BusRouteStation.stationCode = BusStation.stationCode\n"
            + "        WHERE BusStation.stationName LIKE ?\n"
            + "        OR BusStation.stationCode LIKE ?\n"
            + "        OR RouteCode LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Each argument is used as a LIKE pattern exactly as given, so wildcards such as % must
    // already be in the string. A null pattern binds NULL, so its condition matches nothing and
    // only the other conditions can match.
    if (stationNameQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationNameQuery);
    }
    _argIndex = 2;
    if (stationCodeQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationCodeQuery);
    }
    _argIndex = 3;
    if (routeCodeQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeCodeQuery);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStationOrder = _cursor.getColumnIndexOrThrow("stationOrder");
      // routeCode is compared as text by LIKE but is read back here as a nullable Integer.
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
      final int _cursorIndexOfStationName = _cursor.getColumnIndexOrThrow("stationName");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final List<RouteStationModel> _result = new ArrayList<RouteStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStationModel _item;
        final Integer _tmpStationOrder;
        if (_cursor.isNull(_cursorIndexOfStationOrder)) {
          _tmpStationOrder = null;
        } else {
          _tmpStationOrder = _cursor.getInt(_cursorIndexOfStationOrder);
        }
        final Integer _tmpRouteCode;
        if (_cursor.isNull(_cursorIndexOfRouteCode)) {
          _tmpRouteCode = null;
        } else {
          _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        }
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        final Integer _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        }
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // All ten constructor arguments are filled, including the route fields that
        // findStationsByOrderId leaves null.
        _item = new RouteStationModel(_tmpStationOrder,_tmpStationCode,_tmpStationName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpRouteCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Searches routes by one name pattern and one route-code pattern.
   */
  @Override
  public List<BusRoute> findRoutes(final String nameQuery, final String routeCodeQuery) {
    // SELECT * is used, so the mapping below depends on column names, not positions.
    final String _sql = "SELECT * FROM BusRoute\n"
            + "        WHERE BusRoute.originationName LIKE ?\n"
            + "        OR BusRoute.destinationName LIKE ?\n"
            + "        OR RouteCode LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // nameQuery is bound to both placeholder 1 and placeholder 2, so one pattern is tried against
    // both the origination and the destination name. A route matches if either end fits, or if its
    // code fits routeCodeQuery.
    if (nameQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameQuery);
    }
    _argIndex = 2;
    if (nameQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameQuery);
    }
    _argIndex = 3;
    if (routeCodeQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeCodeQuery);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final List<BusRoute> _result = new ArrayList<BusRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusRoute _item;
        _item = new BusRoute();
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
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        _item.setDirection(_tmpDirection);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        _item.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        _item.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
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

  /**
   * Searches route-station pairs by station name or station code only. It uses the same join and
   * row mapping as find, without the route-code condition.
   */
  @Override
  public List<RouteStationModel> findStations(final String stationNameQuery,
      final String stationCodeQuery) {
    final String _sql = "SELECT BusRouteStation.stationOrder,BusRoute.routeCode,BusRoute.direction,BusRoute.originationName,BusRoute.destinationName,BusStation.stationCode ,BusStation.stationName ,BusStation.address , BusStation.latitude , BusStation.longitude\n"
            + "        FROM BusStation\n"
            + "        INNER JOIN BusRoute ON BusRouteStation.routeId = BusRoute.routeID\n"
            + "        INNER JOIN BusRouteStation ON BusRouteStation.stationCode = BusStation.stationCode\n"
            + "        WHERE BusStation.stationName LIKE ?\n"
            + "        OR BusStation.stationCode LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in find, a null pattern binds NULL and disables its condition, and the caller supplies
    // any wildcards.
    if (stationNameQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationNameQuery);
    }
    _argIndex = 2;
    if (stationCodeQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationCodeQuery);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStationOrder = _cursor.getColumnIndexOrThrow("stationOrder");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
      final int _cursorIndexOfStationName = _cursor.getColumnIndexOrThrow("stationName");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final List<RouteStationModel> _result = new ArrayList<RouteStationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStationModel _item;
        final Integer _tmpStationOrder;
        if (_cursor.isNull(_cursorIndexOfStationOrder)) {
          _tmpStationOrder = null;
        } else {
          _tmpStationOrder = _cursor.getInt(_cursorIndexOfStationOrder);
        }
        final Integer _tmpRouteCode;
        if (_cursor.isNull(_cursorIndexOfRouteCode)) {
          _tmpRouteCode = null;
        } else {
          _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        }
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        final Integer _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        }
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item = new RouteStationModel(_tmpStationOrder,_tmpStationCode,_tmpStationName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpRouteCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of link rows in the table.
   */
  @Override
  public int count() {
    // COUNT(*) yields exactly one row even on an empty table, so moveToFirst succeeds and the 0
    // comes from the data. The else branch is only a fallback.
    final String _sql = "SELECT COUNT(*) FROM BusRouteStation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The single aggregate column is read by position 0 rather than by name.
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
   * Deletes every link row whose routeID appears in the given list, in one statement.
   */
  @Override
  public void deleteByRouteId(final List<Long> ids) {
    // The IN list gets one placeholder per id. For example, ids [4, 9] produce DELETE FROM
    // BusRouteStation WHERE routeID IN(?,?), with 4 bound at index 1 and 9 at index 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM BusRouteStation WHERE routeID IN(");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call instead of being pooled, because the SQL text
    // changes with the size of the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds NULL, which IN never matches, so it removes nothing but still uses up
      // a placeholder.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction, and only the execution runs inside it. A failure
    // rolls the delete back as a whole.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
