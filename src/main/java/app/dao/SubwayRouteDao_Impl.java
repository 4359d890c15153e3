/*
 * Stores Route.SubwayRoute rows in a Room table and looks one up by route code. insert writes a
 * list in one transaction and clear deletes all rows. findRoute reads on the calling thread and
 * returns the first route with the given code whose direction differs from the one passed in.
 * Inserts bind seven columns by position, while findRoute fills the result through a no-argument
 * constructor and setters. A new column therefore has to be added to both paths.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.zenravik.tehranbus.common.model.entity.Route;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SubwayRouteDao_Impl implements SubwayRouteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Route.SubwayRoute> __insertionAdapterOfSubwayRoute;

  private final EntityDeletionOrUpdateAdapter<Route.SubwayRoute> __deletionAdapterOfSubwayRoute;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SubwayRouteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // routeID is a primitive long and is bound directly. routeCode and routeType are nullable
    // integers and the other fields nullable strings, each bound as SQL NULL when absent.
    this.__insertionAdapterOfSubwayRoute = new EntityInsertionAdapter<Route.SubwayRoute>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `SubwayRoute` (`routeID`,`routeCode`,`direction`,`originationName`,`destinationName`,`vertices`,`routeType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route.SubwayRoute value) {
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
    // Deletes rows whose routeID equals the given route's routeID. The other fields of the route
    // play no part in the match.
    this.__deletionAdapterOfSubwayRoute = new EntityDeletionOrUpdateAdapter<Route.SubwayRoute>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SubwayRoute` WHERE `routeID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route.SubwayRoute value) {
        stmt.bindLong(1, value.getRouteID());
      }
    };
    // Used only by clear. Its acquire is paired with a release in finally.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SubwayRoute";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<Route.SubwayRoute> routes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are inserted one after another in one transaction. An OR ABORT conflict on any of
      // them throws before setTransactionSuccessful, so none of the list is kept.
      __insertionAdapterOfSubwayRoute.insert(routes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction, even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Route.SubwayRoute findRoute(final int routeCode, final String direction) {
    // routeCode must match exactly, but direction must differ. For a route stored in directions
    // "A" and "B", passing "A" returns the "B" row. A null direction binds NULL and
    // direction!=NULL is never true, so nothing is found; rows whose own direction is NULL are
    // never returned either.
    final String _sql = "SELECT * FROM SubwayRoute WHERE routeCode =? AND direction!=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeCode);
    _argIndex = 2;
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRouteID = CursorUtil.getColumnIndexOrThrow(_cursor, "routeID");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOriginationName = CursorUtil.getColumnIndexOrThrow(_cursor, "originationName");
      final int _cursorIndexOfDestinationName = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationName");
      final int _cursorIndexOfVertices = CursorUtil.getColumnIndexOrThrow(_cursor, "vertices");
      final int _cursorIndexOfRouteType = CursorUtil.getColumnIndexOrThrow(_cursor, "routeType");
      final Route.SubwayRoute _result;
      // Only the first row is read. If several rows match, the query does not fix which comes
      // first; if none match, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Route.SubwayRoute();
        final long _tmpRouteID;
        // routeID is read with no null check. The nullable Integer and String fields below are
        // checked with isNull, so a NULL cell stays null.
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
