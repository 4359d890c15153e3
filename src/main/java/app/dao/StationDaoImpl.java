/*
 * Implements StationDao on a Room database for the BusStation table. Reads map cursor columns into
 * Station.BusStation objects, or into a StationModel for getStationModel, then close the cursor
 * and release the pooled query in a finally block. Writes run in a transaction. The fixed-text
 * deletes reuse shared compiled statements, while deleteStations builds its SQL on each call
 * because the length of its IN list varies. The deleteUnused query reads the BusRouteStation
 * table, so a station row survives it only while some route-station row holds its code.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.sync2.StationTypeConverter;
import com.zenravik.tehranbus.common.model.StationModel;
import com.zenravik.tehranbus.common.model.entity.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StationDaoImpl implements StationDao {
  private final RoomDatabase __db;

  /**
   * Binds a BusStation into the five-placeholder INSERT. Positions follow the column list in
   * createQuery.
   */
  private final androidx.room.EntityInsertionAdapter<Station.BusStation> __insertionAdapterOfBusStation;

  /**
   * Used only by getStationModel, to turn the query's constant stationType column into a
   * StationType.
   */
  private final StationTypeConverter __stationTypeConverter = new StationTypeConverter();

  /**
   * Deletes a BusStation by its stationCode alone. All other fields of the passed object are
   * ignored.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<Station.BusStation> __deletionAdapterOfBusStation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUnused;

  public StationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusStation = new androidx.room.EntityInsertionAdapter<Station.BusStation>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, a row that breaks a table constraint makes the insert throw
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `BusStation` (`stationCode`,`address`,`latitude`,`longitude`,`stationName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Station.BusStation value) {
        // A null stationCode is bound as NULL. Latitude and longitude are primitives and are
        // always bound as doubles.
        if (value.getStationCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getStationCode());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddress());
        }
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        if (value.getStationName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStationName());
        }
      }
    };
    this.__deletionAdapterOfBusStation = new androidx.room.EntityDeletionOrUpdateAdapter<Station.BusStation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BusStation` WHERE `stationCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Station.BusStation value) {
        if (value.getStationCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getStationCode());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BusStation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnused = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every station whose code appears in no BusRouteStation row; GROUP BY only
        // collapses repeated codes inside the subquery. Example: if route-station rows hold codes
        // 1, 1 and 2, then stations 1, 2 and 3 leave only 1 and 2.
        final String _query = "DELETE FROM BusStation WHERE stationCode not in (SELECT stationCode from BusRouteStation group by stationCode)";
        return _query;
      }
    };
  }

  /**
   * Room's list of type converter classes this DAO needs; it returns an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertStations(List<Station.BusStation> busStationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction. If any row fails, setTransactionSuccessful
      // is skipped and none of the batch is kept. An empty list inserts nothing.
      __insertionAdapterOfBusStation.insert(busStationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after it ends, whether
    // the delete succeeded or failed.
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
  public List<Station.BusStation> searchStations(String nameQuery, String codeQuery) {
    // A row matches if either condition holds. Both arguments are used as LIKE patterns exactly as
    // given, so partial matches need wildcards from the caller. Example: codeQuery "12%" matches
    // codes 12, 125 and 1203, because LIKE compares stationCode as text. A null argument makes its
    // condition match nothing.
    final String _sql = "SELECT * FROM BusStation WHERE stationName LIKE ? OR stationCode LIKE ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (nameQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameQuery);
    }
    _argIndex = 2;
    if (codeQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codeQuery);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final List<Station.BusStation> _result = new ArrayList<Station.BusStation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Station.BusStation _item;
        final Integer _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        // BusStation takes stationCode and address in its constructor. The remaining fields are
        // filled afterwards through setters.
        _item = new Station.BusStation(_tmpStationCode,_tmpAddress);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        _item.setStationName(_tmpStationName);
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
    final String _sql = "SELECT COUNT(*) FROM BusStation";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields a single row. The else branch returns 0 only if the cursor has no row to
      // read.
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
  public List<Station.BusStation> getStationsInArea(double latMax, double rightLon, double latMin,
      double leftLon) {
    // A left bound greater than the right one means the area wraps around the antimeridian
    final String _sql = "SELECT * FROM BusStation\n"
            + "            WHERE latitude > ? AND latitude < ?\n"
            + "            AND CASE\n"
            + "            WHEN ? <= ? THEN longitude > ? AND longitude < ?\n"
            + "            WHEN ? > ? THEN longitude > ? OR longitude < ?\n"
            + "            END";
    final int _argCount = 10;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // There are ten placeholders, bound in SQL text order: latMin, latMax, then the pair leftLon,
    // rightLon four times. Two pairs feed the CASE tests and two feed the bounds of the branch
    // chosen. Example: leftLon 170 and rightLon -170 take the second branch, so longitude 175 or
    // -175 is included and 0 is not. Every bound is strict, so a station lying exactly on an edge
    // is left out. If latMin is not below latMax, no row matches.
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latMin);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, latMax);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, leftLon);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, rightLon);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, leftLon);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, rightLon);
    _argIndex = 7;
    _statement.bindDouble(_argIndex, leftLon);
    _argIndex = 8;
    _statement.bindDouble(_argIndex, rightLon);
    _argIndex = 9;
    _statement.bindDouble(_argIndex, leftLon);
    _argIndex = 10;
    _statement.bindDouble(_argIndex, rightLon);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final List<Station.BusStation> _result = new ArrayList<Station.BusStation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Station.BusStation _item;
        final Integer _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _item = new Station.BusStation(_tmpStationCode,_tmpAddress);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        _item.setStationName(_tmpStationName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StationModel getStationModel(int stationCode) {
    final String _sql = "SELECT s.stationName as stationName,s.stationCode as stationCode, s.latitude as latitude, s.longitude as longitude , 0 as stationType\n"
            + "        FROM BusStation s\n"
            + "        WHERE s.stationCode=?\n"
            + "        ";
    // The query selects four stored columns plus the constant 0 aliased as stationType. A missing
    // station code makes the method return null.
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These indexes are fixed positions matching the SELECT list order and are not looked up by
      // name. Reordering or inserting columns in the query would shift every mapping below.
      final int _cursorIndexOfStationName = 0;
      final int _cursorIndexOfStationCode = 1;
      final int _cursorIndexOfLatitude = 2;
      final int _cursorIndexOfLongitude = 3;
      final int _cursorIndexOfStationType = 4;
      final StationModel _result;
      if (_cursor.moveToFirst()) {
        _result = new StationModel();
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        _result.setStationName(_tmpStationName);
        _result.setStationCode(_cursor.getInt(_cursorIndexOfStationCode));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        final Integer _tmpStationType;
        if (_cursor.isNull(_cursorIndexOfStationType)) {
          _tmpStationType = null;
        } else {
          _tmpStationType = _cursor.getInt(_cursorIndexOfStationType);
        }
        // The query always supplies the constant 0 here, so the result is whatever the converter
        // maps 0 to.
        _result.setStationType(__stationTypeConverter.fromDbValue(_tmpStationType));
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
  public void deleteUnused() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after it ends, on
    // success or failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnused.acquire();
    __db.beginTransaction();
    try {
      // Runs as a single statement in its own transaction. Any station still referenced by a
      // route-station row is kept.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUnused.release(_stmt);
    }
  }

  @Override
  public Station.BusStation getStation(int stationCode) {
    final String _sql = "SELECT * FROM BusStation WHERE stationCode=?";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final Station.BusStation _result;
      // Only the first row is mapped. A station code with no row returns null.
      if (_cursor.moveToFirst()) {
        final Station.BusStation _tmp;
        final Integer _tmpStationCode;
        if (_cursor.isNull(_cursorIndexOfStationCode)) {
          _tmpStationCode = null;
        } else {
          _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        _tmp = new Station.BusStation(_tmpStationCode,_tmpAddress);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _tmp.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _tmp.setLongitude(_tmpLongitude);
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        _tmp.setStationName(_tmpStationName);
        _result = _tmp;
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
  public void deleteStations(List<Integer> stationCodeList) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call, with one placeholder per list element. Example: [12, 34, 56]
    // produces DELETE FROM BusStation WHERE stationCode IN(?,?,?) with 12, 34 and 56 bound at 1, 2
    // and 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM BusStation WHERE stationCode IN(");
    // The list must not be null; its size sets the placeholder count.
    final int _inputSize = stationCodeList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than shared, because the SQL text changes with list size.
    // The list length must stay within SQLite's limit on bound variables.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : stationCodeList) {
      // A null element binds NULL. The IN test never matches NULL, so that element deletes
      // nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // All listed stations are removed in one transaction. Codes with no row are skipped without
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
