/*
 * Implements SubwayRouteStationDao on top of a Room database, storing rows that link a subway
 * route to a station with a position number, and answering lookups that join that link table with
 * SubwayRoute, SubwayStation and Favorite. Writes go through insertion and deletion adapters or a
 * shared prepared statement, each wrapped in a transaction on the shared database. Each read binds
 * its arguments into a pooled RoomSQLiteQuery, walks the cursor on the calling thread, and copies
 * each row into entity or model objects. The cursor and query are released in finally blocks,
 * except for the Maybe-returning lookup, which runs its query only when subscribed.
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
import com.zenravik.tehranbus.common.model.entity.Route.SubwayRoute;
import com.zenravik.tehranbus.common.model.entity.SubwayRouteStation;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the DAO interface; every read and write runs on the caller's thread through the one
 * RoomDatabase passed to the constructor, and findRouteByRouteId alone defers its query until
 * subscription.
 */
@SuppressWarnings("unchecked")
public class SubwayRouteStationDao_Impl implements SubwayRouteStationDao {
  /**
   * Database every statement, cursor and transaction in this class goes through.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for SubwayRouteStation rows; insertAll passes whole lists to it inside one
   * transaction.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSubwayRouteStation;

  /**
   * Adapter that deletes a SubwayRouteStation by its id column; other fields of the passed entity
   * are not used.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSubwayRouteStation;

  /**
   * Reusable compiled statement for clearing the table; acquire must be paired with release so the
   * next deleteAll can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubwayRouteStationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubwayRouteStation = new EntityInsertionAdapter<SubwayRouteStation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, letting SQLite pick the key: an entity with id
        // 0 gets a new id, while one with id 7 is stored as 7. OR ABORT makes a clash on an
        // existing id throw instead of replacing the row.
        return "INSERT OR ABORT INTO `SubwayRouteStation`(`id`,`routeID`,`stationID`,`stationOrder`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubwayRouteStation value) {
        // The id is a primitive and is always bound; a new, unsaved entity is expected to carry 0
        // so the nullif above applies.
        stmt.bindLong(1, value.getId());
        // Boxed fields are checked so a Java null is stored as SQL NULL rather than throwing on
        // unboxing; the same pattern repeats for stationID and stationOrder.
        if (value.getRouteID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRouteID());
        }
        if (value.getStationID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getStationID());
        }
        if (value.getStationOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStationOrder());
        }
      }
    };
    this.__deletionAdapterOfSubwayRouteStation = new EntityDeletionOrUpdateAdapter<SubwayRouteStation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SubwayRouteStation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubwayRouteStation value) {
        // Only the key is bound, so a row is removed when its id matches, whatever the other
        // fields hold.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every link row is removed regardless of route or station.
        final String _query = "DELETE FROM SubwayRouteStation";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SubwayRouteStation> items) {
    // All items are inserted in one transaction: if any insert aborts, for example on a duplicate
    // id, setTransactionSuccessful is skipped and endTransaction rolls back every row of the
    // batch.
    __db.beginTransaction();
    try {
      // Inserts each list element in turn with the bind above.
      __insertionAdapterOfSubwayRouteStation.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SubwayRouteStation items) {
    __db.beginTransaction();
    try {
      // Binds the entity's id into the DELETE and runs it; an id with no row simply deletes
      // nothing.
      __deletionAdapterOfSubwayRouteStation.handle(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction and given back only after
    // endTransaction, so it is never returned while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes all rows; the count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement lets a later deleteAll reuse the compiled SQL instead of compiling
      // it again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SubwayRouteStation> all() {
    // Reads the whole link table with no ordering, so rows come back in whatever order SQLite
    // yields.
    final String _sql = "SELECT * FROM SubwayRouteStation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfStationID = _cursor.getColumnIndexOrThrow("stationID");
      final int _cursorIndexOfStationOrder = _cursor.getColumnIndexOrThrow("stationOrder");
      // Presized to the row count so the list does not grow while filling.
      final List<SubwayRouteStation> _result = new ArrayList<SubwayRouteStation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubwayRouteStation _item;
        _item = new SubwayRouteStation();
        final long _tmpId;
        // id is a primitive long, so a NULL in that column would read as 0.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Long _tmpRouteID;
        // isNull is checked first because getLong on NULL would give 0, which would be
        // indistinguishable from a real 0; this keeps SQL NULL as Java null.
        if (_cursor.isNull(_cursorIndexOfRouteID)) {
          _tmpRouteID = null;
        } else {
          _tmpRouteID = _cursor.getLong(_cursorIndexOfRouteID);
        }
        _item.setRouteID(_tmpRouteID);
        final Integer _tmpStationID;
        if (_cursor.isNull(_cursorIndexOfStationID)) {
          _tmpStationID = null;
        } else {
          _tmpStationID = _cursor.getInt(_cursorIndexOfStationID);
        }
        _item.setStationID(_tmpStationID);
        final Integer _tmpStationOrder;
        if (_cursor.isNull(_cursorIndexOfStationOrder)) {
          _tmpStationOrder = null;
        } else {
          _tmpStationOrder = _cursor.getInt(_cursorIndexOfStationOrder);
        }
        _item.setStationOrder(_tmpStationOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query returns the pooled RoomSQLiteQuery for
      // reuse, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SubwayRoute> findRoutes(int stationId) {
    // Joins the link table to SubwayRoute on the route key and keeps routes that have a link row
    // for the given station; a route linked twice to the same station appears twice.
    final String _sql = "SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n            FROM SubwayRouteStation\n            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n            WHERE SubwayRouteStation.stationID = ?";
    // Pooled query sized for one argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final List<SubwayRoute> _result = new ArrayList<SubwayRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubwayRoute _item;
        _item = new SubwayRoute();
        final long _tmpRouteID;
        // routeID is read as a primitive, while routeCode below keeps NULL as null.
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
        // getString returns null for a NULL column, so the string fields need no isNull check.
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SubwayRoute> findRoutesSync(int stationId) {
    // Runs the same join and mapping as findRoutes(int stationId); both block the calling thread
    // until the list is built.
    final String _sql = "SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n            FROM SubwayRouteStation\n            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n            WHERE SubwayRouteStation.stationID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final List<SubwayRoute> _result = new ArrayList<SubwayRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubwayRoute _item;
        _item = new SubwayRoute();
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RouteForStationModel> findRoutesForStationSync(int stationId) {
    // The station id fills three placeholders: it is echoed as the stationCode column, limits the
    // Favorite join to that station, and filters the link rows. The LEFT JOIN keeps routes without
    // a favorite, and IFNULL turns their missing isFavorite into 0. isBus is the constant 0 for
    // every row.
    final String _sql = "SELECT r.routeID,r.routeCode,r.direction,r.routeType,r.originationName,r.destinationName,r.vertices, ? as stationCode,0 as isBus, IFNULL(f.isFavorite,0) as isFavorite\n            FROM SubwayRouteStation rs\n            INNER JOIN SubwayRoute r ON rs.routeId = r.routeID\n            LEFT JOIN Favorite f ON f.routeCode = r.routeCode AND f.stationCode = ? AND f.direction = r.direction\n            WHERE rs.stationID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in the order they appear in the SQL, so index 1 is the
    // stationCode column, 2 the Favorite filter and 3 the WHERE filter.
    _statement.bindLong(_argIndex, stationId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stationId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, stationId);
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
        final int _tmpRouteCode;
        // routeCode is read as a primitive int, so a NULL routeCode becomes 0 here, unlike the
        // boxed reads elsewhere.
        _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        final String _tmpDirection;
        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        final String _tmpOriginationName;
        _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        final String _tmpDestinationName;
        _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        final String _tmpVertices;
        _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        final int _tmpRouteType;
        _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        final int _tmpStationCode;
        // stationCode is the bound argument echoed back, so it equals stationId on every row.
        _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // SQLite has no boolean type; any non-zero value counts as true. A route with no favorite
        // row reads 0 through IFNULL and becomes false.
        _tmpIsFavorite = _tmp != 0;
        final boolean _tmpIsBus;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBus);
        // The constant 0 from the query always maps to false here.
        _tmpIsBus = _tmp_1 != 0;
        // Built through the constructor rather than setters; the argument order must match
        // RouteForStationModel's parameter order, with routeType placed after vertices.
        _item = new RouteForStationModel(_tmpRouteID,_tmpRouteCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName,_tmpVertices,_tmpRouteType,_tmpStationCode,_tmpIsFavorite,_tmpIsBus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SubwayRoute findRouteByRouteIdAndStationId(int routeId, String direction, int stationId) {
    // The routeId argument is compared with SubwayRoute.routeCode, not with routeID, together with
    // the station link and the direction string.
    final String _sql = "SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n            FROM SubwayRouteStation\n            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n            WHERE SubwayRoute.routeCode = ? AND SubwayRouteStation.stationID = ? AND SubwayRoute.direction = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bound by position: routeId to the routeCode test, stationId to the station test, and
    // direction last.
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, stationId);
    _argIndex = 3;
    // A null direction binds SQL NULL, and direction = NULL is never true in SQL, so the method
    // then returns null.
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final SubwayRoute _result;
      // Only the first matching row is mapped; any further matches are ignored, and no match gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = new SubwayRoute();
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

  @Override
  public SubwayRoute findRouteByRouteIdAndDirection(int routeId, String direction) {
    // Reads SubwayRoute alone, matching its routeID column and direction, without the link table,
    // so a route with no stations can still be found.
    final String _sql = "SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n            FROM SubwayRoute\n            WHERE SubwayRoute.routeID = ? AND SubwayRoute.direction = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    // As with the other lookups, a null direction cannot match any row and leads to a null result.
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      final SubwayRoute _result;
      // At most one route is returned; if no row matches, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new SubwayRoute();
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

  @Override
  public List<RouteStationModel> findStationsByOrderId(long routeId) {
    // Lists the stations linked to one route, taking the position from the link table and the name
    // and coordinates from SubwayStation. The query has no ORDER BY, so callers wanting the stops
    // in stationOrder sequence must sort the list.
    final String _sql = "SELECT SubwayRouteStation.stationOrder,SubwayStation.stationID as stationCode,SubwayStation.stationName , SubwayStation.latitude , SubwayStation.longitude\n            FROM SubwayRouteStation\n            INNER JOIN SubwayStation ON SubwayRouteStation.stationID = SubwayStation.stationID\n            WHERE SubwayRouteStation.routeID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long routeId is bound as is, so values beyond int range are kept.
    _statement.bindLong(_argIndex, routeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStationOrder = _cursor.getColumnIndexOrThrow("stationOrder");
      final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
      final int _cursorIndexOfStationName = _cursor.getColumnIndexOrThrow("stationName");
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
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfStationName);
        final double _tmpLatitude;
        // getDouble yields 0.0 for a NULL coordinate, since latitude and longitude are read as
        // primitives.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // Route-related constructor arguments are passed as null because this query selects only
        // station columns.
        _item = new RouteStationModel(_tmpStationOrder,_tmpStationCode,_tmpName,null,_tmpLatitude,_tmpLongitude,null,null,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Maybe<SubwayRoute> findRouteByRouteId(int routeId) {
    // LIMIT 1 keeps a single row even though the join repeats the route once per linked station; a
    // route with no link rows is not found here.
    final String _sql = "SELECT SubwayRoute.routeID,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayRoute.vertices\n            FROM SubwayRouteStation\n            INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n            WHERE SubwayRoute.routeID = ?\n            LIMIT 1";
    // The query is built and bound right away, but it runs only when the returned Maybe is
    // subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    // Maybe.fromCallable completes without a value when the callable returns null, so a missing
    // route shows up as an empty Maybe, not an error.
    return Maybe.fromCallable(new Callable<SubwayRoute>() {
      @Override
      public SubwayRoute call() throws Exception {
        // Runs on whatever thread subscribes; each subscription opens a fresh cursor over the same
        // bound statement.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
          final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
          final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
          final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
          final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
          final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
          final SubwayRoute _result;
          if(_cursor.moveToFirst()) {
            _result = new SubwayRoute();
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
          // Only the cursor is closed per run; the query must stay usable for later subscriptions,
          // so it is not released here.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when the callable is garbage collected, since the
        // Maybe may be subscribed more than once.
        _statement.release();
      }
    });
  }

  @Override
  public List<RouteStationModel> find(String searchQuery, String stationId, String routeCode) {
    // Combines link, route and station data for rows whose station name, station id or route code
    // matches a LIKE pattern. Arguments are bound exactly as given, so callers must add any %
    // wildcards themselves.
    final String _sql = "SELECT SubwayRouteStation.stationOrder,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayStation.stationID as stationCode ,SubwayStation.stationName , SubwayStation.latitude , SubwayStation.longitude\n        FROM SubwayStation\n        INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n        INNER JOIN SubwayRouteStation ON SubwayRouteStation.stationID = SubwayStation.stationID\n        WHERE SubwayStation.stationName LIKE ?\n        OR SubwayStation.stationID LIKE ?\n        OR RouteCode LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Each pattern is bound separately; a null argument binds NULL, and LIKE NULL matches nothing,
    // so only the other conditions can select rows.
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 2;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationId);
    }
    _argIndex = 3;
    if (routeCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeCode);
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
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfStationName);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // Unlike findStationsByOrderId, this fills the route fields, passing routeCode, direction,
        // origination and destination after the coordinates.
        _item = new RouteStationModel(_tmpStationOrder,_tmpStationCode,_tmpName,null,_tmpLatitude,_tmpLongitude,_tmpRouteCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SubwayRoute> findRoutes(String stationId, String routeCode) {
    // Searches routes by origination or destination name and by route code with LIKE; SELECT *
    // also brings routeType, which the mapping below reads.
    final String _sql = "SELECT * FROM SubwayRoute\n        WHERE SubwayRoute.originationName LIKE ?\n        OR SubwayRoute.destinationName LIKE ?\n        OR RouteCode LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The stationId argument fills both name patterns, origination and destination, and routeCode
    // fills the third.
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationId);
    }
    _argIndex = 2;
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationId);
    }
    _argIndex = 3;
    if (routeCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, routeCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRouteID = _cursor.getColumnIndexOrThrow("routeID");
      final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
      final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
      final int _cursorIndexOfOriginationName = _cursor.getColumnIndexOrThrow("originationName");
      final int _cursorIndexOfDestinationName = _cursor.getColumnIndexOrThrow("destinationName");
      final int _cursorIndexOfVertices = _cursor.getColumnIndexOrThrow("vertices");
      // routeType is read only in this method among the SubwayRoute lookups; the others leave it
      // unset on the entity.
      final int _cursorIndexOfRouteType = _cursor.getColumnIndexOrThrow("routeType");
      final List<SubwayRoute> _result = new ArrayList<SubwayRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubwayRoute _item;
        _item = new SubwayRoute();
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
        // Boxed like routeCode, so a NULL routeType stays null on the entity.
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
  public List<RouteStationModel> findStations(String stationId, String stationName) {
    // Same join and columns as find(String, String, String) with only the two station conditions.
    final String _sql = "SELECT SubwayRouteStation.stationOrder,SubwayRoute.routeCode,SubwayRoute.direction,SubwayRoute.originationName,SubwayRoute.destinationName,SubwayStation.stationID as stationCode ,SubwayStation.stationName , SubwayStation.latitude , SubwayStation.longitude\n        FROM SubwayStation\n        INNER JOIN SubwayRoute ON SubwayRouteStation.routeId = SubwayRoute.routeID\n        INNER JOIN SubwayRouteStation ON SubwayRouteStation.stationID = SubwayStation.stationID\n        WHERE SubwayStation.stationName LIKE ?\n        OR SubwayStation.stationID LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders fill in SQL order: the first argument goes to the stationName pattern and the
    // second to the stationID pattern.
    if (stationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationId);
    }
    _argIndex = 2;
    if (stationName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationName);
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
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfStationName);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item = new RouteStationModel(_tmpStationOrder,_tmpStationCode,_tmpName,null,_tmpLatitude,_tmpLongitude,_tmpRouteCode,_tmpDirection,_tmpOriginationName,_tmpDestinationName);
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
    // COUNT(*) over the link table, counting every row regardless of NULL fields.
    final String _sql = "SELECT COUNT(*) FROM SubwayRouteStation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row, so the 0 branch is only a fallback for an empty cursor.
      if(_cursor.moveToFirst()) {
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
  public void deleteByRouteId(List<Long> routeId) {
    // Builds the IN list at run time because its length depends on the input: a list of three ids
    // gives "DELETE FROM SubwayRouteStation WHERE routeID IN(?,?,?)". A null list throws
    // NullPointerException at size().
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SubwayRouteStation WHERE routeID IN(");
    final int _inputSize = routeId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call since the SQL text changes with the list size, so it cannot be a
    // shared statement.
    SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds the ids in list order, one per placeholder; a null element binds NULL, which never
    // matches in an IN test, so it deletes nothing.
    for (Long _item : routeId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete runs in a transaction so every link row for the listed routes is removed together
    // or not at all.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
