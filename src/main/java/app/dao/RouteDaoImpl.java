/*
 * Implements RouteDao on a Room database with fixed SQL over the BusRoute table. The constructor
 * builds three reusable pieces: an insert adapter, a delete-by-key adapter and a shared DELETE-all
 * statement. The write methods run these inside a begin, mark-successful, end transaction. The
 * read methods acquire a pooled RoomSQLiteQuery, bind its arguments, run it through DBUtil.query
 * and copy cursor columns into Route.BusRoute objects, then close the cursor and release the query
 * in finally. Every method first asserts it is not inside a suspending Room transaction, so
 * calling one from a coroutine-based transaction fails that assertion.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.zenravik.tehranbus.common.model.entity.Route;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RouteDaoImpl implements RouteDao {
  /**
   * Database that every statement and transaction in this class runs on; set once by the
   * constructor.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for each BusRoute handed to insertAll.
   */
  private final EntityInsertionAdapter<Route.BusRoute> __insertionAdapterOfBusRoute;

  private final EntityDeletionOrUpdateAdapter<Route.BusRoute> __deletionAdapterOfBusRoute;

  /**
   * One compiled DELETE FROM BusRoute statement, borrowed with acquire and returned with release
   * so repeated deleteAll calls reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Creates the three reusable statement holders tied to this database; no SQL runs until a method
   * uses them.
   */
  public RouteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusRoute = new EntityInsertionAdapter<Route.BusRoute>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT, a constraint conflict on any row throws, and insertAll then ends its
        // transaction without marking success, so none of the batch is kept. The seven
        // placeholders are filled in this column order by bind below.
        return "INSERT OR ABORT INTO `BusRoute` (`routeID`,`routeCode`,`direction`,`originationName`,`destinationName`,`vertices`,`routeType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route.BusRoute value) {
        // routeID is a primitive and is bound exactly as given, 0 included; every other column is
        // nullable and becomes SQL NULL when its getter returns null.
        stmt.bindLong(1, value.getRouteID());
        if (value.getRouteCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRouteCode());
        }
        if (value.getDirection() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDirection());
        }
        if (value.getOriginationName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginationName());
        }
        if (value.getDestinationName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDestinationName());
        }
        if (value.getVertices() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVertices());
        }
        if (value.getRouteType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRouteType());
        }
      }
    };
    // Deletes one row matched by routeID; only that key is bound, so the entity's other fields do
    // not affect which row goes.
    this.__deletionAdapterOfBusRoute = new EntityDeletionOrUpdateAdapter<Route.BusRoute>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BusRoute` WHERE `routeID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route.BusRoute value) {
        stmt.bindLong(1, value.getRouteID());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BusRoute";
        return _query;
      }
    };
  }

  /**
   * Empty because every column maps directly to a long, int or String, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<Route.BusRoute> busRoute) {
    // Blocking call: fails if the current thread is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each element in list order within the one transaction; an empty list runs no
      // inserts and commits nothing.
      __insertionAdapterOfBusRoute.insert(busRoute);
      __db.setTransactionSuccessful();
    } finally {
      // If insert threw before setTransactionSuccessful, ending the transaction here rolls the
      // whole batch back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only in finally, so the shared statement goes
    // back even when the delete throws.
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
  public Route.BusRoute findByRouteCodeAndDirection(int routeCode, String direction) {
    // Matches the given routeCode with a direction not equal to the argument. For example,
    // routeCode 120 with direction "A" returns a 120 row whose direction is anything but "A"; rows
    // with a NULL direction never match. A null argument makes the comparison NULL for every row,
    // so the method returns null.
    final String _sql = "SELECT * FROM BusRoute WHERE routeCode =? AND direction!=?";
    final int _argCount = 2;
    // Borrows a query from Room's pool sized for two arguments; it must be released in finally
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeCode);
    _argIndex = 2;
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    __db.assertNotSuspendingTransaction();
    final RoomDatabase __fkNoAction = __db;
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    // Runs with no cancellation signal and without the vacuum option; the cursor it returns is
    // closed in finally.
    final Cursor _cursor = DBUtil.query(__fkNoAction, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      // Positions are looked up by name, which keeps SELECT * correct whatever the table's column
      // order; a missing column throws here, before any row is read.
      final int _cursorIndexOfRouteID = CursorUtil.getColumnIndexOrThrow(_cursor, "routeID");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOriginationName = CursorUtil.getColumnIndexOrThrow(_cursor, "originationName");
      final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationName");
      final int _cursorIndexOfVertices = CursorUtil.getColumnIndexOrThrow(_cursor, "vertices");
      final int _cursorIndexOfRouteType = CursorUtil.getColumnIndexOrThrow(_cursor, "routeType");
      final Route.BusRoute _result;
      // Only the first row is read. With no ORDER BY, which of several matches comes first is up
      // to SQLite, and the rest are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Route.BusRoute();
        final long _tmpRouteID;
        _tmpRouteID = _cursor.getLong(_cursorIndexOfRouteID);
        _result.setRouteID(_tmpRouteID);
        final Integer _tmpRouteCode;
        // Each nullable column is tested with isNull first so that SQL NULL reaches the entity as
        // Java null instead of a default number.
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
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _result.setRouteType(_tmpRouteType);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query here frees both even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM BusRoute";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __db.assertNotSuspendingTransaction();
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so its first column is the answer; the 0 branch
      // applies only to a cursor with no row.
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
  public List<Route.BusRoute> findByRouteCodes(List<Integer> routeCodes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is built per call with one placeholder per element. For [10, 20] the SQL ends in
    // IN(?,?) and 10 and 20 are bound at positions 1 and 2.
    _stringBuilder.append("SELECT * FROM BusRoute WHERE routeCode IN(");
    // A null list throws NullPointerException here. An empty list produces IN(), which SQLite
    // accepts and which matches no rows, so an empty list comes back.
    final int _inputSize = routeCodes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Null elements are bound as SQL NULL; routeCode IN (NULL) is never true, so they match
    // nothing.
    for (Integer _item : routeCodes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final boolean _vacuumIfNeeded = false;
    final CancellationSignal _cancellationSignal1 = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, _vacuumIfNeeded, _cancellationSignal1);
    try {
      final int _cursorIndexOfRouteID = CursorUtil.getColumnIndexOrThrow(_cursor, "routeID");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOriginationName = CursorUtil.getColumnIndexOrThrow(_cursor, "originationName");
      final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationName");
      final int _cursorIndexOfVertices = CursorUtil.getColumnIndexOrThrow(_cursor, "vertices");
      final int _cursorIndexOfRouteType = CursorUtil.getColumnIndexOrThrow(_cursor, "routeType");
      // Pre-sized to the row count. Rows come back in whatever order SQLite returns, since the
      // query has no ORDER BY.
      final List<Route.BusRoute> _result = new ArrayList<Route.BusRoute>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Route.BusRoute _item_1;
        _item_1 = new Route.BusRoute();
        final long _tmpRouteID;
        _tmpRouteID = _cursor.getLong(_cursorIndexOfRouteID);
        _item_1.setRouteID(_tmpRouteID);
        final Integer _tmpRouteCode;
        if (_cursor.isNull(_cursorIndexOfRouteCode)) {
          _tmpRouteCode = null;
        } else {
          _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        }
        _item_1.setRouteCode(_tmpRouteCode);
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        _item_1.setDirection(_tmpDirection);
        final String _tmpOriginationName;
        if (_cursor.isNull(_cursorIndexOfOriginationName)) {
          _tmpOriginationName = null;
        } else {
          _tmpOriginationName = _cursor.getString(_cursorIndexOfOriginationName);
        }
        _item_1.setOriginationName(_tmpOriginationName);
        final String _tmpDestinationName;
        if (_cursor.isNull(_cursorIndexOfDestinationName)) {
          _tmpDestinationName = null;
        } else {
          _tmpDestinationName = _cursor.getString(_cursorIndexOfDestinationName);
        }
        _item_1.setDestinationName(_tmpDestinationName);
        final String _tmpVertices;
        if (_cursor.isNull(_cursorIndexOfVertices)) {
          _tmpVertices = null;
        } else {
          _tmpVertices = _cursor.getString(_cursorIndexOfVertices);
        }
        _item_1.setVertices(_tmpVertices);
        final Integer _tmpRouteType;
        if (_cursor.isNull(_cursorIndexOfRouteType)) {
          _tmpRouteType = null;
        } else {
          _tmpRouteType = _cursor.getInt(_cursorIndexOfRouteType);
        }
        _item_1.setRouteType(_tmpRouteType);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every route whose routeCode is in the list. The SQL text depends on the list size, as
   * in findByRouteCodes, so it is compiled on each call instead of being kept as a shared
   * statement. A null list throws at size(); an empty one gives IN() and deletes nothing.
   */
  @Override
  public void deleteByRouteCodes(List<Integer> activeRoutes) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM BusRoute WHERE routeCode IN(");
    final int _inputSize = activeRoutes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled and bound before the transaction starts; only execution happens inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : activeRoutes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete is kept only if executeUpdateDelete returns without throwing; its affected-row
    // count is not used.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
